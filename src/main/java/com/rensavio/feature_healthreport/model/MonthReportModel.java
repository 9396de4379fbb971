/*
 * Contract between the month-report presenter and its data source. refreshData loads the month
 * ending at endTime, and the model exposes the user's uid and gid. The nested Callback is the view
 * that receives the year and month, heart rate, breathing, snore and body-move values, per-day
 * sleep data, score, tips, suggestions, and example or no-report states.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface MonthReportModel extends Model {

    public void refreshData(long day, String endTime);

    public long getUserUid();

    public int getGid();

    public interface Callback extends ABaseUi {

        void showHealthView();

        void updateMonth(int year, int month);
        void updateCurrentDate(String month);

        void updateHeartRate(int value);

        void updateBreathe(int value);

        void updateSnore(int value);

        void updateBodyMove(int value);

        void updateSleepQualityTip(String[] result);

        void updateYear(int year);

        void showMonthCalendarDlg(int year, int month);

        void updateDaySleepData(List<DaySleepData> daySleepDatas, int month);

        void updateSleepSuggest(List<String> list);

        void showExampleView(boolean show);

        void updateNoReport(boolean noReport);

        void updateScore(int score);

        /**
         * The argument order here is todaySleepSec then tisWakeSec, the reverse of
         * DayReportModel.Callback.updateSleepTime.
         */
        void updateSleepTime(int todaySleepSec, int tisWakeSec);

        void startAnimator(String[] result);

        void updateSleepTip(String[] result);
    }

}

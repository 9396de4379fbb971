/*
 * Contract between the day-report presenter and its data source. The model refreshes one day's
 * report and a month's calendar of scored days, and it exposes the current user's uid and gid. The
 * nested Callback is the view that the presenter drives with the results. Its methods cover stage
 * durations, recent-day lists, per-day calendar maps, heart rate, breathing, snore and body-move
 * values, posture, score, tips, suggestions, bed and wake times, and example or no-report states.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.feature_healthreport.bean.HealthStateBean;
import com.rensavio.feature_healthreport.bean.SleepData;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;
import java.util.Map;

public interface DayReportModel extends Model {

    /**
     * DayReportResponcity sends only endTime as the day for both report requests.
     */
    public void refreshHealthDay(long day, String startTime, String endTime);

    public void refreshMonthCalendar(long day, String startTime, String endTime);

    /**
     * DayReportResponcity returns 0 here, and -1 from getGid, when its user service was not
     * injected.
     */
    public long getUserUid();

    public int getGid();

    public interface Callback extends ABaseUi {

        void updateUI();
        void showHealthView();

        void updateSleepTimeDuration(String deep, String liget, String fast, String wake);

        void updateRecentDate(List<HealthStateBean> healthStateBeans, String currentday);

        void updateCurrentDate(String day);

        void updateMonth(String startDate);

        void showRest(boolean show);

        void updateCalendar(Map<String, Integer> map);

        void updateHeartRate(int value);

        void updateBreathe(int value);

        void updateSnore(int value);

        void updateBodyMove(int value);

        void updateSleepPosture(int value,int turn,float aLong,float bLong,float cLong);

        void updateReportType(int type);

        void startVideo(String[] result);

        void updateQuality(String[] result);

        void updateScore(int score);

        void updateSleepTip(String[] result);

        void updateSleepTime(int tisWakeSec,int todaySleepSec);

        void updateSleepReport(List<SleepData> sleepData);

        void updateSleepSuggest(List<String> list);

        void updateGotoBedTime(String gotoBedTime, String wakeUpTime);

        void updateDefault(String resource);

        void updatePumpSuggestView(int heartState, int breatheState, int bodyMoveState, int dialState, int btnState);

        void showCalendar(Map<String, Integer> result);

        void showExampleView(boolean show);

        void showLatestData(List<HealthStateBean> healthStateBeans, String day, int score);

        void showProgressDlg();

        void updateNoReport(boolean noReport);
    }

}

/*
 * Loads one month of per-day health reports over HTTP and reduces them to a single
 * HealthReportBean for the presenter. refreshData builds the request, and its callback passes the
 * day list to calMonthData. calMonthData keeps only days with a positive score, averages their
 * sleep time, heart beat, breath and score, and collects chart points keyed by day of month. A
 * failed or empty response ends in updateNoReport instead.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.feature_healthreport.bean.HealthReportBean;
import com.rensavio.feature_healthreport.bean.MonthReportHttpResult;
import com.rensavio.feature_healthreport.presenter.MonthReportPresenter;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthReportResponcity implements MonthReportModel {
    private static final String TAG = MonthReportResponcity.class.getSimpleName();
    /**
     * This field is package-visible so the generated injector in this package can assign it
     * directly, and it stays null until injection runs.
     */
    @Autowired
    UserManagerServer userManagerServer;

    private MonthReportPresenter mMonthReportPresenter;

    /**
     * The presenter must not be null, because refreshData calls it both to pick the uid and to
     * deliver every result.
     */
    public MonthReportResponcity(MonthReportPresenter monthReportPresenter) {
        RouterManager.getInstance().initRouter(this);
        this.mMonthReportPresenter = monthReportPresenter;
    }


    @Override
    public void refreshData(long uid, String month) {
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        // The presenter's uid wins unless it is -1, in which case userManagerServer.getUid() is
        // sent; for example, a presenter uid of 42 is sent as is.
        params.put("uid", mMonthReportPresenter.getUid() == -1 ? userManagerServer.getUid() : mMonthReportPresenter.getUid());
        HttpHelper.doHttp(HttpProtocolEnum.GET_MONTH_REPORT_DEF, params, new HttpHelper.IHttpResult<MonthReportHttpResult>() {
            @Override
            public void onSuccess(MonthReportHttpResult reportHttpResult) {
                // A null body, a null or empty detail list and onFail all end in updateNoReport,
                // so the presenter sees a single no-data path.
                if (reportHttpResult == null) {
                    mMonthReportPresenter.updateNoReport();
                    return;
                }
                LogUtil.d("MonthReportResponciry", "reportHttpResult:" + JSON.toJSONString(reportHttpResult.getTagKeys()));

                List<HealthReportBean> healthReportBeans = reportHttpResult.getDetailsList();
                if (healthReportBeans == null || healthReportBeans.size() == 0) {
                    mMonthReportPresenter.updateNoReport();
                    return;
                }
                // The month string becomes the report's day. A list whose days all score zero or
                // below still reaches updateDayReport, with zero averages and empty sections.
                HealthReportBean reportBean = calMonthData(month, reportHttpResult.getTagKeys(), reportHttpResult.getSleepQualityTagKeys(), healthReportBeans);

                mMonthReportPresenter.updateDayReport(reportBean);

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mMonthReportPresenter.updateNoReport();
            }
        });
    }

    @Override
    public int getGid() {
        // Both user lookups return -1 while no user service has been injected.
        return userManagerServer == null ? -1 : userManagerServer.getGid();
    }

    @Override
    public long getUserUid() {
        return userManagerServer == null ? -1 : userManagerServer.getUid();
    }

    /**
     * Each kept day adds one point to each of the four section arrays and one DaySleepData, in
     * list order, so all five stay the same length. sleepQualityTagKeys must be non-null, because
     * Arrays.asList throws on a null array.
     */
    private HealthReportBean calMonthData(String day, String[] tagKeys, String[] sleepQualityTagKeys, List<HealthReportBean> healthReportBeans) {

        HealthReportBean reportBean = new HealthReportBean();
        reportBean.setDay(day);

        List<DaySleepData> mDaySleepDuration = new ArrayList<>();
        List<Integer> mMonthDays = new ArrayList<>();
        List<Integer> heartBeatList = new ArrayList<>();
        List<Integer> breathList = new ArrayList<>();

        reportBean.setTagKeys(tagKeys);
        reportBean.setSleepQualityTagKeys(Arrays.asList(sleepQualityTagKeys));

        List<HealthSectionData> snoreSectionList = new ArrayList<>();
        List<HealthSectionData> bodyMoveSectionList = new ArrayList<>();
        List<HealthSectionData> heartSectionList = new ArrayList<>();
        List<HealthSectionData> breathSectionList = new ArrayList<>();


        long sleep_time_per_day = 0;
        int heart_beat_per_day = 0;
        int breath_per_day = 0;
        int score_per_day = 0;
        int sleepDay = 0;
        for (int i = 0; i < healthReportBeans.size(); i++) {
            HealthReportBean dayReport = healthReportBeans.get(i);
            // Null entries and days scored 0 or below are skipped entirely, so they affect neither
            // the averages nor the charts.
            if (dayReport == null || dayReport.getScore() <= 0) {
                continue;
            }
            sleepDay++;
            LogUtil.d(TAG, "score==>" + dayReport.getScore());

            // Only the day of month is kept from the yyyy-MM-dd string; a day string ending in -07
            // gives the x value 7 for every chart point of that day.
            Date date = DateUtil.strToDate(dayReport.getDay(), "yyyy-MM-dd");
            int monthDay = date.getDate();
            mMonthDays.add(monthDay);

            heartBeatList.add(dayReport.getHeart_beat_avg());
            breathList.add(dayReport.getBreath_avg());


            snoreSectionList.add(new HealthSectionData(monthDay, dayReport.getSnore_count_size()));
            bodyMoveSectionList.add(new HealthSectionData(monthDay, dayReport.getBody_move_size()));
            heartSectionList.add(new HealthSectionData(monthDay, dayReport.getHeart_beat_avg()));
            breathSectionList.add(new HealthSectionData(monthDay, dayReport.getBreath_avg()));

            // Total sleep adds awake time to rem, light and deep, and a missing stage counts as 0;
            // the DaySleepData built below leaves awake out.
            sleep_time_per_day += (dayReport.getRem() == null ? 0 : dayReport.getRem().getValue()) +
                    (dayReport.getLight() == null ? 0 : dayReport.getLight().getValue()) +
                    (dayReport.getDeep() == null ? 0 : dayReport.getDeep().getValue()) +
                    (dayReport.getAwake() == null ? 0 : dayReport.getAwake().getValue());

            heart_beat_per_day += dayReport.getHeart_beat_avg();
            breath_per_day += dayReport.getBreath_avg();
            score_per_day += dayReport.getScore();

            HealthReportBean.SleepDuration deepValue = dayReport.getDeep();
            HealthReportBean.SleepDuration lightValue = dayReport.getLight();
            HealthReportBean.SleepDuration remValue = dayReport.getRem();
            DaySleepData daySleepData = new DaySleepData(monthDay, deepValue == null ? 0 : deepValue.getValue(), lightValue == null ? 0 : lightValue.getValue(), remValue == null ? 0 : remValue.getValue());
            mDaySleepDuration.add(daySleepData);
        }
        // averages only over days with a positive score; none means all stay 0
        if (sleepDay > 0) {
            // Integer division truncates: heart beat averages of 61 and 62 give 123 / 2 = 61, and
            // scores of 80, 85 and 90 give 85.
            sleep_time_per_day /= sleepDay;
            heart_beat_per_day /= sleepDay;
            breath_per_day /= sleepDay;
            score_per_day /= sleepDay;
        }

        // The averaged total is narrowed from long to int for storage.
        reportBean.setSleepTimeEvavery((int) sleep_time_per_day);
        reportBean.setHeart_beat_avg(heart_beat_per_day);
        reportBean.setBreath_avg(breath_per_day);
        reportBean.setScore(score_per_day);

        // The empty array literal lets toArray allocate an array of the exact list size.
        reportBean.setSnore_count(snoreSectionList.toArray(new HealthSectionData[]{}));
        reportBean.setBody_move(bodyMoveSectionList.toArray(new HealthSectionData[]{}));
        reportBean.setHeartBeatSection(heartSectionList.toArray(new HealthSectionData[]{}));
        reportBean.setBreathSection(breathSectionList.toArray(new HealthSectionData[]{}));
        LogUtil.d(TAG, "heartSectionList:" + heartSectionList.size());
        reportBean.setDaySleepDuration(mDaySleepDuration);
        return reportBean;

    }

}

/*
 * Drives a daily sleep-report screen that shows either a pump report or an electric-bed report,
 * plus a 30-day score strip and a month calendar. initData stores the user, device, day, report
 * type and raw JSON, and init then picks a path. The pump path parses the JSON into PumpHealthData
 * and turns its string fields into view updates. The bed path shows a no-report state, loads a
 * bundled example, or asks the model for the day. Day and calendar results come back through
 * updateDayReport, updatePumpReport, updateCalendarSleepData and updateNoReport. mReportDay,
 * mDefaultDay and mLastSelectDay are shared by selectDay and initDayPosition to decide which day
 * is loaded and where the strip scrolls.
 */
package com.rensavio.feature_healthreport.presenter;

import android.text.TextUtils;

import com.rensavio.feature_healthreport.bean.HealthReportBean;
import com.rensavio.feature_healthreport.bean.HealthStateBean;
import com.rensavio.feature_healthreport.bean.PumpHealthData;
import com.rensavio.feature_healthreport.bean.RestBean;
import com.rensavio.feature_healthreport.bean.SleepData;
import com.rensavio.feature_healthreport.model.DayReportModel;
import com.rensavio.feature_healthreport.model.DayReportResponcity;
import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one report screen: the device and day being shown, whichever report bean was
 * loaded last, and the cached calendar scores. View work is posted through handleToUi.
 */
public class DayReportPresenter extends ABaseModelPresenter<DayReportModel.Callback, DayReportModel> implements IPresenter {
    private static final String TAG = "DayReportPresenter";
    /**
     * Maps a yyyy-MM-dd day string to the circle drawable for that day's health type. Entries are
     * only ever added, so days from earlier calendar loads stay in the map.
     */
    private final Map<String, Integer> mCalendarMap = new HashMap<>();
    /**
     * -2 takes the no-report path and -1 loads the bundled example report. Any other value is sent
     * to the model to request real data.
     */
    private long mDevId;
    private String mReportDay;
    /**
     * 1 selects the pump report and any other value the bed report. updatePumpReport sets it to 1
     * and updateDayReport sets it to 0.
     */
    private int mReportType;
    /**
     * Raw JSON that is parsed as PumpHealthData, but only when the report type is 1.
     */
    private String mReportData;
    /**
     * Stays null until the first calendar result arrives. initElectricBedReport checks for null so
     * that it requests the 30-day calendar only once.
     */
    private List<HealthStateBean> mHealthCalendarBean = null;
    /**
     * Setting either this field or mCurrentPumpBean clears the other, and getHealthDataStr prefers
     * this one.
     */
    private HealthReportBean mCurrentHealthBean = null;
    private PumpHealthData mCurrentPumpBean = null;
    /**
     * The day passed to the previous initDayPosition call. The next call compares against it to
     * choose the scroll offset.
     */
    private String mLastSelectDay;
    /**
     * The last day of the 30-day strip. It starts as the initial day and only changes when
     * selectDay is called with triggerCalendar set.
     */
    private String mDefaultDay;
    private String mPumpId;
    /**
     * A value of 0 or below makes getUid fall back to the model's user id.
     */
    private long mUid;

    @Override
    public DayReportModel createModel() {
        return new DayReportResponcity(this);
    }

    public int getReportType() {
        return mReportType;
    }

    /**
     * initData must run first, because both paths read the day, type and raw data that it stores.
     */
    public void init() {
        if (mReportType == 1) {
            initPumpReport();
            refrshMonthCalendar(mReportDay);
            handleToUi(() -> getUi().updateCurrentDate(mReportDay));
        } else {
            initElectricBedReport();
            handleToUi(() -> getUi().updateReportType(mReportType));
        }
    }

    /**
     * Each group of fields is parsed in its own try block, so one malformed field only hides its
     * own part of the view. The bean must be non-null, because the first log line already
     * dereferences it. initData is called on the bean before it is stored.
     */
    public void updatePumpReport(PumpHealthData pumpHealthData) {
        LogUtil.d(TAG,"updatePumpReport:"+pumpHealthData.getBreahtsAverage());
        mReportType = 1;
        pumpHealthData.initData();
        mCurrentPumpBean = pumpHealthData;
        mCurrentHealthBean = null;
        handleToUi(() -> getUi().updateCurrentDate(mReportDay));
        handleToUi(() -> {
            getUi().showHealthView();
            getUi().updateReportType(1);
        });
        int sleepHour = 0;
        int sleepMin = 0;
        try {
            LogUtil.d(TAG, "initPumpReport score:" + JSON.toJSON(mCurrentPumpBean));
            // If the score does not parse, the animation, tags, score and sleep time are all
            // skipped. sleepHour and sleepMin then stay 0 and also feed the posture view.
            int score = Integer.parseInt(pumpHealthData.getScore());
            getAnimatorFile(score);
            handleToUi(() -> {
                getUi().updateQuality(initSleepTip(pumpHealthData.getSleepQualityTagKeys()));
                getUi().updateScore(score);
                HomeInfo homeInfo = HomeInfoHelper.getHomeInfoByUidAndGid(getUid(), getModel().getGid());
                if(homeInfo!=null){
                    getUi().updateDefault(homeInfo.getUserGroupImage());
                }
                getUi().updateSleepTip(initSleepTip(pumpHealthData.getTagKeys().toArray(new String[0])));
            });
            // timeInBed is a decimal count of hours. For example, 7.75 gives 7 hours, and
            // round(0.75 * 60) gives 45 minutes.
            float sleepTime = Float.parseFloat(pumpHealthData.getTimeInBed());
            sleepHour = (int) sleepTime;
            sleepMin = Math.round((sleepTime - sleepHour) * 60);
            int finalSleepHour = sleepHour;
            int finalSleepMin = sleepMin;
            handleToUi(() -> getUi().updateSleepTime(finalSleepHour, finalSleepMin));
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception：" + e.getMessage());
        }
        handleToUi(() -> getUi().updateBreathe(pumpHealthData.getBreathe()));
        try {
            LogUtil.d(TAG, "avgBreath:" + pumpHealthData.getBodyMoveCount());
            int bodyMove = Integer.parseInt(pumpHealthData.getBodyMoveCount());
            handleToUi(() -> getUi().updateBodyMove(bodyMove));
        } catch (Exception e) {
            LogUtil.d(TAG, "getBodyMoveCount Exception:" + e.getMessage());
        }
        try {
            // The cast binds before the division, so an awake value of 1830.5 becomes 1830 and
            // then 30. sleepRate is the percentage of time in bed spent asleep.
            int stepCode = Integer.parseInt(pumpHealthData.getSleepCycle());
            int awakCount = (int) Float.parseFloat(pumpHealthData.getAwake()) / 60;
            int sleepRate = calSleepRate(pumpHealthData.getSleepLong(), pumpHealthData.getTimeInBed());
            float remTime = Float.parseFloat(pumpHealthData.getRem());
            // REM is given in seconds. For example, 5430 gives 1 hour, and (5430 - 3600) / 60 =
            // 30.5 rounds to 31 minutes.
            // Half a minute is added so that 3590 gives 1 hour and 0 minutes, not 0 and 60.
            int remhour = (int) ((remTime + 30) / 3600);
            int remmin = Math.round((remTime - remhour * 3600) / 60F);
            handleToUi(() -> {
                getUi().updatePumpSuggestView(stepCode, awakCount, sleepRate, remhour, remmin);
            });
            LogUtil.d(TAG, "finalPumpHealthData.getRemhour():" + pumpHealthData.getRem() + " finalPumpHealthData.getLight():" + pumpHealthData.getLight() + " finalPumpHealthData.getDeep():" + pumpHealthData.getDeep());
            handleToUi(() -> {
                // The same raw stage values are formatted by TimeUtils for the duration labels.
                // This happens separately from the hour and minute split above.
                getUi().updateSleepTimeDuration(TimeUtils.concertSecondToHour(pumpHealthData.getRem()),
                        TimeUtils.concertSecondToHour(pumpHealthData.getLight()),
                        TimeUtils.concertSecondToHour(pumpHealthData.getDeep()),
                        TimeUtils.concertSecondToHour(pumpHealthData.getAwake()));
            });
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception:" + e.getMessage());
        }
        // The first entry of the start set is used as bedtime. Quotes are stripped first, and if
        // parsing fails the unformatted string is shown instead.
        List<String> sleepStartSet = pumpHealthData.getSleepStartTimeSet();
        int size = sleepStartSet.size();
        String startSleep = "";
        if (size > 0) {
            startSleep = sleepStartSet.get(0).replace("'", "");
            try {
                long start = TimeUtils.stringToLong(startSleep, "yyyy-MM-dd HH:mm:ss");
                startSleep = TimeUtils.longToString(start, "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // raw end time is kept for the sleep stage timeline, the formatted one is shown
        String endSleepTime = "";
        String endSleep = "";
        // The last entry of the end set is the wake-up time. The raw string is also used to close
        // the final segment of the timeline.
        List<String> endSleepSet = pumpHealthData.getSleepEndTimeSet();
        if (endSleepSet.size() > 0) {
            endSleepTime = endSleepSet.get(endSleepSet.size() - 1).replace("'", "");
            endSleep = endSleepTime;
            try {
                long end = TimeUtils.stringToLong(endSleepTime, "yyyy-MM-dd HH:mm:ss");
                endSleep = TimeUtils.longToString(end, "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "finalEndSleep:" + endSleep+" endSleepSet:"+JSON.toJSON(endSleepSet));
        String finalStartSleep = startSleep;
        String finalEndSleep = endSleep;
        handleToUi(() -> {
            getUi().updateGotoBedTime(finalStartSleep, finalEndSleep);
        });
        try {
            // The stage codes are paired with the start-time list from getTimeInSeconds. Any parse
            // failure, including in the end time, skips the whole timeline.
            initSleepData(pumpHealthData.getStage(), pumpHealthData.getTimeInSeconds(), TimeUtils.stringToLong(endSleepTime, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            LogUtil.d(TAG, "initSleepData exception:" + e.getMessage());
            e.printStackTrace();
        }
        // Copies of the hours and minutes computed above, so the lambda can capture them. Both are
        // 0 if parsing timeInBed failed.
        int postureHour = sleepHour;
        int postureMin = sleepMin;
        // The posture values are percentages and are turned into fractions, so "45" becomes 0.45.
        // They are parsed inside the posted task, so their errors are caught there.
        handleToUi(() -> {
            try {
                float backTime = Float.parseFloat(pumpHealthData.getBack());
                float backPro = backTime / 100;
                float rightTime = Float.parseFloat(pumpHealthData.getRight());
                float rightPro = rightTime / 100;
                float leftTime = Float.parseFloat(pumpHealthData.getLeft());
                float leftPro = leftTime / 100;
                getUi().updateSleepPosture(postureHour, postureMin,
                        ConvertUtils.keepTwo(backPro),
                        ConvertUtils.keepTwo(rightPro),
                        ConvertUtils.keepTwo(leftPro));
            } catch (Exception e) {
                LogUtil.d(TAG, "updateSleepPosture exception:" + e.getMessage());
            }
        });

    }

    /**
     * If the JSON does not parse or produces null, nothing is shown and no report fields change.
     */
    private void initPumpReport() {
        PumpHealthData pumpHealthData = null;
        try {
            pumpHealthData = ContextUtil.getGson().fromJson(mReportData, PumpHealthData.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception:" + e.getMessage() + " json:" + mReportData);
        }
        if (pumpHealthData == null) {
            LogUtil.d(TAG, "pumpHealthData null");
            return;
        }
        updatePumpReport(pumpHealthData);
    }

    /**
     * Builds one SleepData per stage code and reverses the numbering, so 1 becomes 4 and 4 becomes
     * 1. Other codes keep the default status. Each segment ends where the next start time begins,
     * and the last one ends at wakeUpTime. If a stage has no matching start time, it is still
     * added but without times. A non-numeric code throws, and the caller catches it.
     */
    private void initSleepData(List<String> sleeptype, List<String> sleepStartSet, long wakeUpTime) {
        if (sleeptype == null || sleepStartSet == null) {
            return;
        }
        List<SleepData> sleepList = new ArrayList<>();
        LogUtil.d(TAG, "initSleepData:" + sleeptype.size());
        for (int i = 0; i < sleeptype.size(); i++) {
            SleepData sleepData = new SleepData();
            String type = sleeptype.get(i).replace(" ", "");
            int sleepStatus = Integer.parseInt(type);
            switch (sleepStatus) {
                case 1:
                    sleepData.setStatus(4);
                    break;
                case 2:
                    sleepData.setStatus(3);
                    break;
                case 3:
                    sleepData.setStatus(2);
                    break;
                case 4:
                    sleepData.setStatus(1);
                    break;
            }
            if (i < sleepStartSet.size()) {
                String startDate = sleepStartSet.get(i).replace("'", "");
                try {
                    long startTime = TimeUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
                    sleepData.setStart(startTime);
                    if (i == sleepStartSet.size() - 1) {
                        sleepData.setEnd(wakeUpTime);
                    } else {
                        String nextTime = sleepStartSet.get(i + 1).replace("'", "");
                        long endTime = TimeUtils.stringToLong(nextTime, "yyyy-MM-dd HH:mm:ss");
                        sleepData.setEnd(endTime);
                    }
                } catch (ParseException e) {
                    LogUtil.d(TAG, "ParseException");
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "sleepStartTimeSet small:" + JSON.toJSON(sleepStartSet));
            }
            sleepList.add(sleepData);
        }

        LogUtil.d(TAG, "sleepDataList:" + JSON.toJSON(sleepList));
        handleToUi(() -> getUi().updateSleepReport(sleepList));
    }

    /**
     * The ratio is truncated, not rounded. For example, 6.5 asleep over 8 in bed gives 0.8125,
     * which becomes 81.
     */
    private int calSleepRate(String sleepLong, String timeInBed) {
        float sleep = Float.parseFloat(sleepLong);
        float time = Float.parseFloat(timeInBed);
        float rate = (float) (sleep / time);
        return (int) (rate * 100);
    }

    /**
     * Three paths: -2 shows the no-report view and still loads the calendar, -1 shows the bundled
     * example, and any other id requests the day from the model.
     */
    private void initElectricBedReport() {
        handleToUi(() -> getUi().updateReportType(0));
        if (mDevId == -2) {
            handleToUi(() -> {
                getUi().updateNoReport(checkAllDeviceConfig());
                getUi().updateCurrentDate(mReportDay);
            });
            refrshMonthCalendar(mReportDay);
            return;
        }
        HomeInfo homeInfo = HomeInfoHelper.getHomeInfoByUidAndGid(getUid(), getModel().getGid());
        if(homeInfo!=null){
            handleToUi(()->getUi().updateDefault(homeInfo.getUserGroupImage()));
        }
        if (mDevId == -1) {
            // The bundled example comes from an asset file and is parsed with Gson. If the result
            // is null, the method stops before any report view is shown.
            String json = AssetUtils.readTxt(ContextUtil.getContext(), "default_health_report.json");
            try {
                mCurrentHealthBean = new Gson().fromJson(json, HealthReportBean.class);
            } catch (JSONException e) {
                LogUtil.d(TAG, "healthReportBean");
            }
            if (mCurrentHealthBean == null) {
                LogUtil.d(TAG, "mCurrentHealthBean is null");
                return;
            }

            int score = mCurrentHealthBean.getScore();
            String day = mCurrentHealthBean.getDay();
            // The example's own day replaces mReportDay when it has one, so the date header
            // matches the sample.
            if (!TextUtils.isEmpty(day))
                mReportDay = day;

            List<SleepData> sleep_data = mCurrentHealthBean.getSleep_data();
            int heart_Rate = mCurrentHealthBean.getHeart_beat_avg();
            int breathe = mCurrentHealthBean.getBreath_avg();
            // Snore and body-move values are per-section arrays, and countTotal sums them into
            // single counts.
            int snore = countTotal(mCurrentHealthBean.getSnore_count());
            int bodyMove = countTotal(mCurrentHealthBean.getBody_move());
            getAnimatorFile(score);
            handleToUi(() -> {
                getUi().showExampleView(true);
                getUi().showHealthView();
                getUi().updateScore(score);
                getUi().updateCurrentDate(mReportDay);
                getUi().updateSleepReport(sleep_data);
                getUi().updateHeartRate(heart_Rate);
                getUi().updateBreathe(breathe);
                getUi().updateSnore(snore);
                getUi().updateBodyMove(bodyMove);
            });
            initSleepTime(mCurrentHealthBean);
            // The example builds a placeholder month around mDefaultDay instead of requesting
            // calendar scores.
            initCurrentMonth(mDefaultDay);
        } else {
            // A progress dialog is shown while the model loads the day. The calendar is requested
            // only when no calendar result has arrived yet.
            handleToUi(() -> getUi().showProgressDlg());
            getModel().refreshHealthDay(mDevId, mPumpId, mReportDay);
            if (mHealthCalendarBean == null) {
                refrshMonthCalendar(mReportDay);
            }
        }
    }

    /**
     * Picks the user's group image from the home info and falls back to "MALE" when it is empty.
     * It then asks for the local feature files for that image and score band. When at least two
     * files arrive, it takes the path array from Feature3DApi and writes the last "_in.json" file
     * into index 1 before starting playback.
     */
    private void getAnimatorFile(int score) {
        String userImage = "";
        HomeInfo homeInfo = HomeInfoHelper.getHomeInfoByUidAndGid(getUid(), getModel().getGid());
        if (homeInfo != null) {
            userImage = homeInfo.getUserGroupImage();
        }
        LogUtil.d(TAG,"userImage:"+JSON.toJSONString(homeInfo));
        LogUtil.d(TAG,"all:"+JSON.toJSONString(HomeInfoHelper.queryAll())+" uid:"+getUid());
        if (TextUtils.isEmpty(userImage)) {
            userImage = "MALE";
        }
        LogUtil.d(TAG,"userImage:"+userImage+" HealthScoreEnum.getAnimatorTypeByScore(score):"+HealthScoreEnum.getAnimatorTypeByScore(score));
        String finalUserImage = userImage;
        ConfigHelper.getInstance().getLocalFeatureFile(userImage, HealthScoreEnum.getAnimatorTypeByScore(score), new ConfigHelper.IFeatureDownloadCallback() {
            @Override
            public void onSuccess(List<String> fileList) {
                LogUtil.d(TAG, "getLocalFeatureFile:" + fileList.size());
                if (fileList.size() < 2) {
                    return;
                }
                String[] animatorPath = Feature3DApi.getInstance().getFeatureAnimatorFile(finalUserImage, HealthScoreEnum.getAnimatorTypeByScore(score));
                for (String item : fileList) {
                    if (item.contains("_in.json")) {
                        animatorPath[1] = item;
                    }
                }
                LogUtil.d(TAG, "getAnimatorFile:" + JSON.toJSONString(animatorPath));
                handleToUi(() -> getUi().startVideo(animatorPath));
            }
        });
    }

    /**
     * Stage values are minutes. For example, 90 + 240 + 60 + 30 = 420, which is shown as 7 h 0
     * min. Bed and wake-up times are epoch seconds, so they are multiplied by 1000 for Date.
     */
    private void initSleepTime(HealthReportBean healthReportBean) {
        int sleepTime = healthReportBean.getRem().getValue()
                + healthReportBean.getLight().getValue()
                + healthReportBean.getDeep().getValue()
                + healthReportBean.getAwake().getValue();
        LogUtil.d(TAG, "totalSleepTime:" + sleepTime);

        int hour = sleepTime / 60;
        int min = sleepTime % 60;
        handleToUi(() -> getUi().updateSleepTime(hour, min));
        String mRemTime = intMinToTimeStr(healthReportBean.getRem().getValue());
        String mLightTime = intMinToTimeStr(healthReportBean.getLight().getValue());
        String mDeepTime = intMinToTimeStr(healthReportBean.getDeep().getValue());
        String mAwakeTime = intMinToTimeStr(healthReportBean.getAwake().getValue());
        handleToUi(() -> getUi().updateSleepTimeDuration(mRemTime, mLightTime, mDeepTime, mAwakeTime));
        handleToUi(() -> {
            getUi().updateGotoBedTime(DateUtil.dateTostr(new Date(healthReportBean.getGo_to_bed_time() * 1000L), "HH:mm"),
                    DateUtil.dateTostr(new Date(healthReportBean.getWake_up_time() * 1000L), "HH:mm"));
        });
    }

    /**
     * Formats minutes as hours and minutes and drops zero parts. 135 gives "2h15m", 120 gives
     * "2h", 45 gives "45m", and 0 gives "0m".
     */
    private String intMinToTimeStr(int min) {
        int hour = min / 60;
        hour = hour % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            stringBuilder.append(hour);
            stringBuilder.append("h");
            min -= hour * 60;
        }
        if (min > 0 || (min == 0 && hour == 0)) {
            stringBuilder.append(min);
            stringBuilder.append("m");
        }
        return stringBuilder.toString();
    }

    /**
     * A null bean shows the no-report state. Otherwise the bed report replaces any pump report,
     * and mReportDay follows the bean's day.
     */
    public void updateDayReport(HealthReportBean healthReportBean) {
        mReportType = 0;
        handleToUi(() -> {
            getUi().updateReportType(0);
        });
        if (healthReportBean != null) {
            mReportDay = healthReportBean.getDay();
            mCurrentHealthBean = healthReportBean;
            mCurrentPumpBean = null;
            LogUtil.d(TAG, "updateDayReport:" + JSON.toJSON(healthReportBean.getSporadicsleep()));
            getAnimatorFile(healthReportBean.getScore());
            handleToUi(() -> {
                getUi().showExampleView(false);
                // The rest entry is only shown when the day has at least one sporadic-sleep
                // record, which gotoRestList later reads.
                List<RestBean> restBeanList = mCurrentHealthBean.getSporadicsleep();
                if (restBeanList != null && restBeanList.size() > 0)
                    getUi().showRest(true);
                else
                    getUi().showRest(false);
                getUi().showHealthView();
                getUi().updateSleepTip(initSleepTip(healthReportBean.getTagKeys()));
                getUi().updateQuality(initSleepTip(healthReportBean.getSleepQualityTagKeys().toArray(new String[0])));
                getUi().updateScore(healthReportBean.getScore());
                getUi().updateCurrentDate(mReportDay);
                getUi().updateSleepReport(healthReportBean.getSleep_data());
                getUi().updateHeartRate(healthReportBean.getHeart_beat_avg());
                getUi().updateBreathe(healthReportBean.getBreath_avg());
                getUi().updateSnore(countTotal(healthReportBean.getSnore_count()));
                getUi().updateBodyMove(countTotal(healthReportBean.getBody_move()));
            });
            initSleepTime(mCurrentHealthBean);
        } else {
            updateNoReport();
        }
    }

    /**
     * Looks up each tag key in the label map from ConfigHelper. A key with no label becomes a null
     * entry, and a null or empty key array gives an empty array.
     */
    private String[] initSleepTip(String[] keys) {
        if (keys == null || keys.length == 0) {
            LogUtil.d(TAG, "no tagkeys");
            return new String[0];
        }
        String[] tips = new String[keys.length];
        Map<String, String> labelMap = ConfigHelper.getInstance().getLabelMap();
        for (int i = 0; i < keys.length; i++) {
            tips[i] = labelMap.get(keys[i]);
        }
        LogUtil.d(TAG, "init sleep:" + JSON.toJSONString(tips));
        return tips;
    }


    /**
     * Requests calendar scores for a 30-day window that ends on the given day.
     */
    private void refrshMonthCalendar(String date) {
        String startDay = getDayBefore30(date);
        getModel().refreshMonthCalendar(mDevId, startDay, date);
    }

    /**
     * The window is inclusive: 29 days back plus the day itself. For example, the 30th of a month
     * gives the 1st of that month.
     */
    private String getDayBefore30(String currentDay) {
        Date date = DateUtil.strToDate(currentDay, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -29);

        Date startDate = calendar.getTime();
        return DateUtil.dateTostr(startDate, "yyyy-MM-dd");
    }


    /**
     * Sums the value of every section. A null or empty array gives 0.
     */
    private int countTotal(HealthSectionData[] healthSectionData) {
        int temp = 0;
        if (healthSectionData == null || healthSectionData.length == 0) {
            return temp;
        }
        for (HealthSectionData data : healthSectionData) {
            temp += data.getValue();
        }
        return temp;
    }

    /**
     * Sends four fixed suggestion lines to the view.
     */
    private void initSleepSuggest() {
        List<String> mSuggestList = new ArrayList<>();
        mSuggestList.add("早上被闹钟唤醒时会感到不想起床不想工作；");
        mSuggestList.add("早睡帮助排出体内的毒素垃圾；");
        mSuggestList.add("睡觉前进行按摩可以缓解个人身体疲劳；");
        mSuggestList.add("凭借注意力使心灵保持专注在某一对象事物。");

        handleToUi(() -> {
            getUi().updateSleepSuggest(mSuggestList);
        });
    }

    /**
     * Builds one entry per day of the month, starting on the 1st, and gives every day a score of
     * 90. It then highlights the given day.
     */
    private void initCurrentMonth(String currentDay) {
        List<HealthStateBean> mHealthStateBeanList = new ArrayList<>();
        LogUtil.d(TAG, "initCurrentMonth:" + currentDay);
        Date date = DateUtil.strToDate(currentDay, "yyyy-MM-dd");
        int daysOfMonth = DateUtil.getDaysOfMonth(date);
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTime(date);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Date monthBegin = monthCalendar.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthBegin);
        for (int i = 0; i < daysOfMonth; i++) {
            if (i != 0) {
                calendar.add(Calendar.DATE, 1);
            }
            //for循环里的日期不可重复，所有需要深拷贝
            Date clone = (Date) calendar.getTime().clone();
            mHealthStateBeanList.add(new HealthStateBean(clone, 90));
        }
        getUi().updateRecentDate(mHealthStateBeanList, DateUtil.dateTostr(date, "yyyy-MM-dd"));
    }

    /**
     * Stores the scores, rebuilds the drawable map, and rebuilds the strip so that mReportDay is
     * selected.
     */
    public void updateCalendarSleepData(List<HealthStateBean> mHealthStateBeans) {
        LogUtil.d(TAG, "updateCalendarSleepData:" + mHealthStateBeans.size());
        mHealthCalendarBean = mHealthStateBeans;
        initCalendarMap();
        initDayPosition(mHealthStateBeans, mReportDay);
    }

    /**
     * The strip starts 30 days before mDefaultDay and advances a day before each cell, so cell 0
     * is mDefaultDay minus 29 and cell 29 is mDefaultDay. The scroll target defaults to 29. When
     * lastDay is in the strip, the target moves two cells back if lastDay is earlier than the
     * previous selection, or two cells forward if it is later. For example, lastDay at cell 10
     * gives 8 or 12. Near either edge the target stays on the cell itself.
     */
    private void initDayPosition(List<HealthStateBean> mHealthStateBeans, String lastDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(DateUtil.strToDate(mDefaultDay, "yyyy-MM-dd"));
        calendar.add(Calendar.DATE, -30);
        List<HealthStateBean> healthStateBeanList = new ArrayList<>();
        LogUtil.d(TAG, "mDefaultDay:" + mDefaultDay + " lastDay:" + lastDay + " mReportDay:" + mReportDay);
        int mSelectDayPosition = 29;
        for (int i = 0; i < 30; i++) {
            calendar.add(Calendar.DATE, 1);
            Date clone = (Date) calendar.getTime().clone();
            String dayStr = DateUtil.dateTostr(clone, "yyyy-MM-dd");
            if (TextUtils.equals(lastDay, dayStr)) {
                int result = newDaySmallThanLastDay(lastDay, mLastSelectDay);
                if (result < 0) {
                    mSelectDayPosition = i - 2;
                    if (mSelectDayPosition < 0 || i >= 28) {
                        mSelectDayPosition = i;
                    }
                } else if (result > 0) {
                    mSelectDayPosition = i + 2;
                    if (mSelectDayPosition >= 30 || i <= 1) {
                        mSelectDayPosition = i;
                    }
                } else {
                    mSelectDayPosition = i;
                }
            }
            healthStateBeanList.add(new HealthStateBean(clone, getScoreFromList(dayStr, mHealthStateBeans)));
        }
        LogUtil.d(TAG, "initDayPosition:" + mDefaultDay + " mSelectDayPosition:" + mSelectDayPosition);
        mLastSelectDay = lastDay;
        int finalPosition = mSelectDayPosition;
        handleToUi(() -> getUi().showLatestData(healthStateBeanList, mReportDay, finalPosition));
    }

    /**
     * Returns Date.compareTo, which is negative when newDay is earlier than lastDay. An empty or
     * equal day gives 0, meaning no offset.
     */
    private int newDaySmallThanLastDay(String newDay, String lastDay) {
        if (TextUtils.isEmpty(newDay) || TextUtils.isEmpty(lastDay)) {
            return 0;
        }
        if (TextUtils.equals(newDay, lastDay)) {
            return 0;
        }
        Date newD = DateUtil.strToDate(newDay, "yyyy-MM-dd");
        Date lastD = DateUtil.strToDate(lastDay, "yyyy-MM-dd");
        return newD.compareTo(lastD);
    }

    /**
     * Returns the score of the first entry with the same day string. A null list or no match gives
     * -1.
     */
    private int getScoreFromList(String dayStr, List<HealthStateBean> mHealthStateBeans) {
        if (mHealthStateBeans == null) {
            return -1;
        }
        for (HealthStateBean healthStateBean : mHealthStateBeans) {
            if (TextUtils.equals(dayStr, healthStateBean.getDayString())) {
                return healthStateBean.getHealthScore();
            }
        }
        return -1;
    }


    /**
     * mHealthCalendarBean must already be set. Scores that map to no health type get no drawable
     * and are left out.
     */
    private void initCalendarMap() {
        for (HealthStateBean healthStateBean : mHealthCalendarBean) {
            HealthScoreEnum healthScoreEnum = HealthScoreEnum.getHealthTypeByScore(healthStateBean.getHealthScore());
            if (healthScoreEnum != null) {
                int resource = healthScoreEnum.getCircleDrawable();
                mCalendarMap.put(healthStateBean.getDayString(), resource);
            }
        }

        handleToUi(() -> getUi().updateCalendar(mCalendarMap));
    }

    /**
     * Shows the cached drawable map without requesting anything new.
     */
    public void getCurrentMonth() {
        handleToUi(() -> getUi().showCalendar(mCalendarMap));
    }


    /**
     * An empty day is replaced by today's date in yyyy-MM-dd. The strip end, mDefaultDay, starts
     * at the same day.
     */
    public void initData(long uid, long devId, String day, int mReportType, String data, String pumpId) {
        mDevId = devId;
        mReportDay = day;
        this.mReportType = mReportType;
        this.mReportData = data;
        mDefaultDay = day;
        mPumpId = pumpId;
        mUid = uid;
        if (TextUtils.isEmpty(mReportDay)) {
            mReportDay = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
            mDefaultDay = mReportDay;
        }
    }

    /**
     * The uid given to initData wins. The model's user id is used only when none was given.
     */
    public long getUid() {
        if(mUid<=0) {
            return getModel().getUserUid();
        }
        return mUid;
    }

    /**
     * Returns the bed report as JSON if one is loaded, otherwise the pump report, and an empty
     * string when neither is set.
     */
    public String getHealthDataStr(){
        if(mCurrentHealthBean ==null){
            if(mCurrentPumpBean!=null){
                return JSON.toJSONString(mCurrentPumpBean);
            }
            return "";
        }else{
            return JSON.toJSONString(mCurrentHealthBean);
        }
    }

    /**
     * An empty day or the day already shown is ignored. With triggerCalendar set, the strip is
     * moved to end on the new day and its 30-day calendar is reloaded. mReportDay is set before
     * initDayPosition so the rebuilt strip marks the new day. initDayPosition also compares the
     * new day with the previous selection.
     */
    public void selectDay(boolean triggerCalendar, String selectDay) {
        if (TextUtils.isEmpty(selectDay)||TextUtils.equals(selectDay,mReportDay)) {
            LogUtil.d(TAG, "same say");
            return;
        }
        if(triggerCalendar){
            mDefaultDay = selectDay;
        }
        mReportDay = selectDay;
        handleToUi(() -> {
            getUi().updateMonth(DateUtil.getMonthOfTheDay(mReportDay));
        });
        handleToUi(() -> getUi().showProgressDlg());
        handleToUi(() -> getUi().updateCurrentDate(mReportDay));
        initDayPosition(mHealthCalendarBean, selectDay);
        getModel().refreshHealthDay(mDevId, mPumpId, selectDay);
        if(triggerCalendar) {
            refrshMonthCalendar(mReportDay);
        }
    }

    public String getReportDay() {
        return mReportDay;
    }

    public void updateNoReport() {
        handleToUi(() -> {
            getUi().updateNoReport(checkAllDeviceConfig());
        });
    }

    /**
     * Returns true when the report belongs to a different user than the logged-in one. It also
     * returns true when any local device has a home SSID or any bound device reports a non-zero
     * Wi-Fi state. Only when none of these hold does it return false.
     */
    private boolean checkAllDeviceConfig() {
        if(ContextUtil.getUid()!=getUid()){
            return true;
        }
        List<AidLocalDeviceBean>  localDevices = LocalDeviceHelper.getAllLocalDeviceByUid(getUid());
        for(AidLocalDeviceBean localDevice:localDevices){
            if(!TextUtils.isEmpty(localDevice.getHomeSsid())){
                return true;
            }
        }
        List<AidDeviceBean> devices = DeviceInfoHelper.findDevicesByUser(getUid());
        for(AidDeviceBean deviceBean:devices){
            if(deviceBean.getWifiState()!=0){
                LogUtil.d(TAG,"has eletric");
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the day's rest records, serialised as JSON, and the report day to the rest-list
     * screen.
     */
    public void gotoRestList() {
        List<RestBean> restBeanList = mCurrentHealthBean.getSporadicsleep();
        if (restBeanList == null || restBeanList.size() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("REST_LIST", JSON.toJSONString(restBeanList));
        params.put("REPORT_DAY", mReportDay);
        RouterManager.getInstance().jumpActivity("/healthreport/activity/RestListActivity", params);
    }

    /**
     * Uses the bound device with the lowest did and switches the BLE manager to its MAC before
     * looking up the product. A missing product record therefore still leaves that device
     * selected. Wi-Fi products open the add-device screen with the MAC, pid and product code.
     * Other products use the first local record for that MAC to pass the pump SSID and bed side.
     */
    public void gotoConfigDevice() {
        List<AidDeviceBean> bindedDevices = DeviceInfoHelper.findDevicesByUser(getUid());
        if (bindedDevices == null || bindedDevices.size() == 0) {
            LogUtil.d(TAG, "no device");
            return;
        }
        // The sort reorders the list returned by DeviceInfoHelper in place.
        bindedDevices.sort(Comparator.comparingLong(AidDeviceBean::getDid));
        AidDeviceBean device = bindedDevices.get(0);
        String mac = device.getMac();
        if (TextUtils.isEmpty(mac)) {
            LogUtil.d(TAG, "mac null");
            return;
        }
        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(device.getPid());
        AidBleManager.getInstance().switchDevice(mac);
        if (aidProductInfoBean == null) {
            LogUtil.d(TAG, "aidProductInfoBean null");
            return;
        }
        if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "Wi-Fi")) {
            LogUtil.d(TAG, "gotoConfigDevice 2");
            Map<String, Object> addDevice = new HashMap<>();
            addDevice.put("DEVICE_MAC", mac);
            addDevice.put("DEVICE_PID", aidProductInfoBean.getPid());
            addDevice.put("PRODUCT_CODE", aidProductInfoBean.getProductCode());
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", addDevice);

        } else {
            //床
            List<AidLocalDeviceBean> localDeviceBeanList = LocalDeviceHelper.getLocalDeviceListByMac(device.getMac());
            if (localDeviceBeanList.size() == 0) {
                LogUtil.d(TAG, " localDeviceBeanList size null");
                return;
            }
            Map<String, Object> addDevice = new HashMap<>();
            addDevice.put("DEVICE_SSID", localDeviceBeanList.get(0).getPumpSsid());
            addDevice.put("DEVICE_MAC", device.getMac());
            addDevice.put("BED_SIDE", localDeviceBeanList.get(0).getBedSide());
            addDevice.put("DEVICE_PID", device.getPid());
            addDevice.put("SCANTYPE", "LOCAL_WIFI");
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", addDevice);
        }

    }

    /**
     * getDayBefore30 parses the argument as yyyy-MM-dd, so it must be a full day string and not
     * just a month. The request covers the 30 days ending on it.
     */
    public void refreshMonth(String month) {
        String startDay = getDayBefore30(month);
        getModel().refreshMonthCalendar(mDevId,startDay, month);
        LogUtil.d(TAG, "refreshMonth:" + month);
        handleToUi(() -> getUi().showProgressDlg());
    }

    /**
     * If the report day's month is one of the two months given, that month is shown. Otherwise the
     * first one is shown.
     */
    public void checkIfScrollToCurrentMonth(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return;
        }
        DateUtil.getMonthOfTheDay(mDefaultDay);
        String mCurrentMonth = DateUtil.getMonthOfTheDay(mReportDay);
        if (TextUtils.equals(mCurrentMonth, first) || TextUtils.equals(mCurrentMonth, second)) {
            handleToUi(() -> getUi().updateMonth(mCurrentMonth));
        } else {
            handleToUi(() -> getUi().updateMonth(first));
        }
    }

}

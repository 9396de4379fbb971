/*
 * Fills a health detail chart for one metric from a day or month report. initData first sets the
 * header texts and graph type from the enum, then, by metric, hands the report's hourly series to
 * a curve builder and its section array to a column builder. Each builder turns the data into
 * AidHealthViewBean points, works out the time span and an average, and posts one update to the UI
 * through handleToUi. The last builder to get past its null checks records whether the report was
 * daily, and isDayReport returns that.
 */
package com.rensavio.feature_healthreport.presenter;

import com.rensavio.feature_healthreport.model.BaseHealthDetailModel;
import com.rensavio.feature_healthreport.model.BaseHealthDetailResponcity;
import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_commonui.bean.enums.HealthTypeEnum;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_commonui.bean.health.HealthHourData;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseHealthDetailPresenter extends ABaseModelPresenter<BaseHealthDetailModel.Callback, BaseHealthDetailModel> implements IPresenter {
    private static final String TAG = BaseHealthDetailPresenter.class.getSimpleName();

    private HealthTypeEnum mHealthTypeEnum;
    /**
     * Stays false until a builder runs past its null checks, because initData itself never sets
     * it.
     */
    private boolean mIsDayReport = false;


    @Override
    public BaseHealthDetailModel createModel() {
        return new BaseHealthDetailResponcity();
    }

    /**
     * The header is always updated, even when the bean is null. A null bean stops right after the
     * header, so no chart data is sent.
     */
    public void initData(HealthTypeEnum healthTypeEnum, BaseReportBean baseReportBean, boolean isDayReport) {
        mHealthTypeEnum = healthTypeEnum;
        if (isDayReport) {
            getUi().updateState(mHealthTypeEnum.getTitleTip(), mHealthTypeEnum.getStateTip()
                    , mHealthTypeEnum.getReferenceTip(), mHealthTypeEnum.getGraphType(isDayReport));
        } else {
            getUi().updateState(mHealthTypeEnum.getMonthTitleTip(), mHealthTypeEnum.getMonthStateTip()
                    , mHealthTypeEnum.getReferenceTip(), mHealthTypeEnum.getGraphType(isDayReport));
        }
        if (baseReportBean == null) {
            return;
        }
        // Heart rate and breathing also get a maximum value and may feed both the curve and the
        // column chart. Body move and snore only feed columns. Any other enum value gets the
        // header alone.
        switch (healthTypeEnum) {
            case HEART_RATE:
                handleToUi(() -> getUi().updateMaxValue(healthTypeEnum.getMaxValue()));
                if (baseReportBean.getHeart_beat() != null) {
                    initHealthHourData(baseReportBean.getHeart_beat(), baseReportBean.getHeart_beat_avg(), baseReportBean, isDayReport);
                }
                if (baseReportBean.getHeartBeatSection() != null) {
                    initHealthSectionData(baseReportBean.getHeartBeatSection(), baseReportBean, isDayReport);
                }
                break;

            case BREATHE:
                handleToUi(() -> getUi().updateMaxValue(healthTypeEnum.getMaxValue()));
                if (baseReportBean.getBreath() != null) {
                    initHealthHourData(baseReportBean.getBreath(), baseReportBean.getBreath_avg(), baseReportBean, isDayReport);
                }
                if (baseReportBean.getBreathSection() != null) {
                    initHealthSectionData(baseReportBean.getBreathSection(), baseReportBean, isDayReport);
                }
                break;

            case BODY_MOVE:
                initHealthSectionData(baseReportBean.getBody_move(), baseReportBean, isDayReport);
                break;

            case SNORE:
                initHealthSectionData(baseReportBean.getSnore_count(), baseReportBean, isDayReport);
                break;
        }
    }

    private void initHealthSectionData(HealthSectionData[] healthSectionData, BaseReportBean baseReportBean, boolean isDayReport) {
        if (healthSectionData == null || baseReportBean == null) {
            return;
        }

        mIsDayReport = isDayReport;
        List<AidHealthViewBean> viewBeanList = new ArrayList<>();
        // Bed time is stored in seconds and is scaled to milliseconds here. A stored 0 stays 0,
        // which the month fallback below checks for.
        long sleepStartTime = baseReportBean.getGo_to_bed_time() * 1000L;
        int total = 0;
        int average = 0;
        for (HealthSectionData healthData : healthSectionData) {
            LogUtil.d(TAG, "healthData:" + JSON.toJSONString(healthData));
            // Only positive values become points and count toward the total. Zero or negative
            // sections are dropped completely.
            if (healthData.getValue() > 0) {
                // day reports carry times in seconds, month reports already in milliseconds
                long startTime = isDayReport ? healthData.getTime() * 1000L : healthData.getTime();
                LogUtil.d(TAG, "value==>" + healthData.getValue());
                viewBeanList.add(new AidHealthViewBean(startTime, healthData.getValue()));
                total += healthData.getValue();
            }
        }
        LogUtil.d(TAG, "list:" + viewBeanList.size());
        // If no section is positive, nothing is posted and the chart keeps its earlier data.
        if (viewBeanList.size() == 0) {
            return;
        }

        // Day reports pass the sum of the kept values. Month reports pass their integer mean, so
        // values 3, 5 and 8 give 16 / 3 = 5.
        if (mIsDayReport) {
            average = total;
        } else {
            average = total / viewBeanList.size();
        }
        LogUtil.d(TAG, "initHealthSectionData:" + JSON.toJSONString(viewBeanList));

        // For a month report with no bed time, the span starts at the report month parsed as
        // "yyyy-MM".
        if (sleepStartTime == 0 && !mIsDayReport) {
            sleepStartTime = DateUtil.parseDateStrToLong(baseReportBean.getDay(), "yyyy-MM");
        }

        long sleepEndTime = baseReportBean.getWake_up_time() * 1000L;

        // These final copies exist only because the lambda cannot capture the reassigned locals.
        long finalSleepStartTime = sleepStartTime;
        int finalAverage = average;
        handleToUi(() -> getUi().updateColumnData(finalSleepStartTime, sleepEndTime, viewBeanList, finalAverage, mHealthTypeEnum.calState(finalAverage)));
    }

    private void initHealthHourData(HealthHourData healthHourData, int average, BaseReportBean baseReportBean, boolean isDayReport) {
        if (healthHourData == null) {
            return;
        }
        mIsDayReport = isDayReport;
        LogUtil.d(TAG, "");
        int[] values = healthHourData.getNum();
        int[] times = healthHourData.getTime();
        long[] dateTimes = healthHourData.getDateTime();
        List<AidHealthViewBean> viewBeanList = new ArrayList<>();
        // The loop stops at the shorter of the value and time arrays. When dateTimes is present,
        // it is read at the same index, so it must be at least that long.
        for (int i = 0; i < values.length && i < times.length; i++) {
            if (dateTimes == null) {
                viewBeanList.add(new AidHealthViewBean(times[i], values[i]));
            } else {
                viewBeanList.add(new AidHealthViewBean(times[i], values[i], dateTimes[i]));
            }
        }

        Date date;
        if (mIsDayReport) {
            date = DateUtil.strToDate(baseReportBean.getDay(), "yyyy-MM-dd");
        } else {
            date = DateUtil.strToDate(baseReportBean.getDay(), "yyyy-MM");
        }
        // The x axis has 24 hourly slots for a day report and one slot per day of the report month
        // for a month report, for example 30 or 31.
        int xLength = 24;
        if (!mIsDayReport) {
            xLength = DateUtil.getDaysOfMonth(date);
        }

        int finalXLength = xLength;
        handleToUi(() -> {
            // Here the average comes from the report's own average field rather than being
            // computed from the points, and it also picks the state through calState.
            getUi().updateCarveData(viewBeanList, baseReportBean.getGo_to_bed_time() * 1000L, baseReportBean.getWake_up_time() * 1000L, finalXLength, average, mHealthTypeEnum.calState(average));
        });
    }

    public boolean isDayReport() {
        return mIsDayReport;
    }
}

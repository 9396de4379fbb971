/*
 * Holds one report's raw sleep and breathing figures as strings and string lists, and initData
 * converts them into the inherited typed fields breath_avg, body_move, breath, go_to_bed_time and
 * wake_up_time. Those inherited fields reflect this object's data only after initData has run,
 * while the raw values stay readable through the getters. Timestamps are parsed with the pattern
 * "yyyy-MM-dd HH:mm:ss" after single quotes are removed. NumberFormatException and ParseException
 * are caught and logged inside initData. Each section checks its own source lists for null, so a
 * missing list leaves the matching derived field as it was.
 */
package com.rensavio.feature_healthreport.bean;

import android.text.TextUtils;
import android.util.Log;

import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_commonui.bean.health.HealthHourData;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 泵返回的数据
 */
public class PumpHealthData extends BaseReportBean {

    private static final String TAG = "PumpHealthData";


    //睡眠时长
    private String sleepLong;
    //睡眠分期
    private List<String> stage;
    private List<String> timeInSeconds;
    //睡眠时间
    private String timeInBed;
    //清醒时间
    private String awake;
    //浅睡分钟
    private String light;
    //深睡分钟
    private String deep;
    //REM分钟
    private String rem;
    //体动时间
    private String absent;
    private String score;
    //体动次数
    private String bodyMoveCount;
    //每次翻身时间
    private List<String> settletime;
    //wake after sleep onset
    private String waso;

    //每个时间点的体动值，与 settletime 按下标对应
    private List<String> unsettled;

    private String remrate;
    private String remhour;

    /**
     * initData reads only the first entry, as the bedtime.
     */
    private List<String> sleepStartTimeSet;
    /**
     * initData reads only the last entry, as the wake time.
     */
    private List<String> sleepEndTimeSet;

    private String sleepCycle;//睡眠周期

    private String breathsAverage;//呼吸率均值

    private List<String> breahtsTimes;//呼吸次数

    private List<String> breathsSmoothed;//呼吸率
    private List<String> breathsDepth;//呼吸深度
    private String breathsLength;//整个夜晚的呼吸率长度
    private List<String> breathsPresent;//抓取成功率
    private List<String> breathsRate;//呼吸率，与breathsTimeInSeconds按下标对应

    private List<String> breathsTimeInSeconds;//呼吸率时间点
    private List<String> breathsVolume;//呼吸量


    private String back;
    private String left;
    private String right;


    private String version;//版本

    private List<String> tagKeys;
    private String[] textTagKeys;
    private String[] sleepQualityTagKeys;


    //解析泵返回的数据
    public void initData() {
        // Runs before breath_avg is recomputed, so this logs its previous value.
        LogUtil.d(TAG, "initData:" + breath_avg);
        //初始化呼吸率均值，转成int型
        try {
            if (! TextUtils.isEmpty(breathsAverage)) {
                // Rounds to the nearest integer, so "15.6" gives 16 and "15.4" gives 15. A parse
                // failure leaves breath_avg unchanged.
                breath_avg = Math.round(Float.parseFloat(breathsAverage));
            }
            LogUtil.d(TAG, "breathsAverage:" + getBreahtsAverage() + " breath_avg:" + breath_avg);
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "fHeartBeat exception:" + e.getMessage() + " value:" + breathsAverage);
        }
        //设置 body_move 数据
        if (unsettled != null && settletime != null) {
            List<HealthSectionData> healthSectionArray = new ArrayList<>();
            for (int i = 0; i < unsettled.size(); i++) {
                float fValue = 0;
                try {
                    // An unparsable value leaves fValue at 0, so the zero check below drops the
                    // entry.
                    fValue = Float.parseFloat(unsettled.get(i));
                } catch (NumberFormatException e) {
                    LogUtil.d(TAG, "NumberFormatException:" + e.getMessage());
                }
                // Only exactly zero is dropped, so negative values are kept.
                if (fValue == 0) {
                    //如果无体动数据，则不记录进数组
                    continue;
                }
                // When settletime is shorter than unsettled, the extra values have no time and are
                // dropped.
                if (i >= settletime.size()) {
                    continue;
                }
                String sTime = settletime.get(i);
                if (TextUtils.isEmpty(sTime)) {
                    continue;
                }
                // The quotes are removed so the string matches the date pattern.
                sTime = sTime.replace("'", "");
                long value = 0;
                try {
                    value = TimeUtils.stringToLong(sTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // The parsed time is stored as returned, not divided by 1000 as the bed and wake
                // times are. The value is rounded, so 2.6 becomes 3.
                healthSectionArray.add(new HealthSectionData(value, Math.round(fValue)));
            }

            // Only kept entries are counted, so positions in body_move no longer match positions
            // in unsettled.
            body_move = healthSectionArray.toArray(new HealthSectionData[0]);
        }

        // 通过 breathsRate 来计算 breath 数组
        LogUtil.d(TAG, "breathsRate:" + JSON.toJSON(breathsRate));
        Log.d(TAG, " breathsTimeInSeconds:" + JSON.toJSON(breathsTimeInSeconds));
        // Requires at least one rate. The loop walks the time list and takes the rate at the same
        // index.
        if (breathsRate != null && breathsRate.size() > 0 && breathsTimeInSeconds != null) {
            List<String> mTimeStringList = new ArrayList<>();
            List<Integer> mRatePerMinList = new ArrayList<>();

            for (int i = 0; i < breathsTimeInSeconds.size(); i++) {
                String sTime = breathsTimeInSeconds.get(i);
                if (TextUtils.isEmpty(sTime)) {
                    continue;
                }
                sTime = sTime.replace("'", "");
                // Compares the strings after the quotes are removed, so the first usable
                // occurrence of a time wins.
                if (mTimeStringList.contains(sTime)) {
                    //去重
                    continue;
                }
                try {
                    // A time with no rate at its index is dropped.
                    if (i >= breathsRate.size()) {
                        continue;
                    }
                    int nRatePerMin = Math.round(Float.parseFloat(breathsRate.get(i)));
                    mRatePerMinList.add(nRatePerMin);
                } catch (NumberFormatException e) {
                    LogUtil.d(TAG, "NumberFormatException:" + e.getMessage());
                    continue;
                }
                // A time is added only after its rate, so both lists stay the same length and
                // aligned. A time whose rate fails to parse is not recorded, so a later duplicate
                // of it can still be taken. Example: times [t1, t1, t2] with rates ["14.4", "15",
                // "16.5"] give times [t1, t2] and rates [14, 17].
                mTimeStringList.add(sTime);
            }

            // All three arrays are sized to the deduplicated count, and index i refers to the same
            // sample in each.
            int[] timeIndex = new int[mTimeStringList.size()];
            int[] num = new int[mTimeStringList.size()];
            long[] timePoint = new long[mTimeStringList.size()];
            for (int i = 0; i < mTimeStringList.size(); i++) {
                try {
                    timePoint[i] = TimeUtils.stringToLong(mTimeStringList.get(i), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    LogUtil.d(TAG, "ParseException:" + mTimeStringList.get(i));
                    e.printStackTrace();
                }
                // timeIndex is simply 0, 1, 2 and so on, in the order the time strings appear.
                timeIndex[i] = i;
                num[i] = (int) mRatePerMinList.get(i);
            }
            breath = new HealthHourData(num, timeIndex, timePoint);
            LogUtil.d(TAG, "breath:" + JSON.toJSON(breath.getNum()));
        }
        //入睡时间
        if (sleepStartTimeSet != null && sleepStartTimeSet.size() > 0) {
            // The first start time becomes go_to_bed_time.
            String sTime = sleepStartTimeSet.get(0);
            if (! TextUtils.isEmpty(sTime)) {
                sTime = sTime.replace("'", "");
                try {
                    // 毫秒转为秒
                    go_to_bed_time = TimeUtils.stringToLong(sTime, "yyyy-MM-dd HH:mm:ss") / 1000L;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        //起床时间
        if (sleepEndTimeSet != null && sleepEndTimeSet.size() > 0) {
            // The last end time becomes wake_up_time.
            String sTime = sleepEndTimeSet.get(sleepEndTimeSet.size() - 1);
            if (! TextUtils.isEmpty(sTime)) {
                sTime = sTime.replace("'", "");
                try {
                    // Divided by 1000 like go_to_bed_time, so both are in seconds.
                    wake_up_time = TimeUtils.stringToLong(sTime, "yyyy-MM-dd HH:mm:ss") / 1000L;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Multiplied back by 1000 because the times are stored in seconds but formatted from
        // milliseconds.
        LogUtil.d(TAG, "go_to_bed_time:" + TimeUtils.longToString(go_to_bed_time * 1000L, "yyyy-MM-dd HH:mm:ss") +
                " wake_up_time:" + TimeUtils.longToString(wake_up_time * 1000L, "yyyy-MM-dd HH:mm:ss"));
    }

    public List<String> getTagKeys() {
        return tagKeys;
    }

    public String getScore() {
        return score;
    }

    public String getSleepCycle() {
        return sleepCycle;
    }

    public String getAbsent() {
        return absent;
    }

    public String getAwake() {
        return awake;
    }

    public List<String> getSleepStartTimeSet() {
        return sleepStartTimeSet;
    }

    public String getRem() {
        return rem;
    }

    public String getLight() {
        return light;
    }

    public String getDeep() {
        return deep;
    }

    public String getSleepLong() {
        return sleepLong;
    }

    public String getTimeInBed() {
        return timeInBed;
    }

    public String getWaso() {
        return waso;
    }

    public String getRemhour() {
        return remhour;
    }

    public String getRemrate() {
        return remrate;
    }

    public String getBodyMoveCount() {
        return bodyMoveCount;
    }

    public List<String> getSettletime() {
        return settletime;
    }

    public List<String> getUnsettled() {
        return unsettled;
    }

    public List<String> getStage() {
        return stage;
    }

    public List<String> getTimeInSeconds() {
        return timeInSeconds;
    }

    public String getBreahtsAverage() {
        return breathsAverage;
    }

    public List<String> getBreahtsTimes() {
        return breahtsTimes;
    }

    public List<String> getBreathsSmoothed() {
        return breathsSmoothed;
    }

    public List<String> getBreathsDepth() {
        return breathsDepth;
    }

    public String getBreathsLength() {
        return breathsLength;
    }

    public List<String> getBreathsPresent() {
        return breathsPresent;
    }

    public List<String> getBreathsRate() {
        return breathsRate;
    }

    public List<String> getBreathsTimeInSeconds() {
        return breathsTimeInSeconds;
    }

    public List<String> getBreathsVolume() {
        return breathsVolume;
    }

    public String getBack() {
        return back;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public List<String> getSleepEndTimeSet() {
        return sleepEndTimeSet;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns breath_avg when it is non-zero. Otherwise it parses breathsAverage by truncation
     * instead of rounding, so "15.6" gives 15 here but 16 from initData. Null, empty or unparsable
     * text yields 0.
     */
    public int getBreathe() {
        if (breath_avg != 0) {
            return breath_avg;
        } else {
            LogUtil.d(TAG, "breathsAverage:" + breathsAverage);
            if (! TextUtils.isEmpty(breathsAverage)) {
                try {
                    return (int) Float.parseFloat(breathsAverage);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    public String[] getSleepQualityTagKeys() {
        return sleepQualityTagKeys;
    }
}

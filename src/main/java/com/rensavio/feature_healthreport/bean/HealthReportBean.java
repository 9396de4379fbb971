/*
 * Holds one health report's data, extending BaseReportBean with sleep score, start time, per-stage
 * durations, snore sections, tag keys and the per-day bars used by the chart. Most fields are
 * plain getter/setter pairs. Several setters write fields inherited from the base class.
 * getTime_start scales the stored value, so the getter and setter use different units.
 */
package com.rensavio.feature_healthreport.bean;

import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;

import java.util.List;

public class HealthReportBean extends BaseReportBean {
    /**
     * Package-private, so classes in this package can read the list directly as well as through
     * its accessors.
     */
    List<DaySleepData> daySleepDuration;

    /*睡眠质量*/
    private List<String> sleepQualityTagKeys;
    private List<String> tagTextKeys;

    private int sleepTimeEvavery; // 平均入睡时长
    private int score;
    private long time_start;
    private List<SleepData> sleep_data;
    private HealthSectionData[] snore;
    private List<RestBean> sporadicsleep; // 零星睡眠，多次入睡的休息时间
    private int body_move_size; // 体动大小
    private int snore_size;
    private int snore_count_size; // 打鼾次数
    private String[] tagKeys; // 标签

    private SleepDuration awake;
    private SleepDuration deep;
    private SleepDuration light;
    private SleepDuration rem;

    public void setDaySleepDuration(List<DaySleepData> daySleepDuration) {
        this.daySleepDuration = daySleepDuration;
    }

    public void setTagKeys(String[] tagKeys) {
        this.tagKeys = tagKeys;
    }

    public void setSporadicsleep(List<RestBean> sporadicsleep) {
        this.sporadicsleep = sporadicsleep;
    }

    public void setBody_move_size(int body_move_size) {
        this.body_move_size = body_move_size;
    }

    public void setSleepQualityTagKeys(List<String> sleepQualityTagKeys) {
        this.sleepQualityTagKeys = sleepQualityTagKeys;
    }

    public void setTagTextKeys(List<String> tagTextKeys) {
        this.tagTextKeys = tagTextKeys;
    }

    public List<String> getSleepQualityTagKeys() {
        return sleepQualityTagKeys;
    }

    public List<String> getTagTextKeys() {
        return tagTextKeys;
    }

    public List<RestBean> getSporadicsleep() {
        return sporadicsleep;
    }

    public int getBody_move_size() {
        return body_move_size;
    }

    /**
     * Has no setter here; snore_size keeps its default of 0 unless it is filled by other means
     * such as JSON parsing.
     */
    public int getSnore_size() {
        return snore_size;
    }

    public int getSnore_count_size() {
        return snore_count_size;
    }

    public int getSleepTimeEvavery() {
        return sleepTimeEvavery;
    }

    public void setAwake(SleepDuration awake) {
        this.awake = awake;
    }

    public void setDeep(SleepDuration deep) {
        this.deep = deep;
    }

    public void setLight(SleepDuration light) {
        this.light = light;
    }

    public void setRem(SleepDuration rem) {
        this.rem = rem;
    }

    public SleepDuration getAwake() {
        return awake;
    }

    public SleepDuration getDeep() {
        return deep;
    }

    public SleepDuration getLight() {
        return light;
    }

    public SleepDuration getRem() {
        return rem;
    }

    public List<DaySleepData> getDaySleepDuration() {
        return daySleepDuration;
    }


    /**
     * Minutes and share of one sleep stage; there are no setters, so both ints stay 0 unless set
     * by reflection such as JSON parsing.
     */
    public static class SleepDuration {
        private int percentage;
        private int value;

        public int getPercentage() {
            return percentage;
        }

        public int getValue() {
            return value;
        }
    }

    public void setSleepTimeEvavery(int sleepTimeEvavery) {
        this.sleepTimeEvavery = sleepTimeEvavery;
    }

    public int getScore() {
        return score;
    }

    public long getTime_start() {
        // Returns the stored value times 1000 while setTime_start stores it unchanged, e.g.
        // setting 5 then reading gives 5000.
        return time_start*1000;
    }

    public List<SleepData> getSleep_data() {
        return sleep_data;
    }

    public HealthSectionData[] getSnore() {
        return snore;
    }

    @Override
    public void setDay(String day) {
        this.day = day;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    public void setSleep_data(List<SleepData> sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setHeart_beat_avg(int heart_beat_avg) {
        this.heart_beat_avg = heart_beat_avg;
    }

    public void setBreath_avg(int breath_avg) {
        this.breath_avg = breath_avg;
    }

    public void setSnore(HealthSectionData[] snore) {
        this.snore = snore;
    }

    public String[] getTagKeys() {
        return this.tagKeys;
    }

}

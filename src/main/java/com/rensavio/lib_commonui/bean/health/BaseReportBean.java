/*
 * Holds one report's bed and wake times, breath and heart averages, and per-measure data.
 * HealthTypeEnum.checkValid reads these to decide whether a measure has data. Heart beat and
 * breath can arrive as hourly data or as section arrays, while body movement and snoring exist
 * only as section arrays. The fields are protected so that subclasses can fill them directly.
 */
package com.rensavio.lib_commonui.bean.health;

import com.rensavio.lib_util.LogUtil;

/**
 * @describe 报告基类
 **/
public class BaseReportBean {
    /**
     * Bed and wake times are plain longs with no conversion here. They stay 0 until a setter is
     * called.
     */
    protected long go_to_bed_time;
    protected long wake_up_time;
    protected int breath_avg;
    protected int heart_beat_avg;

    /**
     * Section arrays default to null, and checkValid treats null as "no data" for the matching
     * measure.
     */
    protected HealthSectionData[] body_move;

    protected HealthSectionData[] snore_count;
    protected HealthHourData heart_beat;
    protected HealthHourData breath;

    /**
     * Starts as an empty string, so getDay returns a non-null value unless setDay(null) is called.
     */
    protected String day = "";

    /**
     * Section form of heart beat and breath, an alternative to the HealthHourData fields.
     */
    protected HealthSectionData[] heartBeatSection;
    protected HealthSectionData[] breathSection;

    public HealthSectionData[] getHeartBeatSection() {
        return heartBeatSection;
    }

    public void setHeartBeatSection(HealthSectionData[] heartBeatSection) {
        this.heartBeatSection = heartBeatSection;
    }

    public HealthSectionData[] getBreathSection() {
        return breathSection;
    }

    public void setBreathSection(HealthSectionData[] breathSection) {
        this.breathSection = breathSection;
    }

    public long getGo_to_bed_time() {
        return go_to_bed_time;
    }

    public long getWake_up_time() {
        return wake_up_time;
    }

    public void setDay(String day) {
        // Each call writes the new day to the debug log before storing it.
        LogUtil.d("pkc","setDay:"+day);
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setGo_to_bed_time(long go_to_bed_time) {
        this.go_to_bed_time = go_to_bed_time;
    }

    public void setWake_up_time(long wake_up_time) {
        this.wake_up_time = wake_up_time;
    }

    public HealthHourData getBreath() {
        return breath;
    }

    public void setBreath(HealthHourData breath) {
        this.breath = breath;
    }

    public HealthSectionData[] getBody_move() {
        return body_move;
    }

    public void setBody_move(HealthSectionData[] body_move) {
        this.body_move = body_move;
    }

    public HealthSectionData[] getSnore_count() {
        return snore_count;
    }

    public void setSnore_count(HealthSectionData[] snore_count) {
        this.snore_count = snore_count;
    }

    public HealthHourData getHeart_beat() {
        return heart_beat;
    }

    public void setHeart_beat(HealthHourData heart_beat) {
        this.heart_beat = heart_beat;
    }

    /**
     * The averages have no setters in this class, so only subclasses, through the protected
     * fields, change them from 0.
     */
    public int getHeart_beat_avg() {
        return heart_beat_avg;
    }

    public int getBreath_avg() {
        return breath_avg;
    }
}

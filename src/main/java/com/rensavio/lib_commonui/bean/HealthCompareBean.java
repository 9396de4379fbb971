/*
 * Read-only record of one day's sleep report figures: a score, lists of tag keys, averages, counts
 * and a report uid. Nothing in the class assigns the fields, so unset numbers read as 0 and unset
 * strings and arrays as null.
 */
package com.rensavio.lib_commonui.bean;

public class HealthCompareBean {

    private String day;
    private String[] tagKeys;
    private String[] sleepQualityTagKeys;
    private String[] textTagKeys;
    private int score;
    private int bodyMoveSize;
    private int bodyRevolveSize;
    private int breathAvg;
    private int heartBeatAvg;
    private int sleepLong;
    private int snoreSize;
    private int snoreCountSize;
    private long reportUid;
    private String report_state;

    public String getDay() {
        return day;
    }

    public int getScore() {
        return score;
    }

    public String[] getSleepQualityTagKeys() {
        return sleepQualityTagKeys;
    }

    /**
     * The array getters return the stored arrays themselves, so a caller that changes them also
     * changes this bean.
     */
    public String[] getTagKeys() {
        return tagKeys;
    }

    public String[] getTextTagKeys() {
        return textTagKeys;
    }

    public int getSleepLong() {
        return sleepLong;
    }

    public int getHeartBeatAvg() {
        return heartBeatAvg;
    }

    public int getBreathAvg() {
        return breathAvg;
    }

    public int getBodyMoveSize() {
        return bodyMoveSize;
    }

    public int getBodyRevolveSize() {
        return bodyRevolveSize;
    }

    public int getSnoreCountSize() {
        return snoreCountSize;
    }

    public int getSnoreSize() {
        return snoreSize;
    }

    public long getReportUid() {
        return reportUid;
    }
}

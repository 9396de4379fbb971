/*
 * Read-only daily summary of one report: user and device ids, the day, the score and several
 * per-report measures already typed as int, the report generation state and tag ids. It exposes
 * getters only and converts nothing, unlike PumpHealthData, whose figures arrive as strings.
 */
package com.rensavio.feature_healthreport.bean;

public class SimpleResportDataResponce {

    private long reportUid;//用户标识id
    private long reportDid;//设备标识id
    private String day;//日期
    private int score;//评分
    private int sleepLong;//睡眠时长
    private int heartBeatAvg;//平均心率
    private int breathAvg;//平均呼吸
    private int bodyMoveSize;//体动次数
    private int bodyRevolveSize;//翻身次数
    private int snoreCountSize;//打鼾次数
    private int snoreSize;//打鼾时长
    /**
     * Plain text; no state values are checked or compared in this class.
     */
    private String report_state;//睡眠报告生成状态
    /**
     * An array here, whereas PumpHealthData keeps its tagKeys as a List.
     */
    private String[] tagKeys;//标签id

    public String getDay() {
        return day;
    }

    public int getScore() {
        return score;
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

    public String getReport_state() {
        return report_state;
    }

    public long getReportDid() {
        return reportDid;
    }

    public String[] getTagKeys() {
        return tagKeys;
    }
}

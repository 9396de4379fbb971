/*
 * Carries one sleep report entry for display: which user and device it belongs to, the raw report
 * text, and ready-made fields such as score, evaluation text, tips and an error code, each set
 * through a plain setter. getExample builds a filled-in sample entry flagged by isExample, so
 * callers can tell it apart from real data. Nothing here parses or checks reportData.
 */
package com.rensavio.feature_healthreport.bean;

public class ReportSingleData {

    private long uid;
    private long devId;//可以用来判断，这条记录来自哪一台泵
    private String pumpId;//泵的sn
    /**
     * Stays 0 unless setReportType is called, and getExample leaves it at 0.
     */
    private int reportType = 0;//报告类型

    private String reportData;

    /**
     * True only for objects built by getExample or set through setExample.
     */
    private boolean isExample;

    private String updateTime;
    private String userName;
    private String headName;
    /**
     * Preformatted text rather than a number. The sample uses an hours-and-minutes form.
     */
    private String sleepTime;
    private int sleepScore;//睡眠评分
    private String sleepEvalute;//睡眠评价

    private String[] sleepTip;//睡眠建议
    private int errorCode;

    /**
     * Set only through setHasDevice, so it is false in the sample.
     */
    private boolean hasDevice;

    /**
     * Returns a new object on each call, so a caller may change it without affecting later
     * samples. uid, pumpId and reportData keep their defaults of 0 and null.
     */
    public static ReportSingleData getExample() {
        ReportSingleData data = new ReportSingleData();
        data.updateTime = "2023-01-19";
        data.userName = "小爱梦";
        data.headName = "";
        data.sleepTime = "08h 05m";
        data.sleepScore = 92;
        data.sleepEvalute = "优秀";
        data.sleepTip = new String[]{"早睡早起", "增强锻炼", "少饮咖啡", "避免过食"};
        data.isExample = true;
        data.errorCode = 0;
        // The sample gets devId -1 instead of the default 0.
        data.devId=-1L;
        return data;
    }

    public String getPumpId() {
        return pumpId;
    }

    public void setPumpId(String pumpId) {
        this.pumpId = pumpId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getReportData() {
        return reportData;
    }

    public long getDevId() {
        return devId;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public long getUid() {
        return uid;
    }

    public boolean isHasDevice() {
        return hasDevice;
    }

    public void setHasDevice(boolean hasDevice) {
        this.hasDevice = hasDevice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setExample(boolean example) {
        isExample = example;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSleepEvalute(String sleepEvalute) {
        this.sleepEvalute = sleepEvalute;
    }

    public void setSleepTip(String[] sleepTip) {
        this.sleepTip = sleepTip;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isExample() {
        return isExample;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadName() {
        return headName;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public int getSleepScore() {
        return sleepScore;
    }

    public String getSleepEvalute() {
        return sleepEvalute;
    }

    public String[] getSleepTip() {
        return sleepTip;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

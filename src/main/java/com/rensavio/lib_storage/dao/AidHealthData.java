/*
 * Holds one stored health report as a plain mutable object with no logic beyond constructors and
 * accessors. It carries a nullable id, the reporting user and device numbers, and the report day
 * as text. It also keeps text payloads for the day, yesterday, another day, a home comparison,
 * tips and suggestions, plus an int gid.
 */
package com.rensavio.lib_storage.dao;

public class AidHealthData {
    /**
     * Nullable so an unsaved report can be told apart from a saved one; the two shorter
     * constructors leave it null.
     */
    private Long id;
    private long reportUid;
    private long reportDid;
    private String reportDay;
    private String data;
    private String yesterdayData;
    private String somedayData;
    private String homeCompareData;
    private String healthTips;
    private String healthSuggest;
    private int gid;

    /**
     * Sets every one of the eleven fields, id included, in declaration order.
     */
    public AidHealthData(Long id, long reportUid, long reportDid,
            String reportDay, String data, String yesterdayData,
            String somedayData, String homeCompareData, String healthTips,
            String healthSuggest, int gid) {
        this.id = id;
        this.reportUid = reportUid;
        this.reportDid = reportDid;
        this.reportDay = reportDay;
        this.data = data;
        this.yesterdayData = yesterdayData;
        this.somedayData = somedayData;
        this.homeCompareData = homeCompareData;
        this.healthTips = healthTips;
        this.healthSuggest = healthSuggest;
        this.gid = gid;
    }
    /**
     * Takes gid first and has no parameters for id or data, so both stay null; the arguments after
     * reportDay go to yesterdayData, somedayData, homeCompareData, healthTips and healthSuggest,
     * in that order, and all five are Strings, so swapped arguments compile without complaint.
     */
    public AidHealthData(int gid, long reportUid, long reportDid,
                         String reportDay, String yesterdayData, String somedayData,
                         String homeCompareData, String healthTips, String healthSuggest) {
        this.gid = gid;
        this.reportUid = reportUid;
        this.reportDid = reportDid;
        this.reportDay = reportDay;
        this.yesterdayData = yesterdayData;
        this.somedayData = somedayData;
        this.homeCompareData = homeCompareData;
        this.healthTips = healthTips;
        this.healthSuggest = healthSuggest;
    }
    /**
     * Leaves every reference null and every number zero until the setters fill them.
     */
    public AidHealthData() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getReportUid() {
        return this.reportUid;
    }
    public void setReportUid(long reportUid) {
        this.reportUid = reportUid;
    }
    public long getReportDid() {
        return this.reportDid;
    }
    public void setReportDid(long reportDid) {
        this.reportDid = reportDid;
    }
    public String getReportDay() {
        return this.reportDay;
    }
    public void setReportDay(String reportDay) {
        this.reportDay = reportDay;
    }
    public String getData() {
        return this.data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public String getYesterdayData() {
        return this.yesterdayData;
    }
    public void setYesterdayData(String yesterdayData) {
        this.yesterdayData = yesterdayData;
    }
    public String getSomedayData() {
        return this.somedayData;
    }
    public void setSomedayData(String somedayData) {
        this.somedayData = somedayData;
    }
    public String getHomeCompareData() {
        return this.homeCompareData;
    }
    public void setHomeCompareData(String homeCompareData) {
        this.homeCompareData = homeCompareData;
    }
    public String getHealthTips() {
        return this.healthTips;
    }
    public void setHealthTips(String healthTips) {
        this.healthTips = healthTips;
    }
    public String getHealthSuggest() {
        return this.healthSuggest;
    }
    public void setHealthSuggest(String healthSuggest) {
        this.healthSuggest = healthSuggest;
    }
    public int getGid() {
        return this.gid;
    }
    public void setGid(int gid) {
        this.gid = gid;
    }
}

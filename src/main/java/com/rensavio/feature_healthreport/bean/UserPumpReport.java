/*
 * Ties a user id, a pump id and a year-month-day date string to that pump's PumpHealthData. Its
 * derived fields need initData before use.
 */
package com.rensavio.feature_healthreport.bean;

public class UserPumpReport {

    private long uid;
    private String pumpId;

    private String date;  //年-月-日

    private PumpHealthData reportObj;

    public String getDate() {
        return date;
    }

    public long getUid() {
        return uid;
    }

    public String getPumpId() {
        return pumpId;
    }

    public PumpHealthData getReportObj() {
        return reportObj;
    }

}

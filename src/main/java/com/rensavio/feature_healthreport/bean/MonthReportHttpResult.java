/*
 * Carries a monthly report response: three sets of tag keys plus the list of daily
 * HealthReportBean entries.
 */
package com.rensavio.feature_healthreport.bean;

import java.util.List;

public class MonthReportHttpResult {

    private String[] tagKeys;
    /**
     * There are no setters, so the list stays null unless set by reflection such as JSON parsing.
     */
    private List<HealthReportBean> detailsList;

    private String[] textTagKeys;//文字标签

    private String[] sleepQualityTagKeys;

    public String[] getTagKeys() {
        return tagKeys;
    }

    public List<HealthReportBean> getDetailsList() {
        return detailsList;
    }

    public String[] getTextTagKeys() {
        return textTagKeys;
    }

    public String[] getSleepQualityTagKeys() {
        return sleepQualityTagKeys;
    }
}

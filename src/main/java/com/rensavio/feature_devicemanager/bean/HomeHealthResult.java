/*
 * Holds a report uid and device id with two HealthCompareBean values, yesterday and sameDay,
 * exposed through read-only getters.
 */
package com.rensavio.feature_devicemanager.bean;

import com.rensavio.lib_commonui.bean.HealthCompareBean;

public class HomeHealthResult {
    private long reportUid;
    private long reportDid;
    private HealthCompareBean yesterday;
    private HealthCompareBean sameDay;

    public HomeHealthResult() {
    }

    public long getReportUid() {
        return reportUid;
    }

    public long getReportDid() {
        return reportDid;
    }

    public HealthCompareBean getYesterday() {
        return yesterday;
    }

    public HealthCompareBean getSameDay() {
        return sameDay;
    }
}

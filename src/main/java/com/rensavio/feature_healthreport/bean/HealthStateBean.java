/*
 * Pairs a date with a health score for one entry of a score history, with a formatted day string
 * for display. The constructor sets only day and score, so did and date keep their defaults.
 */
package com.rensavio.feature_healthreport.bean;

import com.rensavio.lib_util.DateUtil;

import java.util.Date;

public class HealthStateBean {
    private long did;
    private Date day;
    private Date date;
    private int score;

    public HealthStateBean(Date day, int score) {
        this.day = day;
        this.score = score;
    }

    public int getScore() {
        return score;
    }


    public long getDid() {
        return did;
    }

    public Date getDay() {
        return day;
    }

    /**
     * Formats day as yyyy-MM-dd, falls back to date when day is null, and returns an empty string
     * when both are null.
     */
    public String getDayString() {
        if (day == null) {
            return date != null ? DateUtil.dateTostr(date, "yyyy-MM-dd")
                    : "";
        }
        return day != null ? DateUtil.dateTostr(day, "yyyy-MM-dd")
                : "";
    }

    /**
     * Returns the same score as getScore.
     */
    public int getHealthScore() {
        return score;
    }

}

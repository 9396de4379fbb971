package com.rensavio.feature_healthreport.bean;

/**
 * One nap outside the main sleep (the day report's sporadicsleep entries): start and end in epoch
 * seconds and its length in minutes.
 */
public class RestBean {

    private long start;
    private long end;
    private int minute;

    public RestBean() {
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}

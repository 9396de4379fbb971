package com.rensavio.feature_healthreport.bean;

/**
 * One stage segment of a night's sleep (the day report's sleep_data entries): the status code as in
 * SleepStateEnum (1 deep, 2 light, 3 REM, 4 awake, 5 off bed) and its start and end times.
 */
public class SleepData {

    private int status;
    private long start;
    private long end;

    public SleepData() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
}

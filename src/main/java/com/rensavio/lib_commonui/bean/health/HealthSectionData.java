package com.rensavio.lib_commonui.bean.health;

/**
 * @describe 分段数据：一个时间点及其数值
 **/
public class HealthSectionData {
    /**
     * Seconds in day reports from the server; a day of the month or milliseconds where the app
     * builds the entries itself.
     */
    private long time;
    private int value;

    public HealthSectionData() {
    }

    public HealthSectionData(long time, int value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}

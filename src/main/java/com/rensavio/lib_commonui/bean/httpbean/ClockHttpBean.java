/*
 * Represents one alarm setting: an enable flag, hour, minute and a week list string. Each value is
 * filled through its own setter and then grouped into CareClockHttpBean.
 */
package com.rensavio.lib_commonui.bean.httpbean;

public class ClockHttpBean {
    /**
     * Held as an int, and the class does not limit it to particular values.
     */
    private int enable;
    private int hour;
    private int min;
    /**
     * The week list is stored exactly as the caller passes it, with no parsing here.
     */
    private String weekList;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setWeekList(String weekList) {
        this.weekList = weekList;
    }

    public int getEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public String getWeekList() {
        return weekList;
    }
}

/*
 * Holds parallel arrays of values and their time points for one measure, optionally with long
 * timestamps in dateTime.
 */
package com.rensavio.lib_commonui.bean.health;

import java.util.List;

/**
 * @describe 包含时间戳的数据
 **/
public class HealthHourData {
    private int[] num;
    private int[] time;

    private long[] dateTime;

    /**
     * Stores all three arrays by reference, without copying or checking that they have equal
     * lengths.
     */
    public HealthHourData(int[] num, int[] time, long[] dateTime) {
        this.num = num;
        this.time = time;
        this.dateTime = dateTime;
    }

    /**
     * Unboxes each list into a new int array, so a null element throws NullPointerException.
     * dateTime stays null with this constructor.
     */
    public HealthHourData(List<Integer> num,List<Integer> time){
        this.num = new int[num.size()];
        for (int i = 0; i < num.size(); i++) {
            this.num[i] = num.get(i);
        }
        this.time = new int[time.size()];
        for (int i = 0; i < time.size(); i++) {
            this.time[i] = time.get(i);
        }
    }

    public long[] getDateTime() {
        return dateTime;
    }

    /**
     * Keeps both arrays by reference and leaves dateTime null, so getDateTime returns null.
     */
    public HealthHourData(int[] num, int[] time) {
        this.num = num;
        this.time = time;
    }

    public int[] getNum() {
        return num;
    }

    public int[] getTime() {
        return time;
    }
}

/*
 * One chart point: a value together with either an int hour index or a long timestamp. initData
 * turns these into pixel coordinates inside a drawing area, isSelectArea hit-tests a touch against
 * the point, and getShowTime formats its label. mRealValue keeps the value given at construction,
 * while setValue changes only the plotted value.
 */
package com.rensavio.lib_commonui.bean;

import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;

public class AidHealthViewBean {
    private static final String TAG = AidHealthViewBean.class.getSimpleName();
    private int time = -1;
    private long timeStamp = -1;
    private int value;
    private int mRealValue;
    private float xPoint;
    private float yPoint;
    private long duringTime;
    private long showTime = -1;

    public AidHealthViewBean(long timeStamp, int value) {
        this.timeStamp = timeStamp;
        this.value = value;
        this.mRealValue = value;
    }

    /**
     * Java picks this constructor over the timestamp one whenever the first argument is an int, so
     * a timestamp point needs a long argument.
     */
    public AidHealthViewBean(int time, int value) {
        this.time = time;
        this.value = value;
        this.mRealValue = value;
    }

    public AidHealthViewBean(int time, int value, long showTime) {
        this.time = time;
        this.value = value;
        this.mRealValue = value;
        this.showTime = showTime;
    }

    public boolean isSelectArea(float x, float y, float viewOffset) {
        // This is the straight-line distance from the touch to the point; a hit is any distance up
        // to viewOffset.
        double sqrt = Math.sqrt(Math.pow(xPoint - x, 2) + Math.pow(yPoint - y, 2));
        if (sqrt <= viewOffset) {
            return true;
        }
        return false;
    }

    /**
     * This overload is chosen when min_timeStamp and duringTime are longs, and it places the point
     * by timeStamp, not by time.
     */
    public void initData(float offset_height, float offset_width, int max_value, float view_height, long min_timeStamp, long duringTime, float view_width) {
        this.duringTime = duringTime;
        xPoint = offset_width + (timeStamp - min_timeStamp) * 1.0f / duringTime * view_width;
        LogUtil.d(TAG, "(timeStamp - minTime):" + (timeStamp - min_timeStamp) + " duringTime:" + duringTime);
        LogUtil.d(TAG, "viewWidth:" + view_width + " xPoint:" + xPoint);
        // Screen y grows downward, so the value is measured up from the bottom: with offset_height
        // 10, view_height 200, max_value 100 and value 25, yPoint is 10 + (200 − 50) = 160.
        yPoint = offset_height + (view_height - (value * 1.0f / max_value * view_height));
    }
    public void initData(float offset_height, float offset_width, int max_value, float view_height, int min_time, int duringTime, float view_width) {
        this.duringTime = duringTime;
        // With offset_width 20, time 6, min_time 0, duringTime 24 and view_width 240, xPoint is 20
        // + 0.25 × 240 = 80; duringTime and max_value must be nonzero for finite coordinates.
        xPoint = offset_width + (time - min_time) * 1.0f / duringTime * view_width;
        yPoint = offset_height + (view_height - (value * 1.0f / max_value * view_height));
        LogUtil.d(TAG, "maxValue:" + max_value + " value:" + value );
        LogUtil.d(TAG, "viewHeight:" + view_height + " yPoint:" + yPoint );

    }

    public long getDuringTime() {
        return duringTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getRealValue() {
        return mRealValue;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getShowTime() {
        // Without a showTime, the hour, folded below 24, is passed to minuteToString as minutes,
        // so time 25 becomes 60.
        if (showTime == -1) {
            int realTime = time >= 24 ? time - 24 : time;
            return TimeUtils.minuteToString(realTime * 60);
        } else {
            return TimeUtils.longToString(showTime, "HH:mm");
        }
    }

    public int getTime() {
        // The code subtracts 24 only once, so hours 24 to 47 map onto 0 to 23.
        int realTime = time >= 24 ? time - 24 : time;
        return realTime;
    }

    public int getValue() {
        return value;
    }

    public float getxPoint() {
        return xPoint;
    }

    public float getyPoint() {
        return yPoint;
    }

    @Override
    public String toString() {
        return "AidHealthViewBean{" +
                "time=" + time +
                ", timeStamp=" + TimeUtils.longToString(timeStamp, "MM-dd hh:mm") +
                ", value=" + value +
                ", mRealValue=" + mRealValue +
                ", xPoint=" + xPoint +
                ", yPoint=" + yPoint +
                '}';
    }
}

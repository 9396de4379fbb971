/*
 * Alarm clock entity stored by greenDAO, plus a parser that turns a device's packed clock string
 * into a list of these entities. Each entity holds a time string, an on/off flag, a day string,
 * the time it was set in seconds and the owning device did. id stays null until the DAO assigns it
 * on insert. equals and hashCode compare only the time and day strings.
 */
package com.rensavio.lib_storage.dao;

import android.text.TextUtils;

import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AidClockBean {
    private static final String TAG = "AidClockBean";
    private String clockTime;

    private boolean isOpen;

    private String playDay;

    private long setTime;

    private long did;

    private Long id;


    /**
     * Reads fixed 12-character records: one on/off char, where '1' means open, then two hour
     * digits, two minute digits and seven day chars. For example "106301111100" gives an open
     * clock, hour 6 and minute 30 passed to TimeUtils.dateToHms, and playDay "1111100". A null or
     * empty string returns an empty list.
     */
    public static List<AidClockBean> initCareClockStringToBean(String careClockString,String deviceId) {
        List<AidClockBean> mCareClocks = new ArrayList<>();
        if(TextUtils.isEmpty(careClockString)){
            return mCareClocks;
        }
        char[] careClockBytes = careClockString.toCharArray();
        LogUtil.d(TAG, "initCareClockStringToBean:" + careClockString);
        int _pos = 0;
        AidClockBean bean;
        while (_pos < careClockBytes.length) {
            boolean isOpen;
            int hour = 0;
            int minute = 0;
            char[] playDayBytes = new char[7];
            try {
                isOpen = careClockBytes[_pos++] == '1';
                char[] hourBytes = new char[2];
                System.arraycopy(careClockBytes, _pos, hourBytes, 0, hourBytes.length);
                _pos += hourBytes.length;
                char[] minuteBytes = new char[2];
                System.arraycopy(careClockBytes, _pos, minuteBytes, 0, minuteBytes.length);
                LogUtil.d(TAG, "hourBytes:" + new String(minuteBytes));
                _pos += minuteBytes.length;
                try {
                    hour = Integer.parseInt(new String(hourBytes));
                    // Non-numeric digits leave the hour or minute at 0 and still produce a clock;
                    // if the hour parse fails, minute also stays 0 because its parse is skipped.
                    minute = Integer.parseInt(new String(minuteBytes));
                } catch (NumberFormatException exception) {
                    LogUtil.d(TAG, "NumberFormatException");
                }
                System.arraycopy(careClockBytes, _pos, playDayBytes, 0, playDayBytes.length);
                _pos += playDayBytes.length;
            } catch (ArrayIndexOutOfBoundsException exception) {
                // When a copy runs past the end of the string, this exception ends the loop, so an
                // incomplete trailing record is dropped and the earlier records are kept.
                break;
            }
            // Every clock gets the did looked up from deviceId and the current time in whole
            // seconds as setTime.
            bean = new AidClockBean(DeviceInfoHelper.getDeviceDid(deviceId), TimeUtils.dateToHms(hour, minute), isOpen, new String(playDayBytes), System.currentTimeMillis() / 1000);
            mCareClocks.add(bean);
        }
        return mCareClocks;
    }


    /**
     * Used for new clocks; id is left null so the insert lets the database assign it.
     */
    public AidClockBean(long did, String clockTime, boolean isOpen, String playDay, long setTime) {
        this.clockTime = clockTime;
        this.isOpen = isOpen;
        this.playDay = playDay;
        this.setTime = setTime;
        this.did = did;
    }

    /**
     * Full constructor including the stored id, used by AidClockBeanDao.readEntity when a row is
     * read back.
     */
    public AidClockBean(String clockTime, boolean isOpen, String playDay, long setTime, long did, Long id) {
        this.clockTime = clockTime;
        this.isOpen = isOpen;
        this.playDay = playDay;
        this.setTime = setTime;
        this.did = did;
        this.id = id;
    }

    public AidClockBean() {
    }

    public String getClockTime() {
        return this.clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public boolean getIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getPlayDay() {
        return this.playDay;
    }

    public void setPlayDay(String playDay) {
        this.playDay = playDay;
    }


    public long getSetTime() {
        return this.setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Two clocks with the same time and day strings are equal even when their did, on/off flag or
     * id differ; hashCode hashes the same two fields so the two methods agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AidClockBean that = (AidClockBean) o;

        return (Objects.equals(clockTime, that.clockTime) &&
                Objects.equals(playDay, that.playDay));
    }

    @Override
    public int hashCode() {
        return Objects.hash(clockTime, playDay);
    }


    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }
}

/*
 * Static helpers that turn minute counts, seconds, decimal hours, epoch milliseconds and Date
 * values into display strings, and compare times with the current local time. Calendar,
 * SimpleDateFormat and LocalDate are used without an explicit zone or locale, so results follow
 * the device defaults.
 */
package com.rensavio.lib_util;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = TimeUtils.class.getSimpleName();

    /**
     * 判断当前时间是否在时间段内
     */
    public static boolean checkTimeDuring(String beginTime, String endTime) {

        // Each time is reduced to minutes since midnight, and both ends are inclusive. For
        // example, "08:30" is 510, and a current time of 08:30 returns true. If beginTime is later
        // than endTime, no minute can pass both checks, so a window that crosses midnight never
        // returns true. Input that is not in "H:m" form throws.
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);
        int curTime = curHour * 60 + curMin;
        String[] times = beginTime.split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        int startTime = hour * 60 + minute;

        String[] endTimes = endTime.split(":");
        hour = Integer.parseInt(endTimes[0]);
        minute = Integer.parseInt(endTimes[1]);
        int endTimei = hour * 60 + minute;

        if (curTime < startTime || curTime > endTimei) {

            return false;
        }
        return true;
    }

    /**
     * 秒转小时
     */
    public static String concertSecondToHour(String second) {

        StringBuilder sb = new StringBuilder();
        try {

            float second2 = Float.parseFloat(second);
            // Adding 30 seconds counts a value up to 30 seconds short of an hour as that hour. For
            // 3590, h is 1, the remainder is -10 and the minutes round to 0, giving "1h". For
            // 5400, the result is "1h 30m".
            int h = (int) ((second2 + 30) / 3600);
            if (h > 0) {
                sb.append(h);
                sb.append("h");
            }
            second2 -= h * 3600;
            int m = Math.round(second2 / 60);
            if (m > 0) {

                // The space is added even when there is no hour part, so 600 gives " 10m". A value
                // of 0 or a string that cannot be parsed gives "".
                sb.append(" ");
                sb.append(m);
                sb.append("m");
            }
        } catch (NumberFormatException e) {

            LogUtil.d(TAG, "NumberFormatException");
        }
        return sb.toString();
    }

    /**
     * 初始化泵时间
     */
    public static String initPumpSleepTime(String hour) {

        StringBuilder sb = new StringBuilder();
        try {

            // The input is decimal hours and both parts are zero-padded to two digits. For
            // example, 1.5 gives "01h 30m" and 0.25 gives " 15m".
            float h = Float.parseFloat(hour);
            int h1 = (int) h;
            if (h1 > 0) {

                if (h1 < 10) {

                    sb.append(0);
                }
                sb.append(h1);
                sb.append("h");
            }
            int m1 = Math.round((h - h1) * 60);
            if (m1 > 0) {

                sb.append(" ");
                if (m1 < 10) {

                    sb.append(0);
                }
                sb.append(m1);
                sb.append("m");
            }
        } catch (NumberFormatException e) {

            LogUtil.d(TAG, "NumberFormatException");
        }
        return sb.toString();
    }


    public static String longToString(long milliseconds, String formatStr) {

        // A new formatter is made on each call and formats in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        Date date = new Date(milliseconds);
        String time = format.format(date);
        return time;
    }

    /**
     * A null strTime returns -1, while text that does not match formatType throws ParseException
     * to the caller.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {

        long milliseconds = -1L;
        if (strTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(formatType);
            Date date = format.parse(strTime);
            milliseconds = date.getTime();
        }
        return milliseconds;
    }


    /**
     * 分钟数转为 时:分
     */
    public static String minuteToString(int minute) {

        StringBuilder sb = new StringBuilder();
        // The hours do not wrap at 24. For example, 125 gives "02:05" and 1500 gives "25:00".
        int h1 = minute / 60;
        if (h1 < 10) {

            sb.append("0");
        }
        sb.append(h1);
        sb.append(":");
        int m1 = minute % 60;
        if (m1 < 10) {

            sb.append("0");
        }
        sb.append(m1);
        return sb.toString();
    }

    /**
     * 年月
     */
    public static String dateToYearMonth(int year, int month) {

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        // Single-digit months get a leading zero, so month 7 is written as "-07" after the year.
        if (month < 10) {

            sb.append("0");
        }
        sb.append(month);
        return sb.toString();
    }

    /**
     * 年月
     */
    public static String dateToYearMonth(Date date) {

        StringBuilder sb = new StringBuilder();
        // Date.getYear counts years from 1900 and getMonth starts at 0, which is why 1900 and 1
        // are added. This overload uses a dot as the separator, while the int overload uses a
        // hyphen.
        sb.append(date.getYear() + 1900);
        sb.append(".");
        int cM = date.getMonth() + 1;
        if (cM < 10) {

            sb.append("0");
        }
        sb.append(cM);
        return sb.toString();
    }

    /**
     * 时分
     */
    public static String dateToHms(int hour, int minute) {

        StringBuilder sb = new StringBuilder();
        // Both fields are padded to two digits, so hour 9 and minute 5 give "09:05".
        if (hour < 10) {

            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {

            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * 获取当天日期字符串（yyyy-MM-dd）
     */
    public static String getTodayStr() {

        long time = System.currentTimeMillis();
        String todayTime = longToString(time, "yyyy-MM-dd");
        return todayTime;
    }

    public static Date getTodayDate() {

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return date;
    }

    //返回给定日期距今天的天数，精确到天
    public static int checkIsYesterday(Date date) {

        long result = 0L;
        int diffInt = 0;
        // Below API 26, java.time is skipped and 0 is returned. Otherwise the result is the number
        // of calendar days from the date's local day to today, so yesterday gives 1 and tomorrow
        // gives -1, whatever the clock times are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            LocalDate today = LocalDate.now();
            LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            result = ChronoUnit.DAYS.between(localDate, today);
        }
        diffInt = (int) result;
        return diffInt;
    }
}

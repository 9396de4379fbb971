package com.rensavio.lib_util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers on SimpleDateFormat patterns such as "yyyy-MM-dd", "yyyy-MM" and "HH:mm", in the
 * default time zone.
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    public static String dateTostr(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Returns null when str does not match format.
     */
    public static Date strToDate(String str, String format) {
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException e) {
            LogUtil.w(TAG, "strToDate:" + str + " " + format);
            return null;
        }
    }

    /**
     * Returns null when str does not match format.
     */
    public static Calendar strToCalendar(String str, String format) {
        Date date = strToDate(str, format);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String longToString(long milliseconds, String format) {
        return TimeUtils.longToString(milliseconds, format);
    }

    /**
     * Milliseconds of str, or -1 when it is null or does not match format.
     */
    public static long parseDateStrToLong(String str, String format) {
        try {
            return TimeUtils.stringToLong(str, format);
        } catch (ParseException e) {
            LogUtil.w(TAG, "parseDateStrToLong:" + str + " " + format);
            return -1L;
        }
    }

    public static int getDaysOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Midnight of the 1st of month (1 to 12) in the current year.
     */
    public static Date getFirstDayOfMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.getInstance().get(Calendar.YEAR), month - 1, 1);
        return calendar.getTime();
    }

    /**
     * The last day of date's month, at date's time of day.
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * The month "yyyy-MM" of a day "yyyy-MM-dd"; "" when day does not parse.
     */
    public static String getMonthOfTheDay(String day) {
        Date date = strToDate(day, "yyyy-MM-dd");
        return date == null ? "" : dateTostr(date, "yyyy-MM");
    }

    /**
     * The month before that of a day "yyyy-MM-dd", as "yyyy-MM".
     */
    public static String getPreviousMonthDate(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        calendar.add(Calendar.MONTH, -1);
        return dateTostr(calendar.getTime(), "yyyy-MM");
    }
}

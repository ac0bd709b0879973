package com.calmeto.mops.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date patterns of the app and formatting/parsing with them.
 */
public final class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATETIME_SLASH_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String DATE_CN_FORMAT = "yyyy年MM月dd日";
    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String COMPACT_DATETIME_FORMAT = "yyyyMMddHHmmss";
    public static final String COMPACT_DATETIME_MILLIS_FORMAT = "yyyyMMddHHmmssSSS";
    /**
     * Time part of a trace number.
     */
    public static final String TRACE_FORMAT = COMPACT_DATETIME_MILLIS_FORMAT;

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final DateUtil instance = new DateUtil();

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return instance;
    }

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatDate(DATETIME_FORMAT, millis);
    }

    public static String formatWith(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatNow(String pattern) {
        return formatWith(new Date(), pattern);
    }

    /**
     * The date in the text, or null when the text doesn't fit the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time in the text as milliseconds, 0 when the text doesn't fit the pattern.
     */
    public static long parseToMillis(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * True from 8:00 until the given hour (exclusive) today.
     */
    public static boolean isWithinWorkHours(int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 8 && hour < endHour;
    }
}

/*
 * Turns dates from the server into yyyy/MM/dd text for display. It accepts a date string with an
 * optional time part, or milliseconds since the epoch.
 */
package com.bravevex.club.education.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtils {

    /**
     * "2018-09-01"、"2018-09-01 09:00:00" 或毫秒数 → "2018/09/01"；null → ""；其他原样返回
     */
    public static String timeslashDatas(String t) {
        if (t == null) {
            return "";
        }
        // The date must open the string and be followed by nothing or by a space, so
        // "2018-09-01T09:00" falls through and comes back unchanged.
        if (t.matches("\\d{4}-\\d{2}-\\d{2}( .*)?")) {
            return t.substring(0, 10).replace('-', '/');
        }
        if (t.matches("\\d+")) {
            // Any digit-only string counts as milliseconds, even "20180901". It is formatted in
            // the device's default time zone, and a number beyond long's range throws
            // NumberFormatException.
            return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(Long.parseLong(t)));
        }
        return t;
    }
}

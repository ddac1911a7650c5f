/*
 * Parses a server date text by trying a fixed list of patterns in order, then reformats the first
 * match to a display pattern; null becomes an empty string. A new SimpleDateFormat is made for
 * each use, since its instances must not be shared across threads.
 */
package com.bririlor.sjyt.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's date texts for display; a text that matches no known pattern is returned
 * as it is.
 */
public class DateUtils {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss", "HH:mm"};

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // A match counts if it consumed the whole text or at least as many characters as the
            // pattern has. "12:5x" stops at 4 of 5 for HH:mm and is rejected, while "2020-01-02
            // 10" matches yyyy-MM-dd and drops the trailing " 10".
            if (date != null && position.getIndex() >= Math.min(s.length(), pattern.replace("'", "").length())) {
                return date;
            }
        }
        return null;
    }

    private static String format(String text, String pattern) {
        Date date = parse(text);
        // Unparseable text is returned unchanged, and a time-only display pattern applied to a
        // date-only text yields 00:00.
        return date == null ? (text == null ? "" : text) : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    //日期 yyyy/MM/dd
    public static String formatDateCustom(String text) {
        return format(text, "yyyy/MM/dd");
    }

    //时间 HH:mm
    public static String formatDateTime(String text) {
        return format(text, "HH:mm");
    }

    //日期时间 yyyy/MM/dd HH:mm
    public static String formatDateCustomHouse(String text) {
        return format(text, "yyyy/MM/dd HH:mm");
    }

    //当前时间 yyyy-MM-dd HH:mm:ss
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    //当前日期 yyyy-MM-dd
    public static String getMonDayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}

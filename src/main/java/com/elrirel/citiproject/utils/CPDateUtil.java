package com.elrirel.citiproject.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：当前时间串与两个时间串的间隔
 */
public class CPDateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getTimeString() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /** Seconds from {@code before} to {@code now}; 0 when either is not a time string. */
    public static Long getInterval(String now, String before) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            return (format.parse(now).getTime() - format.parse(before).getTime()) / 1000;
        } catch (ParseException e) {
            return 0L;
        }
    }
}

/*
 * The SDK's clocks: server time (the device clock corrected by the offset the server's X-Date
 * header gave), a monotonic clock for deadlines and delays, the time zone sent with requests, and
 * calendar days on the server clock.
 */
package com.growingio.android.sdk.gtouch.utils;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeUtil {
    /**
     * Server time minus device time, in ms; 0 until the server has told its time.
     */
    private static volatile long sServerTimeOffset = 0;

    public static void setServerCurrentTime(long serverTime) {
        sServerTimeOffset = serverTime - System.currentTimeMillis();
    }

    public static long getServerCurrentTime() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /**
     * Monotonic ms, for deadlines compared with each other and for Handler delays.
     */
    public static long getMeasuringTime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static long getTodayStartTime() {
        return dayStart(getServerCurrentTime());
    }

    /**
     * True when at least `days` calendar days have passed since the day of showTimestamp; always
     * true for a popup never shown (0) or no cooldown (0 days).
     */
    public static boolean isAfterDayContrast(long showTimestamp, long days) {
        if (showTimestamp <= 0 || days <= 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(showTimestamp);
        calendar.add(Calendar.DAY_OF_MONTH, (int) Math.min(days, Integer.MAX_VALUE));
        return getTodayStartTime() >= dayStart(calendar.getTimeInMillis());
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

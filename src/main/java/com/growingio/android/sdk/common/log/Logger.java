/*
 * Static logging facade: each call goes to the replaceable ILogger with "GTouch." prepended to the
 * tag, and, while the monitor is enabled, also to the monitor logger under the SDK's alias with
 * the bare tag. The logger is an ErrorLogger until setLogger swaps it.
 */
package com.growingio.android.sdk.common.log;

import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.monitor.log.MonitorLogger;

public class Logger {
    private static final String TAG_PREFIX = "GTouch.";
    private static ILogger sLogger = new ErrorLogger();

    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public static ILogger getLogger() {
        return sLogger;
    }

    public static void d(String tag, String msg) {
        if (MonitorManager.isEnabled()) {
            MonitorLogger.d(MonitorManager.GTOUCH_MONITOR_ALIAS, tag, msg);
        }
        sLogger.d(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (MonitorManager.isEnabled()) {
            MonitorLogger.e(MonitorManager.GTOUCH_MONITOR_ALIAS, tag, msg);
        }
        sLogger.e(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Without a throwable only msg is logged.
        if (null == tr) {
            e(tag, msg);
            return;
        }
        if (MonitorManager.isEnabled()) {
            // The monitor gets only the throwable here; msg reaches the ILogger alone.
            MonitorLogger.e(MonitorManager.GTOUCH_MONITOR_ALIAS, tag, tr);
        }
        sLogger.e(TAG_PREFIX + tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        if (null == tr) return;
        if (MonitorManager.isEnabled()) {
            MonitorLogger.e(MonitorManager.GTOUCH_MONITOR_ALIAS, tag, tr);
        }
        // The throwable's own message is used as the log text and may be null.
        sLogger.e(TAG_PREFIX + tag, tr.getMessage(), tr);
    }
}

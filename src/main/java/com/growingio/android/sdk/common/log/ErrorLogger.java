/*
 * The default logger: errors go to logcat, debug lines are dropped.
 */
package com.growingio.android.sdk.common.log;

import android.util.Log;

public class ErrorLogger implements ILogger {
    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

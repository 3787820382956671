/*
 * The debug-mode logger: debug and error lines both go to logcat.
 */
package com.growingio.android.sdk.common.log;

import android.util.Log;

public class DebugLogger implements ILogger {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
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

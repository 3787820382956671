/*
 * Where Logger sends its lines; ErrorLogger by default, DebugLogger in debug mode.
 */
package com.growingio.android.sdk.common.log;

public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}

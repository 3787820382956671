// Stand-in for the GrowingIO monitor SDK (not served): SDK log lines kept as breadcrumbs of the
// client registered under the alias, so a later report (or the scan-error dialog) shows them.
package com.growingio.android.sdk.monitor.log;

import android.util.Log;

import com.growingio.android.sdk.monitor.Monitor;
import com.growingio.android.sdk.monitor.MonitorClient;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.BreadcrumbBuilder;

public class MonitorLogger {
    public static void d(String alias, String tag, String msg) {
        record(alias, tag, Breadcrumb.Level.DEBUG, msg);
    }

    public static void e(String alias, String tag, String msg) {
        record(alias, tag, Breadcrumb.Level.ERROR, msg);
    }

    public static void e(String alias, String tag, Throwable tr) {
        record(alias, tag, Breadcrumb.Level.ERROR, Log.getStackTraceString(tr));
    }

    private static void record(String alias, String tag, Breadcrumb.Level level, String msg) {
        MonitorClient client = Monitor.getStoredClient(alias);
        if (client != null) {
            client.getContext().recordBreadcrumb(new BreadcrumbBuilder()
                    .setCategory(tag).setLevel(level).setMessage(msg).build());
        }
    }
}

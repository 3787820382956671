/*
 * Sets up and fronts one monitor client, registered under a fixed alias, whose filter decides on
 * each throwable by whether its first target stack frame lies in this SDK's own packages. register
 * must run first: it returns early when already enabled or when BuryService reports monitoring
 * unsupported, and otherwise configures release, project tag, user and integration info before
 * setting the shared enabled flag. Every other method checks that flag and does nothing, or
 * returns an empty list, until then, so callers may invoke them unconditionally.
 */
package com.growingio.android.sdk.common.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.monitor.Monitor;
import com.growingio.android.sdk.monitor.MonitorClient;
import com.growingio.android.sdk.monitor.analysis.Analysed;
import com.growingio.android.sdk.monitor.analysis.Analyser;
import com.growingio.android.sdk.monitor.analysis.GIOAnalyser;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.EventBuilder;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.List;

public class MonitorManager {
    public static final String GTOUCH_MONITOR_ALIAS = "gtouch_monitor";
    public static final String SDK_NAME = "GTouchSdk";
    private static final String MONITOR_DSN = "https://YOUR_MONITOR_PUBLIC_KEY@monitor.example/4";
    private static final String PROJECT_ID = "ai";
    /**
     * Volatile so a registration done on one thread is seen on others; it is set only after the
     * client is fully configured, so readers never act on a half-set-up client.
     */
    private static volatile boolean mEnabled = false;

    public static void register(final Context context) {
        if (mEnabled || !BuryService.get().isSupportMonitor()) {
            return;
        }
        // The filter reuses the analyser's last result when it was computed for this very
        // throwable object, and analyses again only otherwise, so a throwable already analysed is
        // not walked twice.
        MonitorClient client = Monitor.register(GTOUCH_MONITOR_ALIAS, MONITOR_DSN, context, new MonitorClient.FilterThrowableRule() {
            @Override
            public boolean filterThrowable(Throwable thrown) {
                Analyser analyser = GIOAnalyser.getInstance().getAnalyser();
                Analysed analysed = analyser.getLastAnalysed();
                if (analysed == null || analysed.getThrowable() != thrown) {
                    analysed = analyser.analyze(thrown);
                }
                return isSdkException(analysed);
            }
        });
        Monitor.addIgnoresException(GTouchSDKException.class);
        client.setPriority(Integer.MAX_VALUE);
        // This version string and the one in the Sdk entry below are written separately and must
        // be changed together.
        client.setRelease(SDK_NAME + "-1.4.6");
        client.getContext().addTag(PROJECT_ID, BuryService.get().getProjectId());
        client.getContext().setUser(new User(BuryService.get().getDeviceId(), BuryService.get().getAppUserId()));
        client.getContext().addIntegrationSdk(new Sdk(SDK_NAME, "1.4.6"));
        mEnabled = true;
    }

    private static boolean isSdkException(Analysed analysed) {
        // Only analyses that found a target frame qualify; the first such frame alone decides.
        if (analysed == null || !analysed.isFindTarget()) {
            return false;
        }
        StackTraceElement stackTraceElement = analysed.getFirstTargetElement();
        if (stackTraceElement != null) {
            String clazz = stackTraceElement.getClassName();
            // The offset skips the base package and its dot: "com.growingio.android.sdk" is 25
            // characters, so offset 26. For com.growingio.android.sdk.gtouch.Foo the check at 26
            // sees "gtouch" and returns true; com.growingio.android.sdk.monitor.Foo matches none
            // of the four and returns false.
            int offset = "com.growingio.android.sdk".length() + 1;
            if (clazz.startsWith("com.growingio.android.sdk")) {
                return (clazz.startsWith("gtouch", offset) || clazz.startsWith("gmonitor", offset) ||
                        clazz.startsWith("gpush", offset) || clazz.startsWith("common", offset));
            }
        }
        return false;
    }

    public static void unRegister() {
        if (mEnabled) {
            Monitor.unregister(GTOUCH_MONITOR_ALIAS);
        }
    }

    public static void close() {
        if (mEnabled) {
            Monitor.close(GTOUCH_MONITOR_ALIAS);
        }
    }

    public static boolean isEnabled() {
        return mEnabled;
    }

    public static void sendMessage(String msg) {
        if (mEnabled) {
            Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendMessage(msg);
        }
    }

    public static void sendException(Throwable throwable) {
        if (mEnabled) {
            Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendException(throwable);
        }
    }

    public static void sendEvent(EventBuilder eventBuilder) {
        if (mEnabled) {
            Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendEvent(eventBuilder);
        }
    }

    public static void recordBreadcrumb(Breadcrumb breadcrumb) {
        if (mEnabled) {
            Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).getContext().recordBreadcrumb(breadcrumb);
        }
    }

    @NonNull
    public static List<Breadcrumb> getBreadcrumbs() {
        if (mEnabled) {
            return Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).getContext().getBreadcrumbs();
        } else {
            // A new empty list instead of null keeps the @NonNull contract when monitoring is off.
            return new ArrayList<>();
        }
    }
}

// Stand-in for the GrowingIO SaaS tracking SDK (not served): its entry point. Started once by the
// app with a Configuration; track() hands a custom event to the SDK's event bus (where
// GrowingTouch hears it), setVisitor() merges the visitor attributes. The real SDK also
// queues these for upload to its tracker; this stand-in uploads nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

import com.growingio.eventcenter.bus.EventBus;

import org.json.JSONObject;

public class GrowingIO {
    private static final String TAG = "GIO.GrowingIO";
    /** The version of the tracking SDK this stand-in takes the place of. */
    private static final String VERSION = "track-2.9.4";
    private static volatile GrowingIO sInstance;

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        CoreInitialize.start(application, configuration);
        sInstance = new GrowingIO();
        Log.i(TAG, "GrowingIO " + VERSION + " started, project " + configuration.projectId);
        return sInstance;
    }

    /** The started SDK; before start, calls are dropped (an instance that records nothing). */
    public static GrowingIO getInstance() {
        GrowingIO instance = sInstance;
        return instance != null ? instance : new GrowingIO();
    }

    public static String getVersion() {
        return VERSION;
    }

    public void track(String eventName) {
        track(eventName, null, null);
    }

    public void track(String eventName, JSONObject variable) {
        track(eventName, null, variable);
    }

    public void track(String eventName, Number number) {
        track(eventName, number, null);
    }

    public void track(String eventName, Number number, JSONObject variable) {
        if (CoreInitialize.config() == null || eventName == null || eventName.isEmpty()) {
            return;
        }
        EventBus.getDefault().post(new CustomEvent(eventName, number, variable));
    }

    public void setVisitor(JSONObject variable) {
        if (CoreInitialize.config() == null || variable == null) {
            return;
        }
        CoreInitialize.coreAppState().mergeVisitorVariable(variable);
    }
}

/*
 * What the touch and push SDKs need of the GrowingIO tracking ("bury") SDK: tracking events and
 * visitor attributes (queued, or sent at once with a callback), the ids of the project, device and
 * user, the foreground activity, and listeners for the events and user changes it sees.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.app.Activity;

import org.json.JSONObject;

public interface IBuryService {

    /**
     * The outcome of an event sent at once.
     */
    interface Callback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    void track(String eventName);

    void track(String eventName, JSONObject variable);

    void trackImmediately(String eventName, JSONObject variable, Callback callback);

    void setVisitor(JSONObject variable);

    void setVisitorImmediately(JSONObject variable, Callback callback);

    JSONObject getVisitorVariable();

    JSONObject getLoginUserVariable();

    String getProjectId();

    String getGrowingScheme();

    String getDeviceId();

    String getAppUserId();

    String getGioId();

    String getSPN();

    Activity getForegroundActivity();

    boolean isRunning();

    boolean isSupportGTouch(String version);

    boolean isSupportMonitor();

    void addEventCreatedListener(EventCreatedListener listener);

    void removeEventCreatedListener(EventCreatedListener listener);

    void addConfigChangeListener(ConfigChangeListener listener);

    void removeConfigChangeListener(ConfigChangeListener listener);
}

// Stand-in for the GrowingIO SaaS tracking SDK (not served): app state. Follows the activities to
// know the foreground one; an activity opened with a link of the app's growing scheme
// (growing.xxx://...) is posted as a ValidUrlEvent, as the SDK does for its QR-code links. Holds
// the visitor attributes.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.growingio.android.sdk.base.event.ValidUrlEvent;
import com.growingio.eventcenter.bus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreAppState implements Application.ActivityLifecycleCallbacks {
    private final String mProjectId;
    private final String mSPN;
    private final JSONObject mVisitorVariable = new JSONObject();
    private WeakReference<Activity> mForegroundActivity = new WeakReference<>(null);

    CoreAppState(Application application, String projectId) {
        mProjectId = projectId;
        mSPN = application.getPackageName();
        application.registerActivityLifecycleCallbacks(this);
    }

    public String getProjectId() {
        return mProjectId;
    }

    /** The app's package name. */
    public String getSPN() {
        return mSPN;
    }

    public Activity getForegroundActivity() {
        return mForegroundActivity.get();
    }

    public JSONObject getVisitorVariable() {
        synchronized (mVisitorVariable) {
            try {
                return new JSONObject(mVisitorVariable.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    void mergeVisitorVariable(JSONObject variable) {
        synchronized (mVisitorVariable) {
            Iterator<String> keys = variable.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    mVisitorVariable.put(key, variable.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private void checkSchemeUrl(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.getScheme() != null && data.getScheme().equals(GConfig.sGrowingScheme)) {
            EventBus.getDefault().post(new ValidUrlEvent(data));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mForegroundActivity = new WeakReference<>(activity);
        checkSchemeUrl(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mForegroundActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mForegroundActivity.get() == activity) {
            mForegroundActivity = new WeakReference<>(null);
        }
    }
}

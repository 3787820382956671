// Stand-in for the GrowingIO monitor SDK (not served): what goes with every report of a client,
// tags, user, integrated SDKs, and the breadcrumbs (latest 100) recorded so far.
package com.growingio.android.sdk.monitor.context;

import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Context {
    private static final int MAX_BREADCRUMBS = 100;
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private final List<Sdk> mSdks = new ArrayList<>();
    private final List<Breadcrumb> mBreadcrumbs = new ArrayList<>();
    private User mUser;

    public synchronized void addTag(String key, String value) {
        mTags.put(key, value);
    }

    public synchronized void setUser(User user) {
        mUser = user;
    }

    public synchronized void addIntegrationSdk(Sdk sdk) {
        mSdks.add(sdk);
    }

    public synchronized void recordBreadcrumb(Breadcrumb breadcrumb) {
        mBreadcrumbs.add(breadcrumb);
        if (mBreadcrumbs.size() > MAX_BREADCRUMBS) {
            mBreadcrumbs.remove(0);
        }
    }

    public synchronized List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>(mBreadcrumbs);
    }

    public synchronized String describe() {
        return "tags=" + mTags + ", user=" + mUser + ", sdks=" + mSdks;
    }
}

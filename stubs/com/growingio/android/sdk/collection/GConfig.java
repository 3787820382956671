// Stand-in for the GrowingIO SaaS tracking SDK (not served): the running configuration. The app's
// growing URL scheme, the logged-in user id (none: the app sets none) and the listener for its
// changes.
package com.growingio.android.sdk.collection;

public class GConfig {
    public static String sGrowingScheme;
    private volatile String mAppUserId;
    private volatile OnConfigChangeListener mConfigChangeListener;

    public String getAppUserId() {
        return mAppUserId;
    }

    public void setConfigChangeListener(OnConfigChangeListener listener) {
        mConfigChangeListener = listener;
    }
}

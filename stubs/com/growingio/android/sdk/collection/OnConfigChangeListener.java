// Stand-in for the GrowingIO SaaS tracking SDK (not served): hears the user id change.
package com.growingio.android.sdk.collection;

public interface OnConfigChangeListener {
    void onUserIdChanged(String userId);
}

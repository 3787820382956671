/*
 * Hears the tracking SDK's user id change.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

public interface ConfigChangeListener {
    void onUserIdChanged(String userId);
}

/*
 * What a popup page asks of its dialog through growing.internal:// links.
 */
package com.growingio.android.sdk.gtouch.listener;

public interface JsEventCallback {
    void closeSelf();

    void openUrl(String url);
}

/*
 * Chooses the base URL for message requests: the configured message host when it is non-empty,
 * otherwise DEFAULT_HOST.
 */
package com.growingio.android.sdk.gtouch.http;

import android.text.TextUtils;

import com.growingio.android.sdk.gtouch.GTouchManager;

class UrlConfig {
    static final String MESSAGES_VERSION = "v3";
    private static final String DEFAULT_HOST = "https://messages.analytics.example";

    static String host() {
        String messageHost = GTouchManager.getInstance().getTouchConfig().getMessageHost();
        return !TextUtils.isEmpty(messageHost) ? messageHost : DEFAULT_HOST;
    }
}

/*
 * Picks the message host: a non-empty host from the push config wins, and null or empty falls back
 * to the built-in default.
 */
package com.growingio.android.sdk.gpush.core.net;

import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.GPushManager;

class UrlConfig {

    private static final String MESSAGE_HOST = "https://messages.sdk-vendor.example";

    static String messageHost() {
        String customInsightHost = GPushManager.getInstance().getPushConfig().getMessageHost();
        if (!TextUtils.isEmpty(customInsightHost)) {
            return customInsightHost;
        } else {
            return MESSAGE_HOST;
        }
    }

}

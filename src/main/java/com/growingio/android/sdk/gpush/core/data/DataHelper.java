/*
 * Persists the last push channel name, token and notification flag in one private
 * SharedPreferences file held in a static field. init must run before any other method, since
 * every read and write dereferences that field. Writes use apply, so they are queued
 * asynchronously.
 */
package com.growingio.android.sdk.gpush.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;

public class DataHelper {

    private static final String SP_NAME = "growing_push_data";

    /**
     * push token相关
     */
    private static final String KEY_PUSH_CHANNEL = "GROWING_PUSH_CHANNEL";
    private static final String KEY_PUSH_TOKEN = "GROWING_PUSH_TOKEN";
    private static final String KEY_NOTIFICATION_ENABLED = "GROWING_NOTIFICATION_ENABLED";

    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getPushChannel() {
        // Returns an empty string when nothing has been saved or after clearPushToken.
        return sSharedPreferences.getString(KEY_PUSH_CHANNEL, "");
    }

    public static String getPushToken() {
        return sSharedPreferences.getString(KEY_PUSH_TOKEN, "");
    }

    public static void savePushToken(PushChannel pushChannel, String token, boolean isNotificationEnabled) {
        // An empty or null token is ignored, leaving any earlier channel and token in place.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        sSharedPreferences.edit()
                .putString(KEY_PUSH_CHANNEL, pushChannel.getChannelName())
                .putString(KEY_PUSH_TOKEN, token)
                .putBoolean(KEY_NOTIFICATION_ENABLED, isNotificationEnabled)
                .apply();
    }

    public static void clearPushToken() {
        // Only the channel and token are removed; the notification flag stays stored.
        sSharedPreferences.edit()
                .remove(KEY_PUSH_CHANNEL)
                .remove(KEY_PUSH_TOKEN)
                .apply();
    }

}

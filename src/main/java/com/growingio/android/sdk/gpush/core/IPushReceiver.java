/*
 * The push callbacks an app receives: GPushMessageReceiver turns the SDK's broadcast into these
 * calls, and the app's receiver implements them.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.message.GPushMessage;

public interface IPushReceiver {
    /**
     * 推送通道注册成功，得到 push token
     */
    void onRegister(Context context, PushChannel pushChannel, String pushToken);

    /**
     * 推送通道已注销
     */
    void onUnregister(Context context);

    /**
     * 通知栏消息被点击
     */
    void onNotificationMessageClicked(Context context, GPushMessage pushMessage);
}

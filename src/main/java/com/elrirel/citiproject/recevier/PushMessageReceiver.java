/*
 * Receives push channel callbacks through GPushMessageReceiver and only logs them, at error level
 * under the PushMessageReceiver tag. It logs registration with its channel name and token,
 * unregistration, and clicks on notification messages.
 */
package com.elrirel.citiproject.recevier;

import android.content.Context;
import android.util.Log;

import com.growingio.android.sdk.gpush.core.GPushMessageReceiver;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushMessage;

public class PushMessageReceiver extends GPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    /**
     * 当推送通道注册后回调该方法
     *
     * @param pushChannel push通道
     * @param pushToken   push token
     */
    @Override
    public void onRegister(Context context, PushChannel pushChannel, String pushToken) {
        // The push token goes into the log in full.
        Log.e(TAG, "onRegister: channel = " + pushChannel.getChannelName() + ", pushToken = "
                + pushToken);
    }

    /**
     * 当推送通道注销后回调该方法
     */
    @Override
    public void onUnregister(Context context) {
        Log.e(TAG, "onUnregister: ");
    }

    /**
     * 当通知栏消息被用户点击打开后回调该方法
     */

    @Override
    public void onNotificationMessageClicked(Context context, GPushMessage pushMessage) {
        // The message is logged through its toString.
        Log.e(TAG, "onNotificationMessageClicked: " + pushMessage.toString());
    }

}

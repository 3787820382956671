/*
 * Turns push-channel command results into side effects. A token command (type 1, result 0) first
 * uploads the token as visitor attributes, together with the channel name, package, notification
 * state and device brand. Every command is then broadcast to the app's own package. The token is
 * persisted through DataHelper only inside the upload's success callback. The register callback
 * from GPushManager hears about registration and token saving as separate events. Unregistration
 * reuses dispatch with a built command and clears the stored token afterwards.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.GPushManager;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.IBuryService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushCommandDispatcher {

    private static final String TAG = "PushCommandDispatcher";
    private static final String VISITOR_PUSH_PACKAGE = "gio_push_package";
    private static final String VISITOR_PUSH_TOKEN = "gio_push_token";
    private static final String VISITOR_PUSH_CHANNEL = "gio_push_channel";
    private static final String VISITOR_NOTIFICATION_ENABLED = "gio_notification_enabled";
    private static final String VISITOR_PUSH_DEVICE_BRAND = "gio_push_device_brand";

    public static void dispatch(Context context, GPushCommand pushCommand) {
        Logger.d(TAG, "dispatch: " + pushCommand.toString());
        // Missing arguments stay null instead of failing, so a token command with an empty
        // argument list goes on with a null token.
        List<String> arguments = pushCommand.getCommandArguments();
        String cmdArg1 = null;
        if (arguments != null && arguments.size() > 0) {
            cmdArg1 = arguments.get(0);
        }
        String cmdArg2 = null;
        if (arguments != null && arguments.size() > 1) {
            cmdArg2 = arguments.get(1);
        }
        // 优先记录推送Token（如果完成第一步，同时上报Token到SaaS，那么通知用户Token注册结果），再发送广播
        // 当生成Token时
        if (pushCommand.getCommandType() == 1 &&
                pushCommand.getResultCode() == 0) {
            savePushToken(context, pushCommand.getPushChannel(), cmdArg1);
            // This fires as soon as the upload call returns, whatever its outcome; whether the
            // token was actually saved arrives later through onSaveTokenSuccess or
            // onSaveTokenFailed.
            GPushManager.getInstance().getPushRegisterCallback().onRegisterSuccess();
        }
        // 回调
        sendCommandToReceiver(context, pushCommand);
    }

    /**
     * The command has type 2, so it misses the token branch in dispatch and is only broadcast.
     */
    public static void dispatchUnregisterCommand(Context context, PushChannel channel) {
        if (channel == null) {
            return;
        }
        GPushCommand command = new GPushCommand();
        command.setCommandType(2);
        command.setResultCode(0);
        command.setPushChannel(channel);
        dispatch(context, command);
        // The stored token is cleared only after the unregister broadcast has been sent.
        DataHelper.clearPushToken();
    }

    /**
     * The failure callback fires before the context check, so it is reported even with a null
     * context. The upload that follows resends whatever token DataHelper still holds, with the
     * current notification state.
     */
    public static void dispatchRegisterFailed(Context context, PushChannel pushChannel) {

        Logger.e(TAG, "push registration failed, please refer to the relevant vendor documentation");
        GPushManager.getInstance().getPushRegisterCallback().onRegisterFailed();
        if (context != null) {
            boolean isNotificationEnabled = SystemUtil.isNotificationEnabled(context);
            uploadVisitorPushToken(pushChannel, DataHelper.getPushToken(), isNotificationEnabled);
        }

    }

    /**
     * The extra key is the simple class name, so receivers must read the command back with that
     * same key.
     */
    private static void sendCommandToReceiver(Context context, GPushCommand pushCommand) {
        Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
        intent.putExtra(GPushCommand.class.getSimpleName(), pushCommand);
        SystemUtil.sendBroadcast(context, intent, context.getPackageName());
    }

    private static void savePushToken(Context context, PushChannel pushChannel, String pushToken) {
        // Notification state is sampled now and travels with the token through the upload and, on
        // success, into DataHelper.
        boolean isNotificationEnabled = SystemUtil.isNotificationEnabled(context);
        // 触发事件
        uploadVisitorPushToken(pushChannel, pushToken, isNotificationEnabled);
    }

    /**
     * If building the JSON fails, the method returns after logging, and neither save callback is
     * ever called; pushChannel must be non-null.
     */
    private static void uploadVisitorPushToken(final PushChannel pushChannel, final String pushToken, final boolean isNotificationEnabled) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VISITOR_PUSH_CHANNEL, pushChannel.getChannelName());
            jsonObject.put(VISITOR_PUSH_TOKEN, pushToken);
            jsonObject.put(VISITOR_PUSH_PACKAGE, BuryService.get().getSPN());
            jsonObject.put(VISITOR_NOTIFICATION_ENABLED, isNotificationEnabled);
            jsonObject.put(VISITOR_PUSH_DEVICE_BRAND, Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return;
        }
        // The same attributes are first handed to setVisitor, then sent right away. Only the
        // immediate send's success persists the token, so after a failed upload DataHelper keeps
        // its previous token.
        BuryService.get().setVisitor(jsonObject);
        BuryService.get().setVisitorImmediately(jsonObject, new IBuryService.Callback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "upload visitor push token successfully");
                DataHelper.savePushToken(pushChannel, pushToken, isNotificationEnabled);
                GPushManager.getInstance().getPushRegisterCallback().onSaveTokenSuccess();
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.e(TAG, "upload visitor push token failed. errorCode = " + errorCode);
                GPushManager.getInstance().getPushRegisterCallback().onSaveTokenFailed();
            }
        });
    }
}

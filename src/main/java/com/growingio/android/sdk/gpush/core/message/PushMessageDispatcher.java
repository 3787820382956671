/*
 * Routes an incoming push message. A notification message (type 3) runs the click action chosen by
 * its action type and then reports a click event. Any other message is broadcast to the app's own
 * package for the app to handle. The click actions are: launch the app, view a URI, start an
 * Activity named by class, or broadcast the message. Each start uses FLAG_ACTIVITY_NEW_TASK
 * because the context need not be an Activity.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageDispatcher {
    private static final String TAG = "PushMessageDispatcher";

    // 用户点击的消息的内置数据
    private static final String EVENT_PARAM_NAME = "gio_push_message_name";
    private static final String EVENT_PARAM_TITLE = "gio_push_message_title";
    private static final String EVENT_PARAM_BRAND = "gio_push_device_brand";
    private static final String EVENT_PARAM_CHANNEL = "gio_push_channel";

    /**
     * Event name under which clicks are tracked in postNotificationMessageClickedEvent.
     */
    private static final String EVENT_PUSH_MESSAGE_CLICKED = "gio_push_message_clicked";


    public static void dispatch(Context context, OriginalPushMessage pushMessage) {
        // 如果是通知消息，那么根据点击动作启动结果；
        if (pushMessage.getMessageType() == 3) {
            // 通知消息的动作执行捕获
            onNotificationMessageClicked(context, pushMessage);
        } else {
            // 透传时，将消息发送到订阅这里，交给外部应用处理
            Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
            intent.putExtra(OriginalPushMessage.class.getSimpleName(), pushMessage);
            SystemUtil.sendBroadcast(context, intent, context.getPackageName());
        }
    }

    private static void onNotificationMessageClicked(Context context, OriginalPushMessage pushMessage) {
        // Action types outside 1 to 4 match no case and do nothing, but the click event below is
        // still posted.
        switch (pushMessage.getActionType()) {
            case 1:
                openApp(context, pushMessage);
                break;
            case 2:
                String uri = pushMessage.getActionTarget();
                if (!TextUtils.isEmpty(uri)) {
                    openUri(context, uri);
                }
                break;
            case 3:
                openInternalPage(context, pushMessage);
                break;
            case 4:
                customAction(context, pushMessage);
                break;
        }
        // 记录用户点击事件
        postNotificationMessageClickedEvent(pushMessage);
    }

    /**
     * The message name is preferred; the title is sent only when the name is empty, so exactly one
     * of the two keys is set.
     */
    private static void postNotificationMessageClickedEvent(OriginalPushMessage pushMessage) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pushMessage.getMessageName())) {
                params.put(EVENT_PARAM_NAME, pushMessage.getMessageName());
            } else {
                params.put(EVENT_PARAM_TITLE, pushMessage.getTitle());
            }
            params.put(EVENT_PARAM_BRAND, Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            params.put(EVENT_PARAM_CHANNEL, pushMessage.getPushChannel().getChannelName());

            Map<String, String> collectedDataMap = pushMessage.getCollectedData();
            // Collected data is copied last, so a key such as gio_push_channel in it replaces the
            // built-in value; the map is iterated directly and must be non-null.
            for (String key : collectedDataMap.keySet()) {
                params.put(key, collectedDataMap.get(key));
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return;
        }
        // The null callback means the outcome of the immediate track is not observed.
        BuryService.get().trackImmediately(EVENT_PUSH_MESSAGE_CLICKED, params, null);
    }

    private static void openUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 如果启动不了，会抛出异常；this context has no physical activities
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is not caught here. It leaves dispatch before the click
        // event is posted.
        context.startActivity(intent);
    }

    /**
     * getLaunchIntentForPackage gives null when the app has no launcher entry; the method then
     * returns quietly and the click is still tracked.
     */
    private static void openApp(Context context, OriginalPushMessage pushMessage) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }

        // Every extra is copied as a String extra onto the launch intent.
        Map<String, String> extra = pushMessage.getExtra();
        for (String key : extra.keySet()) {
            intent.putExtra(key, extra.get(key));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The action target is a fully qualified class name loaded by reflection. Only subclasses of
     * Activity are started; anything else is logged.
     */
    private static void openInternalPage(Context context, OriginalPushMessage pushMessage) {
        String clazz = pushMessage.getActionTarget();

        if (TextUtils.isEmpty(clazz)) {
            return;
        }
        try {
            Class<Activity> activityClazz = Activity.class;
            Class realClazz = Class.forName(clazz);
            if (activityClazz.isAssignableFrom(realClazz)) {
                Intent intent = new Intent(context, realClazz);

                Map<String, String> extra = pushMessage.getExtra();
                for (String key : extra.keySet()) {
                    intent.putExtra(key, extra.get(key));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Logger.e(TAG, clazz + " is not valid Activity Class!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This builds the same broadcast as the pass-through path in dispatch. Receivers can tell the
     * two apart only from the message's own fields, such as its action type.
     */
    private static void customAction(Context context, OriginalPushMessage pushMessage) {
        // 指定目标消息给应用订阅
        Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
        intent.putExtra(OriginalPushMessage.class.getSimpleName(), pushMessage);
        SystemUtil.sendBroadcast(context, intent, context.getPackageName());
    }
}

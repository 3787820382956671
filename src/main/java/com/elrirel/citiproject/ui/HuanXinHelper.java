/*
 * A process-wide singleton around the Hyphenate EMClient. init sets up the SDK and its listeners.
 * loginIM and logoutIM report each outcome to the page through CPCallBackJSUtil, keep
 * CPPluginNameSet.isLoginIM in step with the SDK, and show or hide the floating message button.
 * Incoming text invitations open ConferenceActivity, command messages become EventBus posts or a
 * hang-up callback, and any disconnect opens ShowAlertActivity. Conference screens register
 * through pushActivity and popActivity, and popping the screen that set the hang-up listener
 * clears it.
 */
package com.elrirel.citiproject.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.dialog.ui.ShowAlertActivity;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.recevier.CallReceiver;
import com.elrirel.citiproject.recevier.HeadsetReceiver;
import com.elrirel.citiproject.ui.chatui.ui.ConferenceActivity;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.view.MessageConversation;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信（IM/会议）帮助类：登录、登出，会议页面栈，挂断监听，
 * 以及把对方发来的消息转成App的动作：
 * 会议邀请（带 conferenceId/password/msg_extension 的文本消息）→ 会议来电页面；
 * 透传消息 type 7 挂断、8 关闭屏幕共享、10 弹窗提示；连接断开 → 重新登录提示页面。
 */
public class HuanXinHelper {
    private static final String TAG = "HuanXinHelper";
    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static HuanXinHelper instance;

    /**
     * Registered activities, newest at index 0, without duplicates.
     */
    private final List<Activity> activityList = new ArrayList<>();
    /**
     * Called when a hang-up command arrives while a call is ringing.
     */
    private HangupListener hangupListener;
    /** 来电广播与耳机广播注册在哪个Context上 */
    private Context registeredContext;

    public static synchronized HuanXinHelper getInstance() {
        if (instance == null) {
            instance = new HuanXinHelper();
        }
        return instance;
    }

    /**
     * 初始化SDK并注册监听：消息、连接状态、来电广播（CallReceiver）和耳机插拔（HeadsetReceiver）
     */
    public void init(Context context) {
        // The SDK and receivers are tied to the application context, so they outlive whichever
        // activity called init.
        Context app = context.getApplicationContext();
        EMClient client = EMClient.getInstance();
        // getContext() stays null until the SDK is initialized, so SDK setup runs once. Later
        // calls only attach the listeners again.
        if (client.getContext() == null) {
            client.init(app, new EMOptions());
        }
        client.chatManager().addMessageListener(messageListener);
        client.addConnectionListener(connectionListener);
        // The application context is the same object on every call, so the first call registers
        // both receivers and later calls skip this block.
        if (registeredContext != app) {
            app.registerReceiver(new CallReceiver(), new IntentFilter(client.callManager().getIncomingCallBroadcastAction()));
            app.registerReceiver(new HeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registeredContext = app;
        }
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * H5 loginIM：参数 {"username","password"}，登录成功回调 success，失败回调 error
     */
    public void loginIM(final WebView webView, final String action, JSONObject json) throws JSONException {
        // init runs first so that the SDK and its listeners exist even when login is the first use
        // of this helper.
        init(MyApplication.getInstance());
        final String username = json.getString("username");
        EMClient.getInstance().login(username, json.getString("password"), new EMCallBack() {
            @Override
            public void onSuccess() {
                CPPluginNameSet.isLoginIM = true;
                JSONObject result = new JSONObject();
                try {
                    // The success payload is {"username": name}. put only fails on a null key or a
                    // non-finite number, and neither can happen here.
                    result.put("username", username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CPCallBackJSUtil.callBackJs(webView, action, result, true);
                setMessageButton(webView, true);
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "login failed " + code + ", " + error);
                // After a failure the flag is read back from the SDK instead of being set to
                // false, so a session that is still logged in stays marked as logged in.
                CPPluginNameSet.isLoginIM = isLoggedIn();
                CPCallBackJSUtil.callBackError(webView, action, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * H5 logoutIM：登出环信
     */
    public void logoutIM(final WebView webView, final String action) {
        // Passing true asks the SDK to unbind the push token as part of logout.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                CPPluginNameSet.isLoginIM = false;
                CPCallBackJSUtil.callBackJs(webView, action, new JSONObject(), true);
                setMessageButton(webView, false);
            }

            @Override
            public void onError(int code, String error) {
                CPPluginNameSet.isLoginIM = isLoggedIn();
                CPCallBackJSUtil.callBackError(webView, action, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 消息悬浮按钮（点击打开会话列表）：登录成功时显示（需要悬浮窗权限），登出时收起
     */
    private static void setMessageButton(WebView webView, final boolean show) {
        // Posted to the WebView's UI thread, so the floating window is only touched there,
        // whatever thread the callback runs on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                MessageConversation button = MessageConversation.getInstance(MyApplication.getInstance());
                if (!show) {
                    button.dismiss();
                } else if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(MyApplication.getInstance())) {
                    // Below API 23 the button is shown without a check. From 23 on it is shown
                    // only if drawing over other apps is allowed; otherwise nothing happens.
                    button.show();
                }
            }
        });
    }

    public void pushActivity(Activity activity) {
        // The newest activity goes to index 0. Pushing one that is already present keeps its old
        // position.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
        // This is an identity comparison, so only the activity registered as the hang-up listener
        // clears it. Popping any other activity leaves that listener in place.
        if (hangupListener == activity) {
            hangupListener = null;
        }
    }

    public void setHangupListener(HangupListener hangupListener) {
        this.hangupListener = hangupListener;
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Only messages with a non-empty conferenceId attribute are treated as
                // invitations; all others are skipped.
                String confId = message.getStringAttribute("conferenceId", "");
                if (confId.isEmpty()) {
                    continue;
                }
                //会议邀请：正在响铃或通话中时不再接新的邀请
                if (ConferenceActivity.userCalling || ConferenceActivity.talking) {
                    // While the phone is ringing or in a call, further invitations are dropped,
                    // not queued.
                    continue;
                }
                // The sender is the fallback inviter, and an "inviter" field in msg_extension
                // overrides it. A missing msg_extension parses as "{}", which leaves no group.
                String inviter = message.getFrom();
                String groupId = null;
                try {
                    JSONObject extension = new JSONObject(message.getStringAttribute("msg_extension", "{}"));
                    inviter = extension.optString("inviter", inviter);
                    // group_id becomes null when it is absent or JSON null, so the call screen
                    // never gets the literal string "null" that optString would give.
                    groupId = extension.has("group_id") && !extension.isNull("group_id") ? extension.getString("group_id") : null;
                } catch (JSONException e) {
                    // If the extension JSON is malformed, the error is logged and the invitation
                    // still opens, with the sender as inviter and no group.
                    e.printStackTrace();
                }
                CPPluginNameSet.huanXinToId = message.getFrom();
                ConferenceActivity.receiveConferenceCall(MyApplication.getInstance(), confId,
                        message.getStringAttribute("password", ""), inviter, groupId);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                try {
                    // The command's action string must be a JSON object holding an int "type". A
                    // non-JSON action is logged and skipped, and a missing type reads as 0.
                    JSONObject body = new JSONObject(((EMCmdMessageBody) message.getBody()).action());
                    onCmd(body.optInt("type"), body);
                } catch (JSONException e) {
                    Log.e(TAG, "cmd " + message.getBody() + ": " + e);
                }
            }
        }
    };

    private void onCmd(int type, JSONObject body) {
        switch (type) {
            // While ringing with a listener set, either hang-up type closes the incoming call.
            // Otherwise, during a call only hangUp ends the conference, so HANGUP_OTHER_DEVICE is
            // ignored. If neither condition holds, nothing happens.
            case CPPluginNameSet.hangUp:
            case CPPluginNameSet.HANGUP_OTHER_DEVICE:
                //响铃中：关闭来电；通话中（对方挂断）：结束会议
                if (ConferenceActivity.userCalling && hangupListener != null) {
                    hangupListener.onHangup();
                } else if (ConferenceActivity.talking && type == CPPluginNameSet.hangUp) {
                    EventBus.getDefault().post(new CPTransmitMessageBean("exitCall", "", ""));
                }
                break;
            case CPPluginNameSet.stopDeskShare:
                EventBus.getDefault().post(new CPTransmitMessageBean("closeDeskShare", "", ""));
                break;
            case CPPluginNameSet.alertMessage: {
                //message 为文本，或 {"type":弹窗类型,"message":文本}
                JSONObject alert = body.optJSONObject("message");
                // For example, a message of {"type":2,"message":"Hi"} posts showAlert with type
                // "2" and text "Hi", while a plain string "Hi" posts type "0" and "Hi".
                String alertType = alert == null ? "0" : String.valueOf(alert.optInt("type"));
                String text = alert == null ? body.optString("message") : alert.optString("message");
                EventBus.getDefault().post(new CPTransmitMessageBean("showAlert", alertType, text));
                break;
            }
        }
    }

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int errorCode) {
            Log.e(TAG, "disconnected " + errorCode);
            // The login flag is refreshed from the SDK for every error code. NEW_TASK is required
            // because the activity is started from the application context, not from an activity.
            CPPluginNameSet.isLoginIM = isLoggedIn();
            Context context = MyApplication.getInstance();
            context.startActivity(new Intent(context, ShowAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };
}

/*
 * Turns stages of the in-app messaging flow into tracking events sent through BuryService: startup
 * configuration, fetched messages, popup switching, app-open, popup hits and errors. Every stage
 * method builds a text description and passes it through the three-argument track. That method
 * wraps a non-null value in a one-key JSON object and sends the event name with no properties when
 * the value is null. The class holds no state, so its methods can be called in any order.
 */
package com.growingio.android.sdk.gtouch.utils;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.data.entity.BannerInfo;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.SplashContent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各阶段数据上报类
 */
public class DebugTrackHelper {
    private static final String TAG = "DebugTrackHelper";

    /**
     * Event names; the config event is shared by initStage and enableEventPopupStage.
     */
    private static final String GIO_TOUCH_CONFIG_CHANGED = "gio_touch_config_change";
    private static final String GIO_TOUCH_MESSAGE_CHANGE = "gio_touch_message_change";
    private static final String GIO_TOUCH_APP_OPEN = "gio_touch_app_open";
    private static final String GIO_TOUCH_HIT_EVENT_POPUP = "gio_touch_hit_event_popup";
    private static final String GIO_TOUCH_EXCEPTION = "gio_touch_exception";

    /**
     * Default property key, used unless the caller supplies its own key, as hitEventPopupStage
     * does.
     */
    private static final String EVENT_NAME = "description";
    private static final String IN_APP_MESSAGE_NAME = "in_app_message_name";

    public static void track(String eventName, String eventValue) {
        track(eventName, null, eventValue);
    }

    /**
     * An empty or null event name drops the call. Example: track("x", null, "v") sends x with
     * {"description":"v"}, while a null value sends x with no properties. If building the JSON
     * fails, the error is logged and nothing is sent.
     */
    public static void track(String eventName, String eventNameKey, String eventValue) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (eventValue != null) {
            JSONObject properties = new JSONObject();
            try {
                String key = eventNameKey != null ? eventNameKey : EVENT_NAME;
                properties.put(key, eventValue);
            } catch (JSONException e) {
                Logger.d(TAG, e.getMessage());
                return;
            }
            BuryService.get().track(eventName, properties);
        } else {
            BuryService.get().track(eventName);
        }
    }

    /**
     * 初始化配置数据上报
     */
    public static void initStage(GTouchConfig config) {
        if (config == null) {
            return;
        }
        // Example: popup on, timeout 3000, push off and exception upload on give the prefix
        // followed by "，弹窗打开，弹窗超时3000ms，推送关闭，异常上报打开".
        StringBuilder sb = new StringBuilder();
        String openEvent = config.isEventPopupEnable() ? "，弹窗打开" : "，弹窗关闭";
        String timeoutInfo = String.format("，弹窗超时%sms", config.getEventPopupShowTimeout());
        String openPush = config.isPushEnable() ? "，推送打开" : "，推送关闭";
        String openUpload = config.isUploadExceptionEnable() ? "，异常上报打开" : "，异常上报关闭";
        sb.append("初始化触达v1.4.6")
                .append(openEvent).append(timeoutInfo).append(openPush).append(openUpload);
        track(GIO_TOUCH_CONFIG_CHANGED, sb.toString());
    }

    /**
     * 解析消息数据上报
     *
     * @param touchEventConfig 拉取到的消息
     */
    public static void parseDataStage(TouchEventConfig touchEventConfig) {
        if (touchEventConfig == null) {
            return;
        }
        // Lists every popup, banner and splash name with a type prefix, each followed by a
        // full-width comma.
        StringBuffer sb = new StringBuffer();
        if (touchEventConfig.getPopupWindows() != null) {
            for (PopupWindowEvent item : touchEventConfig.getPopupWindows()) {
                sb.append("popup-").append(item.getName()).append("，");
            }
        }
        if (touchEventConfig.getBanners() != null) {
            for (BannerInfo item : touchEventConfig.getBanners()) {
                sb.append("banner-").append(item.getName()).append("，");
            }
        }
        if (touchEventConfig.getSplashs() != null) {
            for (SplashContent item : touchEventConfig.getSplashs()) {
                sb.append("splash-").append(item.getName()).append("，");
            }
        }
        // Drops the trailing separator, so popups A and B give "popup-A，popup-B". With nothing
        // listed the string stays empty, and it is still sent as a property because it is not
        // null.
        int length = sb.length();
        if (length > 0 && sb.charAt(length - 1) == '，') {
            sb.deleteCharAt(length - 1);
        }
        track(GIO_TOUCH_MESSAGE_CHANGE, sb.toString());
    }

    /**
     * 配置修改了数据上报
     */
    public static void enableEventPopupStage(boolean isEnableEventPopup, boolean generateOpenEvent) {
        StringBuffer sb = new StringBuffer(isEnableEventPopup ? "弹窗打开" : "弹窗关闭");
        if (generateOpenEvent) {
            sb.append("，同时产生一个AppOpen事件");
        }
        track(GIO_TOUCH_CONFIG_CHANGED, sb.toString());
    }

    /**
     * 产生OPEN事件数据上报
     */
    public static void appOpenEventStage() {
        // A null value makes track send the event without any properties.
        track(GIO_TOUCH_APP_OPEN, null);
    }

    /**
     * 弹窗命中上报
     */
    public static void hitEventPopupStage(String eventType) {
        track(GIO_TOUCH_HIT_EVENT_POPUP, IN_APP_MESSAGE_NAME, eventType);
    }

    /**
     * 异常数据上报
     */
    public static void exceptionStage(String descript) {
        // A null description also yields an event without properties.
        track(GIO_TOUCH_EXCEPTION, descript);
    }
}

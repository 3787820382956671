/*
 * Static public facade: every call forwards to the GTouchManager singleton, to BannerHelper or to
 * GTouchSdk, so callers never hold an instance. startWithConfig hands the context and config to
 * the manager, and the popup, push and loader calls then act on the manager's state. The two
 * loader methods wrap the caller's callback in an adapter that logs or reshapes the result before
 * passing it on. Both loaders return early without making a request when their input is missing.
 */
package com.growingio.android.sdk.gtouch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;
import com.growingio.android.sdk.gtouch.widget.banner.BannerHelper;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;
import com.growingio.android.sdk.gtouch.widget.banner.listener.CompletionCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GrowingTouch {

    private static final String TAG = "GrowingTouch";

    /**
     * 启动GrowingTouch
     *
     * @param context
     * @param config
     */
    public static void startWithConfig(Context context, GTouchConfig config) {
        GTouchManager.getInstance().startWithConfigSafely(context, config);
    }

    /**
     * 配置GTouch弹窗是否启用，为 true 时启用，为 false 时禁用。
     *
     * @param enable 弹窗启用状态
     */
    public static void setEventPopupEnable(boolean enable) {
        // The debug stage is recorded before the manager switches popup state.
        DebugTrackHelper.enableEventPopupStage(enable, false);
        if (enable) {
            GTouchManager.getInstance().enableEventPopup();
        } else {
            GTouchManager.getInstance().disableEventPopup();
        }
    }

    /**
     * 启用 GTouch 弹窗并生成 AppOpen 事件。
     */
    public static void enableEventPopupAndGenerateAppOpenEvent() {
        // Same debug stage call as setEventPopupEnable, but with the second flag set to true.
        DebugTrackHelper.enableEventPopupStage(true, true);
        GTouchManager.getInstance().enableEventPopupAndGenerateAppOpenEvent();
    }


    /**
     * 获取 GTouch 弹窗是否启用
     *
     * @return 启用为 true ，禁用为 false。
     */
    public static boolean isEventPopupEnabled() {
        // Reads the flag from the manager's current GTouchConfig; no popup state is kept in this
        // class.
        return GTouchManager.getInstance().getTouchConfig().isEventPopupEnable();
    }

    /**
     * 获取弹窗是否正在显示
     *
     * @return 正在显示为 true,未显示则为 false
     */
    public static boolean isEventPopupShowing() {
        return GTouchManager.getInstance().isEventPopupShowing();
    }

    /**
     * 获取 GTouch SDK 版本号。
     *
     * @return version
     */
    public static String sdkVersion() {
        return GTouchSdk.getVersionName();
    }

    /**
     * 注册 push 功能
     */
    public static void registerPush() {
        GTouchManager.getInstance().registerPush();
    }

    /**
     * 解注册 push 功能
     */
    public static void unRegisterPush() {
        GTouchManager.getInstance().unRegisterPush();
    }

    /**
     * 根据 bannerKey 加载 BannerData，bannerKey 为空时在 debug 模式下抛出 GTouchSDKException
     *
     * @see BannerData
     * @see BannerDataCallback
     */
    public static void loadBannerData(@NonNull String bannerKey, @NonNull final BannerDataCallback callback) throws GTouchSDKException {
        // TextUtils.isEmpty catches both null and "" keys. Outside debug mode the call only logs
        // and returns, so the caller's callback is never invoked.
        if (TextUtils.isEmpty(bannerKey)) {
            Logger.e(TAG, "BannerKey is NULL");
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException("BannerKey is NULL");
            }
            return;
        }
        // Wraps the caller's callback so that success is logged before it is forwarded; failures
        // pass through with the same code and message.
        BannerHelper.loadBannerData(bannerKey, new BannerDataCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                Logger.d(TAG, "loadData success");
                callback.onSuccess(bannerData);
            }

            @Override
            public void onLoadFailed(int errorCode, String message) {
                callback.onLoadFailed(errorCode, message);
            }
        });
    }

    /**
     * 加载PopupWindowEvents
     * see {@link PopupWindowEvent}
     * see {@link CompletionCallback}
     */
    public static void loadPopupWindowEvents(@NonNull final CompletionCallback<List<PopupWindowEvent>> callback) {
        // A null callback ends the call before any request is made, since there would be nowhere
        // to deliver the result.
        if (callback == null) {
            return;
        }
        GTouchManager.getInstance().getTouchEventConfig(new DataCallback<TouchEventConfig>() {
            @Override
            public void onSuccess(TouchEventConfig eventConfig, Map<String, List<String>> headers) {
                // The popup list is handed out as a read-only view, so callers cannot change the
                // list held by the TouchEventConfig; the response headers are dropped.
                callback.onSuccess(Collections.unmodifiableList(eventConfig.getPopupWindows()));
            }

            @Override
            public void onFailed(int errorCode) {
                // DataCallback failures carry only a status code, so no message text is available
                // to pass on.
                callback.onFailed(errorCode, "");
            }
        });
    }
}

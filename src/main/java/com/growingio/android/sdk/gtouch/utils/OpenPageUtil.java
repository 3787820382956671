/*
 * Opens the target of a link from a message. http and https links go to the built-in preview
 * activity. GInApp links either open a predefined page or start an app activity named by class,
 * and any other scheme is ignored. Each path needs a foreground activity from GTouchManager and
 * does nothing without one.
 */
package com.growingio.android.sdk.gtouch.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.permission.PermissionChecker;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.PreviewDetailsActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OpenPageUtil {
    private static final String TAG = "OpenPageUtil";

    /**
     * 跳转到指定的链接
     *
     * @param targetUrl 跳转的页面链接
     */
    public static void showDetails(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        Uri uri = Uri.parse(targetUrl);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            showWebPage(targetUrl);
        } else if ("GInApp".equals(scheme)) {
            String host = uri.getHost();
            if ("app.growingio.com".equals(host)) {
                String path = uri.getPath();
                showPredefinePage(path);
            } else {
                Map<String, String> params = new HashMap<>();
                Set<String> names = uri.getQueryParameterNames();
                for (String name : names) {
                    String param = uri.getQueryParameter(name);
                    if (!TextUtils.isEmpty(param)) {
                        params.put(name, param);
                    }
                }
                showInAppPage(host, params);
            }
        }
    }

    /**
     * 展示SDK开发者预定义的跳转页面，目前只支持跳转到系统设置的推送开关页面
     */
    private static void showPredefinePage(String path) {
        Logger.d(TAG, "showPredefinePage path = " + path);
        Activity activity = GTouchManager.getInstance().getForegroundActivity();
        if (activity == null) {
            return;
        }
        // Only this path is acted on; any other path is just logged.
        if ("/notification-settings".equals(path)) {
            PermissionChecker.openNotificationSettings(activity);
        }
    }

    /**
     * 在内置浏览器中打开网页
     */
    private static void showWebPage(String targetUrl) {
        Activity activity = GTouchManager.getInstance().getForegroundActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, PreviewDetailsActivity.class);
            // The URL travels to the preview activity in the action_open_url extra.
            intent.putExtra("action_open_url", targetUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转到自定义的应用内页面
     *
     * @param className 类名
     * @param params    入参
     */
    private static void showInAppPage(String className, Map<String, String> params) {
        // Failures here are caught and logged instead of reaching the caller. Examples are an
        // unknown class name, a null host, or a class that cannot be started as an activity.
        try {
            Class jumpToClass = Class.forName(className);
            Activity activity = GTouchManager.getInstance().getForegroundActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, jumpToClass);
                for (String key : params.keySet()) {
                    intent.putExtra(key, params.get(key));
                }
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}

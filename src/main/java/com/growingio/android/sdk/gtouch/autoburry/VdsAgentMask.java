/*
 * Loads a URL into a web view through the static VdsAgent.loadUrl(View, String), looked up by
 * reflection, so this class has no compile-time dependency on VdsAgent.
 */
package com.growingio.android.sdk.gtouch.autoburry;

import android.view.View;

import com.growingio.android.sdk.common.log.Logger;

import java.lang.reflect.Method;

public class VdsAgentMask {

    private static final String TAG = "VdsAgentMask";
    private static final String VDS_AGENT_CLASS = "com.growingio.android.sdk.autoburry.VdsAgent";

    public static void loadUrl(View webView, String url) {
        try {
            Class<?> vdsAgentClazz = Class.forName(VDS_AGENT_CLASS);
            Method method = vdsAgentClazz.getMethod("loadUrl", View.class, String.class);
            method.invoke(null, webView, url);
            Logger.d(TAG, "Used VdsAgent track WebView");
        } catch (Exception e) {
            Logger.e(TAG, "VdsAgent Class Not Found");
        }
    }
}

/*
 * Keeps one idle TouchWebView for the next popup, so a popup does not pay for a new web view each
 * time. Views are made with the SDK's application context; recycling a view twice, or null, does
 * nothing.
 */
package com.growingio.android.sdk.gtouch.widget.webview;

import android.content.Context;
import android.view.ViewGroup;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchManager;

public final class WebViewPool {
    private static final String TAG = "WebViewPool";
    private static TouchWebView sIdleWebView;

    /**
     * An idle view, or a new one; null before the SDK has a context or when no web view can be
     * made.
     */
    public static synchronized TouchWebView getWebView() {
        Context context = GTouchManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        TouchWebView webView = sIdleWebView;
        sIdleWebView = null;
        if (webView != null && webView.getContext() == context) {
            return webView;
        }
        try {
            return new TouchWebView(context);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * Detaches the view from its dialog, clears its page and hooks, and keeps it as the idle view.
     */
    public static synchronized void recycleWebView(TouchWebView webView) {
        if (webView == null || webView == sIdleWebView) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.setWrapWebViewClient(null);
        webView.setJsEventCallback(null);
        webView.removeJavascriptInterface(PopupWindowInjectedJs.getJsObjectName());
        webView.loadUrl("about:blank");
        if (sIdleWebView != null) {
            sIdleWebView.destroy();
        }
        sIdleWebView = webView;
    }
}

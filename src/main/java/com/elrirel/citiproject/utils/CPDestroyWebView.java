/*
 * Releases a WebView by detaching it from its parent, stopping any load, removing its child views
 * and destroying it; a null WebView is ignored.
 */
package com.elrirel.citiproject.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 页面关闭时释放WebView
 */
public class CPDestroyWebView {

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detaches the view before destroy(), because a WebView should not be destroyed while it
        // is still attached to a view hierarchy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}

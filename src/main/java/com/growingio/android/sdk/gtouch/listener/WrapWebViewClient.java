/*
 * The touch web view's view of a page load: started, loaded, failed, links and resource requests.
 * Every method does nothing by default; subclasses override what they need.
 */
package com.growingio.android.sdk.gtouch.listener;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WrapWebViewClient {
    public void onPageStarted(WebView webView, String url) {
    }

    public void onLoadSuccess(WebView webView, String url) {
    }

    public void onLoadFailed(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return null;
    }
}

/*
 * A WebViewClient that sends tel links, and links containing alipays, to EventBus as
 * CPTransmitBean events. Links containing appsup are left for the WebView to load, and every other
 * link is loaded explicitly in the same WebView. When injectJsStr is set, it runs in the page both
 * at page start and at page finish. SSL errors cancel the load, and other load errors are ignored.
 */
package com.elrirel.citiproject.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.elrirel.citiproject.bean.CPTransmitBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * WebViewClient
 */
@NBSInstrumented
public class CpWbeViewClient extends NBSWebViewClient {
    private boolean cannotLoad;
    private String injectJsStr;

    public String getInjectJsStr() {
        return injectJsStr;
    }

    public void setInjectJsStr(String injectJsStr) {
        this.injectJsStr = injectJsStr;
    }

    /**
     * Reads the cookie string for url through the shared CookieManager; the result is not kept.
     */
    private void getCookie(WebView view, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getCookie(url);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.getUrl().toString();
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        getCookie(view, url);
        if (url.startsWith("tel")) {
            // Drops the first four characters, so for "tel:123" the posted number is "123"; true
            // is then returned, so the WebView does not open the link.
            String number = url.substring(4, url.length());
            EventBus.getDefault().post(new CPTransmitBean("makePhone", "", number, ""));
        } else {
            if(url.contains("appsup")){
                // Returning false hands the URL back to the WebView, which loads it by itself.
                return false;
            }
            if (url.contains("alipays")) {//支付宝支付
                EventBus.getDefault().post(new CPTransmitBean("alipays", "", url, ""));
                // The event is posted and false is returned, so the WebView also goes on with the
                // URL.
                return false;
            }
            // Loading the URL explicitly and then returning true keeps every other navigation
            // inside this WebView.
            view.loadUrl(url);
            VdsAgent.loadUrl((View) view, url);
        }
        return true;

    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        getCookie(view, url);
        // A null injectJsStr skips injection; the empty callback ignores the script's result.
        if (injectJsStr != null) {
            view.evaluateJavascript(injectJsStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        getCookie(view, url);
        if (injectJsStr != null) {
            view.evaluateJavascript(injectJsStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        getCookie(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of any page whose certificate fails validation.
        handler.cancel();
    }
}

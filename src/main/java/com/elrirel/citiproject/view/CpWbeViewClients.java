/*
 * A WebViewClient that reports tel links, alipays links and page-load failures to the rest of the
 * app through EventBus, and otherwise lets the WebView load pages by itself. Connection failures
 * from onReceivedError, and 404 or 500 responses for the main frame, are all posted as a
 * CPTransmitMessageBean with the key httpError and the failing URL or path. A disconnected-network
 * failure also saves its URL in the app's shared preferences under errorUrl. When injectJsStr is
 * set, it is evaluated at both page start and page finish, and SSL errors cancel the load.
 */
package com.elrirel.citiproject.view;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * WEBVIEW
 */
@NBSInstrumented
public class CpWbeViewClients extends NBSWebViewClient {
    private boolean cannotLoad;
    private String preserve = "MIPSS_APP";   //保全
    private String claim = "MCLM2_APP";      //理赔
    private String select = "aqsnew";

    //js注入
    private String injectJsStr;

    public String getInjectJsStr() {
        return injectJsStr;
    }

    public void setInjectJsStr(String injectJsStr) {
        this.injectJsStr = injectJsStr;
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.getUrl().toString();
        }
        return super.shouldInterceptRequest(view, request);
    }

    private void getCookie(WebView view, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getCookie(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The whole URL, scheme included, is posted under the key makePhones, and returning true
        // stops the WebView from opening it.
        if (url.startsWith("tel")) {
            EventBus.getDefault().post(new CPTransmitBean("makePhones", "", url, ""));
            return true;
        } else if (url.contains("alipays")) {//支付宝支付
            EventBus.getDefault().post(new CPTransmitBean("alipays", "", url, ""));
            return false;
        }
        // All other URLs are left for the WebView to load by itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Matched against the error text rather than the code; the failing URL is posted and then
        // written with commit(), which saves synchronously before this method returns.
        if (description.contains("ERR_INTERNET_DISCONNECTED")) {
            Log.i("WebLog", "description:" + description);
            EventBus.getDefault().post(new CPTransmitMessageBean("httpError", "", failingUrl));
            Log.i("WebLog", "failingUrl:" + failingUrl);
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences().edit();
            editor.putString("errorUrl", failingUrl);
            editor.commit();
        }
        // Codes -8, -2 and -6 each post httpError with the failing URL, and any other code is
        // ignored. If a disconnected-network error also carries one of these codes, httpError is
        // posted twice for it.
        switch (errorCode) {
            case -8:
                //连接超时
                EventBus.getDefault().post(new CPTransmitMessageBean("httpError", "", failingUrl));
                break;
            case -2:
                //网络错误
                EventBus.getDefault().post(new CPTransmitMessageBean("httpError", "", failingUrl));
                break;
            case -6:
                EventBus.getDefault().post(new CPTransmitMessageBean("httpError", "", failingUrl));
                break;
            default:
                break;
        }


    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * 加载资源时收到服务器的http错误（状态码>= 400）时回调。
     * 主页面返回404或500时发送httpError事件。
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only the main frame's response counts: a failing image or script inside the page does
        // not raise httpError.
        super.onReceivedHttpError(view, request, errorResponse);
        boolean isMainLogo = request.isForMainFrame();
        if (isMainLogo) {
            //是主页面
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 are reported, so a 403 or 503 passes silently; the event carries
            // only the URL path, without host or query.
            if (404 == statusCode || 500 == statusCode) {
                Log.i("WebLog", "错误路径--》" + request.getUrl().getPath());
                EventBus.getDefault().post(new CPTransmitMessageBean("httpError", "", request.getUrl().getPath()));
            }
        }
    }
}

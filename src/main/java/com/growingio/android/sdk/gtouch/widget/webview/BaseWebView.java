/*
 * Sets up a WebView that loads pages, reports start, failure and success to an optional
 * WrapWebViewClient, and handles in-page commands sent as growing.internal URLs. loadUrl resets
 * two volatile flags and announces the start. The inner client then sets mIsError on main-page
 * errors or on requests the wrapper does not serve, and onPageFinished reports success at most
 * once per load and only if no error was flagged. Navigations go first to dispatchJsEvent, then to
 * the wrapper, then to the default handling. Each callback reads the fields when the event fires,
 * so both setters may be called after construction.
 */
package com.growingio.android.sdk.gtouch.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.listener.JsEventCallback;
import com.growingio.android.sdk.gtouch.listener.WrapWebViewClient;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@SuppressLint("NewApi")
class BaseWebView extends WebView {
    private static final String TAG = "BaseWebView";

    private static final String FAVICON_ICO = "/favicon.ico";

    /**
     * Every in-page command URL starts with this scheme; dispatchJsEvent swallows any URL with
     * this prefix even when it matches none of the three commands below.
     */
    private static final String SCHEME = "growing.internal";
    private static final String CLOSE = SCHEME + "://close-web-view";
    private static final String ERROR = SCHEME + "://gtouch-error";
    private static final String OPEN_URL = SCHEME + "://open-url?url=";

    /**
     * Both flags are written from loadUrl and from client callbacks, hence volatile; mIsError
     * suppresses onLoadSuccess, and mIsFinished limits onPageFinished handling to once per
     * loadUrl.
     */
    private volatile boolean mIsError = false;
    private volatile boolean mIsFinished = false;
    private WrapWebViewClient mWrapWebViewClient;

    private JsEventCallback mJsEventCallback;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    @Override
    public void loadUrl(String url) {
        // 做一些网址加载前的操作，比如 isError 初始化，加载前hook
        mIsFinished = false;
        mIsError = false;
        // The wrapper learns of the start here, because the inner client does not override
        // onPageStarted.
        if (mWrapWebViewClient != null) {
            mWrapWebViewClient.onPageStarted(this, url);
        }
        // 执行loadUrl
        try {
            // 处理系统未处理的NPE异常，比如 BBK H9
            super.loadUrl(url);
        } catch (NullPointerException e) {
            // mWrapWebViewClient.onLoadFailed
            mIsError = true;
            if (mWrapWebViewClient != null) {
                // Code -1 marks a failure that came from the thrown exception rather than from a
                // WebView error callback.
                mWrapWebViewClient.onLoadFailed(this, -1, "NPE in loadUrl(like BBK H9)", url);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // JavaScript and DOM storage are enabled because pages talk to native code through the
        // registered bridge object and the injected gio function.
        WebSettings webSettings = this.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Pages reach the bridge's @JavascriptInterface methods through a global with the name
        // from getJsObjectName.
        addJavascriptInterface(new InjectedJsObject(), InjectedJsObject.getJsObjectName());
        // callback, default client
        this.setWebViewClient(new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order matters: command URLs are consumed first, so the wrapper never sees them,
                // and returning true stops the WebView from navigating.
                return dispatchJsEvent(url)
                        || (mWrapWebViewClient != null && mWrapWebViewClient.
                        shouldOverrideUrlLoading(view, url)) || super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return dispatchJsEvent(url)
                        || (mWrapWebViewClient != null && mWrapWebViewClient.
                        shouldOverrideUrlLoading(webView, url)) || super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.e(TAG, "onReceivedError: errorCode = "
                        + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors for the page icon are logged but not counted as a failed load, so a
                // missing /favicon.ico does not fail a working page.
                if (!isFaviconIco(failingUrl)) {
                    // mWrapWebViewClient.onLoadFailed
                    mIsError = true;
                    if (mWrapWebViewClient != null) {
                        mWrapWebViewClient.onLoadFailed(view, errorCode, description, failingUrl);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.e(TAG, "onReceivedError: errorCode = " + error.getErrorCode() + ", description = " + error.getDescription() + ", failingUrl = " + request.getUrl().toString());
                super.onReceivedError(view, request, error);
                // This overload also fires for subresources, so only main-frame failures that are
                // not the icon mark the load as failed.
                if (!isFaviconIco(request.getUrl().toString()) && request.isForMainFrame()) {
                    // mWrapWebViewClient.onLoadFailed
                    mIsError = true;
                    if (mWrapWebViewClient != null) {
                        mWrapWebViewClient.onLoadFailed(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                }
            }

            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A PNG-typed response with null data answers icon requests locally, so they never
                // reach the network or the wrapper.
                if (isFaviconIco(request.getUrl().toString())) {
                    try {
                        Logger.e(TAG, "should not load favicon.ico");
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                        return null;
                    }
                }
                // mWrapWebViewClient.shouldInterceptRequest
                if (mWrapWebViewClient != null) {
                    WebResourceResponse response = mWrapWebViewClient.shouldInterceptRequest(view, request);
                    if (response != null) {
                        return response;
                    }
                    // mWrapWebViewClient.onLoadFailed
                    mIsError = true;
                    mWrapWebViewClient.onLoadFailed(view, 995, "Html load ERROR", request.getUrl().toString());
                    return null;
                }
                // default
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (isFaviconIco(url)) {
                    try {
                        Logger.e(TAG, "should not load favicon.ico");
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                        return null;
                    }
                }
                // mWrapWebViewClient.shouldInterceptRequest
                if (mWrapWebViewClient != null) {
                    WebResourceResponse response = mWrapWebViewClient.shouldInterceptRequest(view, url);
                    if (response != null) {
                        return response;
                    }
                    // mWrapWebViewClient.onLoadFailed
                    mIsError = true;
                    mWrapWebViewClient.onLoadFailed(view, 995, "Html load ERROR", url);
                    return null;
                }
                // default
                return super.shouldInterceptRequest(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag keeps injection and the success callback to the first finish report
                // after each loadUrl.
                if (!mIsFinished) {
                    mIsFinished = true;
                    // The gio helper is injected after every first finish, failed loads included.
                    injectedGioFun();
                    if (!mIsError && mWrapWebViewClient != null) {
                        // mWrapWebViewClient.onLoadSuccess
                        mWrapWebViewClient.onLoadSuccess(view, url);
                    }
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private boolean isFaviconIco(String url) {
        // Case-insensitive suffix match; a query defeats it, so '/favicon.ico?v=2' is not treated
        // as the icon.
        return url.toLowerCase().endsWith(FAVICON_ICO);
    }

    private void injectedGioFun() {
        // evaluateJavascript exists from KitKat on; other paths run the 'javascript:' URL through
        // super.loadUrl, which skips this class's loadUrl, so the flags and the wrapper are left
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The result is ignored; the empty callback only fills the parameter.
                evaluateJavascript(InjectedJsObject.injectedJsFun(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } catch (Exception e1) {
                // evaluateJavascript 失败时退回 loadUrl 注入
                super.loadUrl(InjectedJsObject.injectedJsFun());
            }
        } else {
            super.loadUrl(InjectedJsObject.injectedJsFun());
        }
    }

    // js 触发的事件
    private boolean dispatchJsEvent(String url) {
        // Without a callback no URL is consumed, not even growing.internal ones, so they fall
        // through to the wrapper and the default handling.
        if (mJsEventCallback == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (CLOSE.equals(url)) {
            mJsEventCallback.closeSelf();
            return true;
        } else if (ERROR.equals(url)) {
            // The error command is swallowed without calling the callback.
            return true;
        } else if (url.startsWith(OPEN_URL)) {
            String replaceUrl = getOpenUrl(url);
            mJsEventCallback.openUrl(replaceUrl);
            return true;
        }
        // 阻止 growing.internal 的事件传递到别处进行加载 url .
        return url.startsWith(SCHEME);
    }

    private String getOpenUrl(String url) {
        return url.substring(OPEN_URL.length());
    }

    public void setJsEventCallback(JsEventCallback callback) {
        mJsEventCallback = callback;
    }

    public void setWrapWebViewClient(WrapWebViewClient wrapWebViewClient) {
        mWrapWebViewClient = wrapWebViewClient;
    }
}

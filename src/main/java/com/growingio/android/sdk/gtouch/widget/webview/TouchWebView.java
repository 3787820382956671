/*
 * The web view a popup is shown in (taken from WebViewPool). Besides BaseWebView's page handling
 * it tells the page when it becomes visible, and closes the popup on the back key the way the
 * page's own close link does.
 */
package com.growingio.android.sdk.gtouch.widget.webview;

import android.content.Context;

import com.growingio.android.sdk.gtouch.listener.JsEventCallback;

public class TouchWebView extends BaseWebView {
    private JsEventCallback mJsEventCallback;

    public TouchWebView(Context context) {
        super(context);
    }

    @Override
    public void setJsEventCallback(JsEventCallback callback) {
        mJsEventCallback = callback;
        super.setJsEventCallback(callback);
    }

    /**
     * The popup is on screen: lets the page know through a "gtouchshow" event on window.
     */
    public void startShowing() {
        evaluateJavascript("window.dispatchEvent && window.dispatchEvent(new Event('gtouchshow'))", null);
    }

    /**
     * Back key: closes the popup as growing.internal://close-web-view would.
     */
    public void closeWindow() {
        if (mJsEventCallback != null) {
            mJsEventCallback.closeSelf();
        }
    }
}

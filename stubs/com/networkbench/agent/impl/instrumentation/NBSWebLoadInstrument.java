// Stand-in for the Tingyun APM agent (not served): WebView client wrapper. Sets the client on the
// WebView, as the real call does (some pages set their client only through this).
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}

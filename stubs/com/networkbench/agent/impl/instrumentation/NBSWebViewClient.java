// Stand-in for the Tingyun APM agent (not served): base WebViewClient the app's clients extend.
// Adds nothing to android.webkit.WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}

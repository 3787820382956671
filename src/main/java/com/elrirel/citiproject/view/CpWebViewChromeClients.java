/*
 * Shows a WebView's load progress on an optional progress bar and hides the bar once loading
 * reaches 100.
 */
package com.elrirel.citiproject.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * H5容器的WebChromeClient：加载进度显示在进度条上，加载完隐藏
 */
public class CpWebViewChromeClients extends WebChromeClient {
    private ProgressBar progressBar;

    public CpWebViewChromeClients(ProgressBar progressBar, Context context, Activity activity) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar is visible for any value below 100 and gone at 100, so a new page load shows
            // it again.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        // Calls super after updating the bar, so the default WebChromeClient behaviour still runs.
        super.onProgressChanged(view, newProgress);
    }
}

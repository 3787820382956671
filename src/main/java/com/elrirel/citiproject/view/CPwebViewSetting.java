/*
 * Applies one set of WebView settings for the app's H5 pages: JavaScript and DOM storage on, wide
 * viewport with overview loading, page zoom with a fixed text size, and a custom user-agent
 * suffix. A null WebView is ignored.
 */
package com.elrirel.citiproject.view;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5容器共用的WebView设置
 */
public class CPwebViewSetting {
    public static void webViewSettings(WebView webView){
        if (webView != null){
            WebSettings settings = webView.getSettings();
            // valueOf looks up the enum constant by its name, giving the same result as
            // RenderPriority.HIGH.
            settings.setRenderPriority(WebSettings.RenderPriority.valueOf("HIGH"));
            //允许访问content URL
            settings.setAllowContentAccess(true);
            //支持viewport元标签
            settings.setUseWideViewPort(true);
            //以概览模式加载页面
            settings.setLoadWithOverviewMode(true);
            //设置WebView能够执行javaScript脚本
            settings.setJavaScriptEnabled(true);
            //启用DOM存储
            settings.setDomStorageEnabled(true);
            settings.supportZoom();
            //使用默认缓存策略
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //设置可以访问文件系统
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            //设置可以打开新的窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //自动加载图片
            settings.setLoadsImagesAutomatically(true);
            //设置编码格式utf-8
            settings.setDefaultTextEncodingName("utf-8");
            // Adds the suffix after the default user agent, keeping the stock text so pages still
            // see the normal browser identity.
            settings.setUserAgentString(settings.getUserAgentString() + " " + "SINO_ANDROID_APP/3.0.0");
            settings.setAllowUniversalAccessFromFileURLs(false);
//文字不缩放，页面可缩放
            settings.setTextZoom(100);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(true);
        }
    }
}

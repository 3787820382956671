/*
 * Second page container, opened over the main one. It builds its WebView with the same showPage
 * setup, loads the "url" extra, and finishes when any closePage message is posted on EventBus.
 * While it is open it publishes its page in the static webView field, which
 * LaunchActivity.answerImages prefers for photo callbacks. It also sets a "CPLoadActivity"
 * preference flag, which onDestroy clears.
 */
package com.elrirel.citiproject;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.bean.CPTransmitLocationBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.CPDestroyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 第二个H5容器：加载启动时给定的地址（extra "url"），收到 closePage 时关闭
 */
public class CPLoadWebViewActivity extends AppCompatActivity {
    public static WebView webView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = LaunchActivity.showPage(this);
        webView = mWebView;
        // commit writes at once, so the flag is set before the page loads.
        MyApplication.getInstance().getSharedPreferences().edit().putBoolean("CPLoadActivity", true).commit();
        EventBus.getDefault().register(this);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CPTransmitMessageBean messageBean) {
        if ("closePage".equals(messageBean.getId())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(CPTransmitLocationBean bean) throws JSONException {
        // Only the "BaiDuMaps" id is handled here; the main container handles "BaiDuMap".
        if ("BaiDuMaps".equals(bean.getId())) {
            CPCallBackJSUtil.callBackJs(mWebView, bean.getAction(), bean.toJson(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching a WebView that is being destroyed.
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().getSharedPreferences().edit().putBoolean("CPLoadActivity", false).commit();
        CPDestroyWebView.destroyWebView(mWebView);
        // Clears the static field only if it still points to this page, so a newer instance's page
        // survives an older instance's late destroy.
        if (webView == mWebView) {
            webView = null;
        }
        mWebView = null;
        super.onDestroy();
    }
}

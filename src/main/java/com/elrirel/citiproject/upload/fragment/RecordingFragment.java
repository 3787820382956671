/*
 * Hosts a recording screen as a web page: after inflating its layout, the fragment builds a
 * WebView inside the message_web frame once the activity exists. It then applies the shared
 * settings helper, the view and chrome clients, a JavaScript bridge and cookie rules. goTo only
 * stores the page address, and each onResume loads the stored address. Lifecycle callbacks also
 * report create, start, resume and pause to the NBS session hooks, which wrap the super calls.
 */
package com.elrirel.citiproject.upload.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrirel.citiproject.CPJsInterface;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.impl.Goto;
import com.elrirel.citiproject.view.CPwebViewSetting;
import com.elrirel.citiproject.view.CpWbeViewClients;
import com.elrirel.citiproject.view.CpWebViewChromeClients;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.elrirel.citiproject.utils.CPDestroyWebView;

/**
 * 录音界面
 */
@NBSInstrumented
public class RecordingFragment extends Fragment implements Goto {
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in onActivityCreated rather than inflated, so it is null until then; onResume checks
     * for that.
     */
    private WebView webView;
    /**
     * Set only by goTo and read by onResume; nothing here clears it.
     */
    private String mUrl;
    private CpWebViewChromeClients cpWebViewChromeClient;
    private CpWbeViewClients cpWbeViewClient;
    private FrameLayout webViewF;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment", container);
        View recordingView = inflater.inflate(R.layout.fragment_recording, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment");
        return recordingView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view from onCreateView, so these lookups need fragment_recording
        // to contain both ids.
        webViewF = (FrameLayout) getView().findViewById(R.id.message_web);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        // Built from the activity context and added to the frame at runtime.
        webView = new WebView(getActivity());
        webViewF.addView(webView);
        CPwebViewSetting.webViewSettings(webView);
        cpWbeViewClient = new CpWbeViewClients();
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(cpWbeViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, cpWbeViewClient);
        }
        // The progress bar found above is passed to the chrome client.
        cpWebViewChromeClient = new CpWebViewChromeClients(progressBar, getContext(), getActivity());
        webView.setWebChromeClient(cpWebViewChromeClient);
        // The same chrome client is also handed to VdsAgent after it is set on the WebView.
        VdsAgent.setWebChromeClient(webView, cpWebViewChromeClient);
        // Pages loaded in this WebView reach CPJsInterface through the JavaScript global
        // AndroidNative.
        webView.addJavascriptInterface(new CPJsInterface(webView),"AndroidNative");
        //下面功能为开启cookies
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // This is a static setting, so it applies to all CookieManager use in the process, not
        // only to this WebView.
        CookieManager.setAcceptFileSchemeCookies(true);
        // setAcceptThirdPartyCookies exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
    }

    @Override
    public void onDestroyView() {
        CPDestroyWebView.destroyWebView(webView);
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment");
        super.onResume();
        // Null before onActivityCreated has run; after that, every resume reloads mUrl, so
        // returning to this screen loads the page again.
        if (webView != null) {
            Log.i("uas","客户列表 ："+mUrl);
            webView.loadUrl(mUrl);
            // VdsAgent is told about the same load right after the WebView starts it.
            VdsAgent.loadUrl((View) webView, mUrl);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment");
    }

    @Override
    public void goTo(String url) {
        // Only records the address; the load happens on the next onResume, so a call made after
        // resume shows nothing until the fragment resumes again.
        this.mUrl = url;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and the end marker follows it, so the framework's
        // creation work falls inside the traced span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Passes whether the fragment is visible at pause time, before the framework's pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.elrirel.citiproject.upload.fragment.RecordingFragment");
    }
}

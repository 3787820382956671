/*
 * Shows a web page inside a fragment. The view is inflated from customer_fragment, a WebView is
 * built into its message_web container once the activity exists, and the page held in mUrl is
 * loaded on every resume. Callers hand over the address through goTo, which only stores it, so a
 * new URL takes effect at the next onResume. Showing the fragment again after a hide reloads the
 * current page. Each lifecycle callback wraps its super call in NBSFragmentSession begin/end
 * calls.
 */
package com.elrirel.citiproject.ui.chatui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@NBSInstrumented
public class CustomerFragment extends Fragment implements Goto {

    public NBSTraceUnit _nbs_trace;
    /**
     * Built in onActivityCreated rather than inflated, so it is null until then; onResume checks
     * for that.
     */
    private WebView webView;
    private FrameLayout webViewF;
    private ProgressBar progressBar;
    private CpWbeViewClients cpWbeViewClient;
    private CpWebViewChromeClients cpWebViewChromeClient;
    /**
     * Prefixed to every message this class logs under the "uas" tag.
     */
    private static final String TAG = CustomerFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment", container);
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.customer_fragment, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView, which has already run at this
        // point.
        webViewF = getView().findViewById(R.id.message_web);
        progressBar = getView().findViewById(R.id.progress_bar);
        // Created with the activity context and added to the FrameLayout at runtime, so the layout
        // holds only the container.
        webView = new WebView(getActivity());
        webViewF.addView(webView);
        // Shared settings are applied before any client is attached or any URL is loaded.
        CPwebViewSetting.webViewSettings(webView);
        cpWbeViewClient = new CpWbeViewClients();
        // The view client is attached through NBSWebLoadInstrument instead of directly on webView.
        NBSWebLoadInstrument.setWebViewClient(webView, cpWbeViewClient);
        cpWebViewChromeClient = new CpWebViewChromeClients(progressBar, getContext(), getActivity());
        webView.setWebChromeClient(cpWebViewChromeClient);
        // The chrome client is already set on webView, and the same instance is also passed to
        // VdsAgent.
        VdsAgent.setWebChromeClient(webView, cpWebViewChromeClient);
        // Page scripts reach CPJsInterface under the global name AndroidNative; the interface is
        // given this WebView.
        webView.addJavascriptInterface(new CPJsInterface(webView), "AndroidNative");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show transactions do not call onResume, so returning to view refreshes the page
        // here instead.
        if (!hidden) {
            Log.d("uas", TAG + "onHiddenChanged: =====");
            webView.reload();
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment");
        super.onResume();
        if (webView != null) {
            Log.i("uas", TAG + "客户列表 ：" + mUrl);
            // Loads whatever the latest goTo stored, and the same call is repeated through
            // VdsAgent.
            webView.loadUrl(mUrl);
            VdsAgent.loadUrl((View) webView, mUrl);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment");
    }

    /**
     * Written only by goTo and read in onResume and in the log line.
     */
    private String mUrl;

    @Override
    public void goTo(String url) {
        Log.d("uas", TAG + "goTo: =====" + url);
        mUrl = url;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the superclass work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Pause is reported along with the current isVisible() value, before the superclass
        // pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment");
    }

}

/*
 * Shows a web page in a fragment that reuses the customer_fragment layout. A WebView is created at
 * runtime inside message_web and set up with the project's shared settings, clients and
 * AndroidNative script bridge. Unlike the customer variant, it also turns on cookie acceptance,
 * including third-party cookies for this view where the platform supports it. goTo only stores the
 * target address, and onResume loads it. Each time the fragment is shown again after being hidden,
 * the current page reloads. NBSFragmentSession calls bracket the lifecycle callbacks around their
 * super calls.
 */
package com.elrirel.citiproject.ui.chatui.fragment;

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

@NBSInstrumented
public class ListFragment extends Fragment implements Goto {

    public NBSTraceUnit _nbs_trace;
    private CpWbeViewClients cpWbeViewClient;
    private CpWebViewChromeClients cpWebViewChromeClient;
    /**
     * Null until onActivityCreated builds it; onResume guards against that window.
     */
    private WebView webView;
    private FrameLayout webViewF;
    private ProgressBar progressBar;
    private static final String TAG = ListFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment", container);
        // Inflates the same layout as CustomerFragment, so both depend on message_web and
        // progress_bar ids.
        View view = inflater.inflate(R.layout.customer_fragment, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webViewF = getView().findViewById(R.id.message_web);
        progressBar = getView().findViewById(R.id.progress_bar);
        // Uses the activity rather than the application as context, and the view lives inside the
        // FrameLayout container.
        webView = new WebView(getActivity());
        webViewF.addView(webView);
        CPwebViewSetting.webViewSettings(webView);
        cpWbeViewClient = new CpWbeViewClients();
        // Attached via NBSWebLoadInstrument rather than webView.setWebViewClient directly.
        NBSWebLoadInstrument.setWebViewClient(webView, cpWbeViewClient);
        // The chrome client receives the layout's progress bar together with the context and
        // activity.
        cpWebViewChromeClient = new CpWebViewChromeClients(progressBar, getContext(), getActivity());
        webView.setWebChromeClient(cpWebViewChromeClient);
        // The same chrome client instance is also handed to VdsAgent after being set on the view.
        VdsAgent.setWebChromeClient(webView, cpWebViewChromeClient);
        // Exposes CPJsInterface to page JavaScript under the name AndroidNative.
        webView.addJavascriptInterface(new CPJsInterface(webView), "AndroidNative");
        // CookieManager is a process-wide singleton, so these cookie settings also reach every
        // other WebView in the app.
        CookieManager cookieManger = CookieManager.getInstance();
        cookieManger.setAcceptCookie(true);
        // Static setter, so it is global rather than tied to this view.
        CookieManager.setAcceptFileSchemeCookies(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check; it applies
        // to this WebView alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManger.setAcceptThirdPartyCookies(webView, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing after a hide skips onResume, so the page is refreshed here; the logged mUrl is
        // not reloaded, only the current page.
        if (!hidden) {
            Log.d("uas", TAG + "onHiddenChanged: =====" + mUrl);
            webView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        CPDestroyWebView.destroyWebView(webView);
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment");
        super.onResume();
        // Skips loading when onResume runs before onActivityCreated has created the view.
        if (webView != null) {
            Log.i("uas", TAG + "客户列表 ：" + mUrl);
            // Loads the address last passed to goTo, and the same call is mirrored to VdsAgent.
            webView.loadUrl(mUrl);
            VdsAgent.loadUrl((View) webView, mUrl);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment");
    }

    /**
     * Set only by goTo and consumed by onResume.
     */
    private String mUrl;

    @Override
    public void goTo(String url) {
        Log.d("uas", TAG + "goTo: =====" + url);
        mUrl = url;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing begins before super.onCreate so that the whole creation is covered.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Reports the pause and whether the fragment is visible before the superclass handles it.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.elrirel.citiproject.ui.chatui.fragment.ListFragment");
    }
}

/*
 * Shows a full-screen H5 popup for a tracked event. create stores the event, popup data and a
 * state listener. loadAndShow then takes a WebView from WebViewPool, wires load and JS callbacks,
 * starts loading and arms a timeout at the event's expiring time. The dialog is shown only if the
 * page loads before that time with a non-empty title, and the WebView is then placed in the
 * dialog's decor view. Load failures, timeouts, a JS close and link clicks dismiss or cancel it,
 * and the pooled WebView is handed back on cancel and on dismiss. Outcomes go both to the app's
 * EventPopupListener and to the internal OnStateChangedListener.
 */
package com.growingio.android.sdk.gtouch.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.event.ActiveTrackEvent;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.growingio.android.sdk.gtouch.listener.JsEventCallback;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.utils.OpenPageUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.webview.CacheWebViewClient;
import com.growingio.android.sdk.gtouch.widget.webview.PopupWindowInjectedJs;
import com.growingio.android.sdk.gtouch.widget.webview.TouchWebView;
import com.growingio.android.sdk.gtouch.widget.webview.WebViewPool;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * H5弹窗Dialog
 */
@NBSInstrumented
public class EventPopupDialog extends FullScreenDialog {
    private static final String TAG = "EventPopupDialog";

    private static final String POPUP_WINDOW_HTML_FILE = "file:///android_asset/growingTouchPopupWindow.html";
    /**
     * Handler message code for the load timeout.
     */
    private static final int CANCEL_LOADING = 1;

    /**
     * Content URLs ending in one of these are rendered through the bundled HTML template instead
     * of being loaded directly.
     */
    private static final String[] SUPPORTED_IMAGE_SUFFIX = {".gif", ".jpeg", ".png", ".jpg", ".bmp"};

    private TouchWebView mTouchWebView;

    private ActiveTrackEvent mActiveTrackEvent;
    private PopupWindowEvent mPopupWindow;

    private EventPopupListener mEventPopupListener;
    private OnStateChangedListener mChangedListener;

    /**
     * True from create until the page finishes or fails, so cancelShow knows whether a load must
     * be stopped.
     */
    private boolean mIsLoading = false;
    /**
     * Set by cancelShow; a load success arriving afterwards then does not show the dialog.
     */
    private boolean mIsCancelShowing = false;
    /**
     * Keeps a load failure from being reported more than once, including by the timeout handler.
     */
    private boolean mIsLoadFailed = false;

    /**
     * Runs on the main thread. The CANCEL_LOADING message is removed once the dialog shows or the
     * load is cancelled, so it only fires for a popup still waiting at its expiring time.
     */
    private final Handler mDelayInterruptHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == CANCEL_LOADING) {
                Logger.e(TAG, "Time out, Delay Interrupt working, cancel showing");
                // only cancel when the dialog has not been shown yet
                if (!isShowing()) {
                    cancelShow();
                    if (mChangedListener != null && !mIsLoadFailed) {
                        mChangedListener.onLoadFailed();
                    }
                }
            }
        }
    };

    /**
     * State callbacks for the owner of the dialog. onLoadFailed also covers a dialog that cannot
     * start, while onShow and onDismiss follow the dialog's visibility.
     */
    public interface OnStateChangedListener {
        void onLoadFailed();

        void onShow();

        void onDismiss();
    }

    /**
     * Fields are set directly on a new instance, so each dialog carries one event and one popup.
     * The app-level listener is read from the current touch config at creation time.
     */
    public static EventPopupDialog create(
            ActiveTrackEvent event, PopupWindowEvent popupWindow, OnStateChangedListener listener) {
        EventPopupDialog dialog = new EventPopupDialog();
        dialog.mActiveTrackEvent = event;
        dialog.mIsCancelShowing = false;
        dialog.mIsLoading = true;
        dialog.mPopupWindow = popupWindow;
        dialog.mChangedListener = listener;
        dialog.mEventPopupListener = GTouchManager.getInstance().getTouchConfig().getEventPopupListener();
        return dialog;
    }

    public void loadAndShow() {
        // Each instance loads only once. A WebView already taken or a visible dialog means it was
        // used, and the caller then gets onLoadFailed.
        if (mTouchWebView != null || isShowing()) {
            Logger.e(TAG, "This EventPopupDialog is already shown");
            if (mChangedListener != null) {
                mChangedListener.onLoadFailed();
            }
            return;
        }

        mTouchWebView = WebViewPool.getWebView();
        if (mTouchWebView == null) {
            Logger.e(TAG, "TouchWebView can not created");
            if (mChangedListener != null) {
                mChangedListener.onLoadFailed();
            }
            return;
        }

        setWebViewClient();
        setJsEventCallback();
        // Callbacks are attached before loading so the first load is observed. The timeout armed
        // next fires after expiringTime minus the current measuring time; for example 8000 - 5000
        // = 3000 ms. Handler treats a negative delay as zero, so an already expired event times
        // out at once.
        loadContent(mPopupWindow.getContent());

        // 整个页面需要在 expiringTime 之前展示，否则不展示了
        mDelayInterruptHandler.sendEmptyMessageDelayed(CANCEL_LOADING,
                mActiveTrackEvent.getExpiringTime() - TimeUtil.getMeasuringTime());
    }

    /**
     * A plain suffix match, so an upper-case extension or a query string after the extension sends
     * the URL down the direct-load path.
     */
    private boolean isImageUrl(String url) {
        for (String item : SUPPORTED_IMAGE_SUFFIX) {
            if (url.endsWith(item)) {
                return true;
            }
        }
        return false;
    }

    private void loadContent(String url) {
        Logger.d(TAG, "Start load " + url);
        if (isImageUrl(url)) {
            // The JS object carrying the popup data is registered before loadUrl so the template
            // page can use it on its first load.
            mTouchWebView.addJavascriptInterface(
                    new PopupWindowInjectedJs(mPopupWindow), PopupWindowInjectedJs.getJsObjectName());
            mTouchWebView.loadUrl(POPUP_WINDOW_HTML_FILE);
        } else {
            mTouchWebView.loadUrl(url);
        }
    }

    /**
     * WebViewClient loaded success call back 后，开始展示弹窗
     */
    private void show() {
        // 如果正在显示或已取消展示，就直接返回
        if (isShowing() || mIsCancelShowing) {
            return;
        }

        // Reached from onLoadSuccess, and the dialog attaches to whatever activity is in front at
        // that moment. A finishing or destroyed activity is reported with code 999 and nothing is
        // shown.
        Activity activity = GTouchManager.getInstance().getForegroundActivity();
        if (isActivityInvalid(activity)) {
            Logger.e(TAG, "Current foreground activity is destroyed");
            DebugTrackHelper.exceptionStage("Current activity is destroyed");
            if (mEventPopupListener != null) {
                mEventPopupListener.onLoadFailed(mActiveTrackEvent.getEventName(), mActiveTrackEvent.getType(),
                        999, "Current activity is destroyed");
            }
            return;
        }

        if (show(activity)) {
            if (mEventPopupListener != null) {
                mEventPopupListener.onLoadSuccess(mActiveTrackEvent.getEventName(), mActiveTrackEvent.getType());
            }
            if (mChangedListener != null) {
                mChangedListener.onShow();
            }
            // 展示弹窗成功，保存展示记录
            DataHelper.addShowedEvent(mPopupWindow.getId());
            mTouchWebView.startShowing();
        }
    }

    /**
     * The fragment tag is the class name plus the popup id, e.g. "EventPopupDialog7". Returns
     * false if the activity is unusable or show throws IllegalStateException, as it does after the
     * activity saved its state. The timeout message then stays pending and later cancels the
     * popup.
     */
    private boolean show(Activity activity) {
        if (isActivityInvalid(activity)) {
            return false;
        }

        try {
            show(activity.getFragmentManager(), getClass().getSimpleName() + mPopupWindow.getId());
            mDelayInterruptHandler.removeMessages(CANCEL_LOADING);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * False until the fragment has created its dialog, because getDialog is null before then.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Marking the dialog cancelled here makes any later load success skip show(). A visible dialog
     * is closed through dismissSelf, so the app still receives onCancel.
     */
    public void cancelShow() {
        Logger.d(TAG, "Cancel showing");
        mDelayInterruptHandler.removeMessages(CANCEL_LOADING);
        mIsCancelShowing = true;
        if (mIsLoading) {
            mTouchWebView.stopLoading();
            mIsLoading = false;
        }
        // 在这里关闭显示的弹窗
        if (isShowing()) {
            dismissSelf();
        }
        WebViewPool.recycleWebView(mTouchWebView);
    }

    /**
     * 弹窗执行关闭的时候,重新回收 WebView
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal path ends here, so the WebView goes back to the pool and the owner hears
        // onDismiss whether the user, the page or a failure closed it.
        super.onDismiss(dialog);
        WebViewPool.recycleWebView(mTouchWebView);
        if (mChangedListener != null) {
            mChangedListener.onDismiss();
        }
    }

    private void dismissSelf() {
        // This is the only path that sends onCancel to the app listener; the click path in openUrl
        // dismisses without it.
        if (isShowing()) {
            dismissAllowingStateLoss();
            if (mEventPopupListener != null) {
                mEventPopupListener.onCancel(mActiveTrackEvent.getEventName(), mActiveTrackEvent.getType());
            }
        }
    }

    /**
     * getFragmentManager 为空时不执行 dismiss，并上报异常
     */
    @Override
    public void dismissAllowingStateLoss() {
        // With no fragment manager, e.g. while the fragment is not attached, the dismissal is
        // skipped and reported through MonitorManager instead.
        if (getFragmentManager() == null) {
            Logger.e(TAG, "getFragmentManager is NULL, can not call dismissAllowingStateLoss");
            MonitorManager.sendException(new NullPointerException(
                    "getFragmentManager is NULL, can not call dismissAllowingStateLoss"));
            return;
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * 设置WebView加载状态的回调
     */
    private void setWebViewClient() {
        // The event name is captured once so every callback logs and reports this dialog's event.
        final String action = mActiveTrackEvent.getEventName();
        mTouchWebView.setWrapWebViewClient(new CacheWebViewClient() {
            @Override
            public void onLoadSuccess(WebView webView, String url) {
                mIsLoading = false;
                // Checked in order: an expired event reports onTimeout, an empty page title counts
                // as failed content with code 998, and only otherwise is the dialog shown.
                Logger.d(TAG, "Load success url: " + url);
                // 如果超时了，就返回触达加载超时
                if (TimeUtil.getMeasuringTime() > mActiveTrackEvent.getExpiringTime()) {
                    Logger.e(TAG, "Action " + action + " is timeout");
                    if (mEventPopupListener != null) {
                        mEventPopupListener.onTimeout(action, mActiveTrackEvent.getType());
                        DebugTrackHelper.exceptionStage("弹窗显示超时"); // debug stage
                    }
                } else if (TextUtils.isEmpty(mTouchWebView.getTitle())) {
                    Logger.e(TAG, "TouchWebView Title is NULL");
                    if (isShowing()) {
                        dismissSelf();
                    }
                    DebugTrackHelper.exceptionStage("Html is NULL"); // debug stage
                    if (mEventPopupListener != null) {
                        mEventPopupListener.onLoadFailed(
                                action, mActiveTrackEvent.getType(), 998, "Html is NULL");
                    }
                } else {
                    // 加载成功才去展示弹窗
                    show();
                }
            }

            @Override
            public void onLoadFailed(WebView webView, int errorCode, String description, String failingUrl) {
                // May arrive more than once for one page; a visible dialog is dismissed each time,
                // but listeners hear of the failure only once.
                mIsLoading = false;
                Logger.e(TAG, "action " + action + " load failed, description = " + description
                        + ", failingUrl = " + failingUrl);
                if (isShowing()) {
                    Logger.e(TAG, "Load failed but Dialog is showing");
                    dismissSelf();
                }

                // 加载失败只上报一次
                if (!mIsLoadFailed) {
                    mIsLoadFailed = true;
                    DebugTrackHelper.exceptionStage(description); // debug stage
                    if (mEventPopupListener != null) {
                        mEventPopupListener.onLoadFailed(action, mActiveTrackEvent.getType(), errorCode, description);
                    }
                    if (mChangedListener != null) {
                        mChangedListener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * 设置WebView中JS触发的回调
     */
    private void setJsEventCallback() {
        mTouchWebView.setJsEventCallback(new JsEventCallback() {

            @Override
            public void closeSelf() {
                dismissSelf();
            }

            @Override
            public void openUrl(String url) {
                // Links from the page go to the app listener first. If it returns true it has
                // handled navigation itself, and only the dismissal and the click record follow.
                boolean consumed = false;
                // 优先回调给用户，用户未消费才自己跳转
                if (mEventPopupListener != null) {
                    consumed = mEventPopupListener.onClicked(
                            mActiveTrackEvent.getEventName(), mActiveTrackEvent.getType(), url);
                }

                // Closes the popup whatever the listener returned. Because
                // dismissAllowingStateLoss is called directly rather than dismissSelf, no onCancel
                // is sent for a click.
                dismissAllowingStateLoss();

                // 用户未自己消费，则执行默认的跳转逻辑
                if (!consumed) {
                    OpenPageUtil.showDetails(url);
                }

                // 保存点击记录
                DataHelper.saveClickedEvent(mPopupWindow.getId());
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up of a back press are consumed while showing, so back never
                // cancels the dialog. Only the up event asks the page to close, once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mTouchWebView.closeWindow();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * 将加载完成的 TouchWebView 直接添加到 Dialog 的 DecorView 中全屏填充
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog", container);
        // A fragment created without a loaded WebView, or whose page has no title, is dismissed
        // and shows no content.
        if (mTouchWebView == null || TextUtils.isEmpty(mTouchWebView.getTitle())) {
            // 网页未加载成功时不展示弹窗
            dismissAllowingStateLoss();
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
            return null;
        }
        if (getDialog().getWindow() != null) {
            ViewGroup decorView = (ViewGroup) getDialog().getWindow().getDecorView();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView fills the whole decor view; the base classes create no view of their
            // own, so it is the dialog's only content.
            decorView.addView(mTouchWebView, params);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before super so the base class skips its
        // dialog setup.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private boolean isActivityInvalid(Activity activity) {
        // A destroyed activity counts as invalid as well as a finishing one.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }



public NBSTraceUnit _nbs_trace;
@Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        // The super call reaches FullScreenDialog.onCreate, which applies the full-screen style,
        // between the tracing hooks.
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

@Override
    public void onPause() {

        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

@Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
    }
@Override
public void onStart(){
    NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.growingio.android.sdk.gtouch.widget.EventPopupDialog");
}

}

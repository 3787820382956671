/*
 * Runs a single GrowingIO Touch manager that starts once, after checking that it is in the main
 * process and that the bury SDK is running, and then wires up activity-lifecycle, bury-event,
 * user-id and network listeners. It fetches the touch event config over HTTP and passes it to the
 * track event pipeline that shows event popups. A main-looper handler schedules retries after
 * failures and a refresh every 30 minutes. Callers who ask for the config before it arrives are
 * queued and answered when the request ends. A scanned preview scheme URL switches to preview
 * mode, which swaps in a preview pipeline and stops normal config loading.
 */
package com.growingio.android.sdk.gtouch;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.http.HttpRequestTask;
import com.growingio.android.sdk.common.http.NetworkReachability;
import com.growingio.android.sdk.common.log.DebugLogger;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.common.scan.ScanErrorMessage;
import com.growingio.android.sdk.gpush.core.GrowingPush;
import com.growingio.android.sdk.gpush.core.config.GPushConfig;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.ConfigChangeListener;
import com.growingio.android.sdk.gtouch.adapter.bury.base.EventCreatedListener;
import com.growingio.android.sdk.gtouch.adapter.bury.base.PeopleVariableDataHelper;
import com.growingio.android.sdk.gtouch.config.DefaultTouchConfig;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.AbTest;
import com.growingio.android.sdk.gtouch.data.entity.IdMappings;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.event.ActiveTrackEvent;
import com.growingio.android.sdk.gtouch.event.PreviewTackEventPipeline;
import com.growingio.android.sdk.gtouch.event.TackEventPipeline;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.http.HttpClient;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.webview.CacheWebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose flags and config are shared by the listeners, the HTTP callbacks and the
 * handler, so most methods read state that another one set.
 */
public class GTouchManager {
    private static final String TAG = "GTouchManager";
    private static final String GTOUCH_CACHE = "gtouch";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the delay of the UPDATE message that each successful load
     * schedules.
     */
    private static final long UPDATE_CYCLE_TIME = (30 * 60 * 1000);

    /**
     * Message codes for UiWorkHandler: LOAD is a retry after a failure, and UPDATE is the periodic
     * refresh, which also resets the retry counter.
     */
    private static final int LOAD_TOUCH_EVENT_CONFIG = 1;
    private static final int UPDATE_TOUCH_EVENT_CONFIG = 2;
    private static final String MONITOR_DSN = "https://YOUR_SENTRY_KEY@sentry.example/4";
    /**
     * Set once at the start of startWithConfig and never reset, so a second start is refused even
     * if the first one threw part way.
     */
    private boolean mIsStared = false;
    /**
     * Set when retries run out and cleared by a successful load; while it is true, track drops
     * every event.
     */
    private boolean mIsServerError = false;
    /**
     * Set from outside through setInitError; like the server error flag, it makes track drop
     * events.
     */
    private boolean mIsInitError = false;

    /**
     * Once true it is never cleared here; loadTouchEventConfig and its success callback return at
     * once while it is set.
     */
    private boolean mIsPreviewMode = false;

    private Context mContext;
    /**
     * Volatile, because the enable, disable and push toggles change it after start; it holds the
     * default config until startWithConfig replaces it.
     */
    private volatile GTouchConfig mTouchConfig = new DefaultTouchConfig();

    /**
     * Stays null until startWithConfig runs; getTouchEventConfig treats null as not started and
     * fails with 994.
     */
    private Handler mUiHandler;
    /**
     * Number of retries scheduled since the last refresh. Zero means no failure yet, and
     * getTouchEventConfig uses that to decide between queuing a caller and failing it. Only the
     * UPDATE message resets it.
     */
    private int mRetryLoadTouchEventConfigCount = 0;
    private HttpRequestTask mRequestTouchEventConfigTask = null;
    /**
     * Set before each request is sent and cleared at the end of its callbacks; while it is true,
     * getTouchEventConfig queues callers instead of answering them.
     */
    private volatile boolean mRequestingTouchEventConfig = false;
    private TouchEventConfig mTouchEventConfig = null;
    /**
     * Last failure code, given to callers who ask after a retry has already been scheduled.
     */
    private int mRequestTouchEventConfigErrorCode = 0;
    /**
     * Callers waiting for an in-flight result; the two dispatch methods drain it completely.
     */
    private List<DataCallback<TouchEventConfig>> mRequestTouchEventConfigCall = new ArrayList<>();

    /**
     * Weak reference, so the tracked activity can still be collected; it is updated when an
     * activity is created and when it is resumed.
     */
    private WeakReference<Activity> mForeGroundActivity = new WeakReference<>(null);
    /**
     * Not final, because startPreviewMode replaces it with a PreviewTackEventPipeline.
     */
    private TackEventPipeline mTackEventPipeline = new TackEventPipeline();

    private GTouchManager() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so exactly one
     * instance is built when it is first used.
     */
    private static class SingleInstance {
        private static final GTouchManager INSTANCE = new GTouchManager();
    }

    public static GTouchManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Checks run in order and the first one that fails returns false: main process, then
     * isSupportGTouch with "1.4.6", then whether the bury SDK is running.
     */
    private static boolean checkEnvironmentSuccessfully(Context context) {
        //判断非UI进程不作处理
        if (!SystemUtil.isMainProcess(context)) {
            Logger.e(TAG, "请确保只在UI进程中使用触达SDK的功能");
            return false;
        }

        if (!BuryService.get().isSupportGTouch("1.4.6")) {
            return false;
        }

        //判断无埋点SDK是否初始化
        if (!BuryService.get().isRunning()) {
            Logger.e(TAG, "请确保无埋点SDK或埋点SDK已经初始化成功");
            return false;
        }
        return true;
    }

    /**
     * Null arguments are logged and ignored. An exception thrown during start is logged, reported
     * if upload is enabled, and rethrown only when debug is on, so the host app keeps running
     * otherwise.
     */
    void startWithConfigSafely(Context context, GTouchConfig config) {
        if (context == null) {
            Log.e(TAG, "StartWithConfig ERROR: context is NULL!");
            return;
        }
        if (config == null) {
            Log.e(TAG, "StartWithConfig ERROR: config is NULL!");
            return;
        }

        try {
            if (checkEnvironmentSuccessfully(context)) {
                getInstance().startWithConfig(context, config);
            }
        } catch (Exception e) {
            Log.e(TAG, "StartWithConfig ERROR", e);
            if (config.isUploadExceptionEnable()) {
                uploadExceptionSafely(context, e);
            }
            if (config.isDebugEnable()) {
                throw e;
            }
        }
    }

    /**
     * Registers the monitor before each send; any failure while reporting is only logged, so the
     * reporting path never throws.
     */
    private void uploadExceptionSafely(Context context, Exception e) {
        try {
            initMonitor(context);
            MonitorManager.sendException(e);
        } catch (Exception exception) {
            Log.e(TAG, "uploadExceptionSafely ERROR", exception);
        }
    }

    /**
     * The order matters here: data helpers need the application context, the handler must exist
     * before loadTouchEventConfig because its callbacks schedule retries on it, and the config
     * must be set before the debug, monitor and push settings are read.
     */
    private void startWithConfig(Context context, GTouchConfig config) {
        if (mIsStared) {
            Logger.e(TAG, "GrowingTouch is already running, please don't start again");
            return;
        }

        Logger.e(TAG, "Thank you very much for using GrowingIO Touch. SDK version " + GTouchSdk.getVersionName());

        // Set before any setup step, so if a later step throws, a second start call still returns
        // early.
        mIsStared = true;

        if (context == null) return;
        mContext = context.getApplicationContext();
        DataHelper.init(mContext);
        PeopleVariableDataHelper.init(mContext);

        //activity 生命周期回调监听
        listenActivityLifecycle(mContext);

        if (config != null) {
            // Later calls read mTouchConfig, the result of config.clone(), and not the caller's
            // object.
            mTouchConfig = config.clone();
        }

        // The debug logger is installed here, before the remaining setup steps log anything.
        if (mTouchConfig.isDebugEnable()) {
            Logger.setLogger(new DebugLogger());
            GTouchSDKException.setIsDebug(true);
        }

        DebugTrackHelper.initStage(mTouchConfig);

        if (mTouchConfig.isUploadExceptionEnable()) {
            initMonitor(mContext);
        }

        CacheWebViewClient.setCache(createDefaultCacheDir(context));

        // Bound to the main looper, so retries, refreshes and getTouchEventConfig answers all run
        // on the UI thread.
        mUiHandler = new UiWorkHandler();

        loadTouchEventConfig();

        // The receiver is registered only when the device is offline at start; once connectivity
        // returns, it fetches the config if none has loaded.
        if (!NetworkReachability.isNetworkConnected(mContext)) {
            listenNetworkState();
        }

        listenBuryEvent();
        listenUserIdChanged();

        // With push enabled the device is registered; otherwise push is only initialized with the
        // message host.
        if (mTouchConfig.isPushEnable()) {
            registerPush(mContext);
        } else {
            initPush(mContext);
        }
    }

    /**
     * Returns the gtouch folder under the app cache directory; the result of mkdirs is not
     * checked.
     */
    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), GTOUCH_CACHE);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Acts only when the state actually changes, so repeated calls do nothing.
     */
    void registerPush() {
        if (!mTouchConfig.isPushEnable()) {
            mTouchConfig.setPushEnable(true);
            registerPush(mContext);
        }
    }

    void unRegisterPush() {
        if (mTouchConfig.isPushEnable()) {
            mTouchConfig.setPushEnable(false);
            GrowingPush.unRegisterPush();
        }
    }

    private void initPush(Context context) {
        GrowingPush.initPush(context, new GPushConfig().setMessageHost(mTouchConfig.getMessageHost()));
    }

    private void registerPush(Context context) {
        GrowingPush.registerPush(context, new GPushConfig().setMessageHost(mTouchConfig.getMessageHost()));
    }

    private void initMonitor(Context context) {
        MonitorManager.register(context);
    }

    /**
     * When the user changes and DataHelper reports a new user, the config is fetched again and the
     * stored people variables are removed.
     */
    private void listenUserIdChanged() {
        BuryService.get().addConfigChangeListener(new ConfigChangeListener() {
            @Override
            public void onUserIdChanged(String userId) {
                Logger.d(TAG, "Changed user is " + userId);
                if (DataHelper.isNewUser()) {
                    loadTouchEventConfig();

                    PeopleVariableDataHelper.removePeopleVariable();
                }
            }
        });
    }

    private void listenNetworkState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkChangeReceiver netWorkStateReceiver = new NetworkChangeReceiver();
        mContext.registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * Reloads only when no config has arrived, the network is up and the pipeline is not ready.
     * The receiver is never unregistered, so every later connectivity change is checked again.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive: " + intent.getAction());
            if (mTouchEventConfig == null && NetworkReachability.isNetworkConnected(mContext)
                    && !mTackEventPipeline.isReady()) {
                loadTouchEventConfig();
            }
        }
    }

    public Context getAppContext() {
        return mContext;
    }

    public GTouchConfig getTouchConfig() {
        return mTouchConfig;
    }

    /**
     * Cancels any earlier task so only the latest request feeds the callbacks. On success the
     * steps run in this order: strip A/B control groups, store the config, start the pipeline,
     * cache content, schedule the refresh, and finally answer queued callers.
     */
    private void loadTouchEventConfig() {
        if (mIsPreviewMode) return;
        Logger.d(TAG, "Loading touch event config...");
        if (mRequestTouchEventConfigTask != null) {
            mRequestTouchEventConfigTask.cancel();
        }

        mRequestingTouchEventConfig = true;
        mRequestTouchEventConfigTask = HttpClient.getTouchEventConfig(new DataCallback<TouchEventConfig>() {
            @Override
            public void onSuccess(TouchEventConfig result, Map<String, List<String>> headers) {
                if (mIsPreviewMode) return;

                // A null result goes down the retry path; queued callers fail with the last code.
                if (result == null) {
                    Logger.e(TAG, "Touch event loadTouchEventConfig: result is NULL");
                    dispatchTouchEventConfigError(mRequestTouchEventConfigErrorCode);
                    retryLoadTouchEventConfig();
                    mRequestingTouchEventConfig = false;
                    return;
                }

                // Runs before the config is stored or given to the pipeline, so control-group
                // popups never reach it.
                disposeAbTest(result);
                DebugTrackHelper.parseDataStage(result);
                Logger.d(TAG, "Loading touch event config success result is " + result.toString());

                mIsServerError = false;
                mTouchEventConfig = result;

                saveServerTime(headers);

                mTackEventPipeline.updateTouchEventConfig(result);
                if (mTouchConfig.isEventPopupEnable() && !mTackEventPipeline.isStarted()) {
                    mTackEventPipeline.start();
                }

                saveIdMappings(result.getIdMappings());
                loadCache(result);
                // A refresh is scheduled after every success; the handler removes duplicate UPDATE
                // messages when it handles one.
                mUiHandler.sendEmptyMessageDelayed(UPDATE_TOUCH_EVENT_CONFIG, UPDATE_CYCLE_TIME);

                // Callers are answered after mTouchEventConfig is set, so both queued callers and
                // later ones see the same result.
                dispatchTouchEventConfig(result);
                DataHelper.cleanHistoryTrackEvent();

                mRequestingTouchEventConfig = false;
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.e(TAG, "Touch event loadTouchEventConfig: onFailed, errorCode is " + errorCode);
                mRequestTouchEventConfigErrorCode = errorCode;

                // Queued callers fail at once with this code, even though a retry may follow.
                dispatchTouchEventConfigError(errorCode);
                retryLoadTouchEventConfig();

                mRequestingTouchEventConfig = false;
            }
        });
    }

    /**
     * Each popup that has an AbTest adds dimension to symbol into one visitor object, and popups
     * in the control group are removed from the list in place. Example: popups (d, A, not control)
     * and (d, B, control) give the visitor {"d":"B"}, since the later one overwrites the key, and
     * only the first popup is kept.
     */
    private void disposeAbTest(TouchEventConfig config) {
        List<PopupWindowEvent> pops = config.getPopupWindows();
        if (pops == null || pops.isEmpty()) {
            return;
        }

        boolean isNeedUploadVisitor = false;
        Iterator<PopupWindowEvent> iter = pops.iterator();
        JSONObject visitorAbTest = new JSONObject();
        while (iter.hasNext()) {
            PopupWindowEvent pw = iter.next();
            AbTest abTest = pw.getAbTest();
            if (abTest == null) {
                continue;
            }

            try {
                visitorAbTest.put(abTest.getDimension(), abTest.getSymbol());
                isNeedUploadVisitor = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (abTest.isCtrlGroup()) {
                iter.remove();
            }
        }
        // The visitor is sent only when at least one popup carried an AbTest.
        if (isNeedUploadVisitor) {
            BuryService.get().setVisitor(visitorAbTest);
            BuryService.get().setVisitorImmediately(visitorAbTest, null);
        }
    }

    /**
     * Removes callbacks from the end so the indices stay valid; each callback is called once with
     * an empty header map, and the list ends empty.
     */
    private void dispatchTouchEventConfig(TouchEventConfig result) {
        if (!mRequestTouchEventConfigCall.isEmpty()) {
            for (int i = mRequestTouchEventConfigCall.size() - 1; i >= 0; i--) {
                mRequestTouchEventConfigCall.remove(i).onSuccess(result, new HashMap<String, List<String>>());
            }
        }
    }

    private void dispatchTouchEventConfigError(int errorCode) {
        if (!mRequestTouchEventConfigCall.isEmpty()) {
            for (int i = mRequestTouchEventConfigCall.size() - 1; i >= 0; i--) {
                mRequestTouchEventConfigCall.remove(i).onFailed(errorCode);
            }
        }
    }

    /**
     * The decision is posted to the main handler so it reads the shared request state on the UI
     * thread. Example: after the first failure the counter is 1, so each new caller fails at once
     * with the last error code until a success or a refresh.
     */
    public void getTouchEventConfig(final DataCallback<TouchEventConfig> callback) {
        if (callback == null) return;

        if (mUiHandler == null) {
            Logger.e(TAG, "Growing Touch init ERROR or NO init");
            callback.onFailed(994);
            return;
        }

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing config or a request in flight both count as not ready; a caller is
                // queued only if no retry has been scheduled yet.
                if (mTouchEventConfig == null || mRequestingTouchEventConfig) {
                    if (mRetryLoadTouchEventConfigCount == 0) {
                        mRequestTouchEventConfigCall.add(callback);
                    } else {
                        callback.onFailed(mRequestTouchEventConfigErrorCode);
                    }
                } else {
                    callback.onSuccess(mTouchEventConfig, new HashMap<String, List<String>>());
                }
            }
        });
    }

    /**
     * Reads the first X-Date value as a long; a value that does not parse is only logged and the
     * server time is left unchanged.
     */
    private void saveServerTime(Map<String, List<String>> headers) {
        if (headers == null) return;

        List<String> values = headers.get("X-Date");
        if (values != null && !values.isEmpty()) {
            try {
                long time = Long.parseLong(values.get(0));
                TimeUtil.setServerCurrentTime(time);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * The preview flag is set first so that a normal load callback still in flight returns without
     * effect; the normal task is cancelled and the current pipeline's config and the preview cache
     * are cleared.
     */
    private void startPreviewMode(String messageId, String msgType) {
        Logger.e(TAG, "Start preview mode, message is " + messageId + ", msgType is " + msgType);
        mIsPreviewMode = true;

        if (mRequestTouchEventConfigTask != null) {
            mRequestTouchEventConfigTask.cancel();
        }

        mTackEventPipeline.updateTouchEventConfig(null);
        DataHelper.clearPreviewCache();

        HttpClient.getPreviewTouchEventConfig(messageId, msgType, new DataCallback<TouchEventConfig>() {
            @Override
            public void onSuccess(TouchEventConfig result, Map<String, List<String>> headers) {
                if (result == null) {
                    Logger.e(TAG, "Preview mode touch event config is NULL");
                    return;
                }
                Logger.d(TAG, "Preview mode touch event config is " + result.toString());
                List<PopupWindowEvent> pops = result.getPopupWindows();
                if (pops == null || pops.isEmpty()) {
                    Logger.e(TAG, "Preview mode touch event config PopupWindows is NULL");
                } else {
                    // The events already tracked are copied from the old pipeline before it stops,
                    // so the preview pipeline starts with them.
                    DataHelper.setPreviewMode();
                    ConcurrentLinkedQueue<ActiveTrackEvent> events = mTackEventPipeline.copyTrackEventQueue();
                    mTackEventPipeline.stop();
                    mTackEventPipeline = new PreviewTackEventPipeline(events);
                    mTackEventPipeline.updateTouchEventConfig(result);
                    if (mTouchConfig.isEventPopupEnable() && !mTackEventPipeline.isStarted()) {
                        mTackEventPipeline.start();
                    }
                    //初始化的时候一定是先收到appOpen事件，进入预览模式后再插入一个appOpen事件，以便在列表中能显示先进的事件
                    if (!events.contains(new TrackEvent("appOpen", "system"))) {
                        trackSystemEvent("appOpen");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.e(TAG, "Preview mode touch event config onFailed, errorCode is " + errorCode);
                // A failed preview request only records error -1002; preview mode stays on.
                ScanErrorMessage.setPreviewError(-1002);
            }
        });
    }

    boolean isEventPopupShowing() {
        return mTackEventPipeline.isEventPopupShowing();
    }

    public void setInitError(boolean initError) {
        mIsInitError = initError;
    }

    /**
     * A set collects the distinct non-empty content URLs, so a URL shared by several popups is
     * cached only once.
     */
    private void loadCache(TouchEventConfig result) {
        List<PopupWindowEvent> pops = result.getPopupWindows();
        if (pops == null || pops.isEmpty()) {
            return;
        }
        Set<String> urls = new HashSet<>();
        for (PopupWindowEvent pop : pops) {
            String url = pop.getContent();
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        CacheWebViewClient.loadWebViewCache(urls);
    }

    private void saveIdMappings(IdMappings mappings) {
        if (mappings == null) return;
        DataHelper.saveIdMappings(mappings);
    }

    private class UiWorkHandler extends Handler {
        private UiWorkHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_TOUCH_EVENT_CONFIG:
                    // Removing the pending messages of the same kind merges overlapping schedules
                    // into a single load.
                    removeMessages(LOAD_TOUCH_EVENT_CONFIG);
                    loadTouchEventConfig();
                    break;
                case UPDATE_TOUCH_EVENT_CONFIG:
                    removeMessages(UPDATE_TOUCH_EVENT_CONFIG);
                    // Resetting the counter gives each refresh cycle its two retries again.
                    mRetryLoadTouchEventConfigCount = 0;
                    loadTouchEventConfig();
                default:
                    break;
            }
        }
    }

    /**
     * Failure one retries after 10 s, failure two after 60 s, and failure three, with the counter
     * at 2, sets the server error flag and clears the tracked events. From there no retry is
     * scheduled, and the counter stays at 2.
     */
    private void retryLoadTouchEventConfig() {
        if (mRetryLoadTouchEventConfigCount >= 2) {
            Logger.e(TAG, "GTouch Server is ERROR!");
            mIsServerError = true;
            mTackEventPipeline.clearAllTrackEvents();
            return;
        }

        if (mRetryLoadTouchEventConfigCount == 0) {
            mUiHandler.sendEmptyMessageDelayed(LOAD_TOUCH_EVENT_CONFIG, 10 * 1000);
        } else if (mRetryLoadTouchEventConfigCount == 1) {
            mUiHandler.sendEmptyMessageDelayed(LOAD_TOUCH_EVENT_CONFIG, 60 * 1000);
        }
        mRetryLoadTouchEventConfigCount++;
    }


    /**
     * Counts started activities: the move from 0 to 1 means the app came to the foreground, which
     * fires appOpen, and each stop decrements the count.
     */
    private void listenActivityLifecycle(Context context) {
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int activityStartCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mForeGroundActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityStartCount == 0) {
                    onAppOpen();
                }
                activityStartCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mForeGroundActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Activity getForegroundActivity() {
        return mForeGroundActivity.get();
    }

    public boolean isPreviewMode() {
        return mIsPreviewMode;
    }

    private void onAppOpen() {
        Logger.d(TAG, "APP is opened");
        trackSystemEvent("appOpen");
        DebugTrackHelper.appOpenEventStage();
    }

    /**
     * An empty name is ignored after it is logged. The popup timeout is the current measuring time
     * plus the configured show timeout; for example, 1000 plus 5000 gives a deadline of 6000.
     */
    private void trackSystemEvent(String eventName) {
        Logger.d(TAG, "Track system event: " + eventName);
        if (TextUtils.isEmpty(eventName)) return;

        long time = TimeUtil.getMeasuringTime();
        long timeout = mTouchConfig.getEventPopupShowTimeout() + time;
        ActiveTrackEvent event = new ActiveTrackEvent(eventName, "system", null, timeout);
        track(event);
    }

    private void trackCustomEvent(String eventName, JSONObject variable) {
        Logger.d(TAG, "Track custom event: " + eventName);
        if (TextUtils.isEmpty(eventName)) return;

        long timeout = TimeUtil.getMeasuringTime() + mTouchConfig.getEventPopupShowTimeout();
        ActiveTrackEvent event = new ActiveTrackEvent(eventName, "custom", variable, timeout);
        track(event);
    }

    /**
     * An event is dropped when popups are disabled, the device is offline, the server has failed
     * or init has failed.
     */
    private void track(ActiveTrackEvent event) {
        if (!mTouchConfig.isEventPopupEnable()) return;

        if (!NetworkReachability.isNetworkConnected(mContext)
                || mIsServerError
                || mIsInitError) return;

        mTackEventPipeline.trackEvent(event);
    }

    /**
     * The pipeline is started only if it reports ready; otherwise a later successful load starts
     * it.
     */
    void enableEventPopup() {
        if (mTouchConfig.isEventPopupEnable()) return;
        mTouchConfig.setEventPopupEnable(true);
        if (mTackEventPipeline.isReady()) {
            mTackEventPipeline.start();
        }
    }

    /**
     * Clears the queued events but does not stop the pipeline.
     */
    void disableEventPopup() {
        if (!mTouchConfig.isEventPopupEnable()) return;

        mTouchConfig.setEventPopupEnable(false);
        mTackEventPipeline.clearAllTrackEvents();
    }


    /**
     * The early return means appOpen is generated only when popups actually switch from off to on.
     */
    void enableEventPopupAndGenerateAppOpenEvent() {
        if (mTouchConfig.isEventPopupEnable()) return;

        enableEventPopup();
        onAppOpen();
    }

    /**
     * Copies each key of newJson into oldJson, overwriting matches, and returns the modified
     * oldJson. Example: old {"a":1,"b":2} with new {"b":3} gives {"a":1,"b":3}. Any error,
     * including a null newJson, is swallowed and keeps the keys copied so far.
     */
    private JSONObject mergeJson(JSONObject oldJson, JSONObject newJson) {
        try {
            Iterator iterator = newJson.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = newJson.get(key);
                oldJson.put(key, value);
            }
        } catch (Throwable e) {
        }
        return oldJson;
    }

    /**
     * Custom events with a non-empty key are tracked, people-variable events are merged into the
     * stored variables, and scheme URLs are checked for a preview request.
     */
    private void listenBuryEvent() {
        BuryService.get().addEventCreatedListener(new EventCreatedListener() {
            @Override
            public void onCustomEventCreated(String eventKey, JSONObject variable) {
                if (TextUtils.isEmpty(eventKey)) {
                    return;
                }
                trackCustomEvent(eventKey, variable);
            }

            @Override
            public void onPeopleVarEventCreated(JSONObject variable) {
                JSONObject readJsonObject = PeopleVariableDataHelper.getPeopleVariable();
                if (readJsonObject != null) {
                    PeopleVariableDataHelper.savePeopleVariable(mergeJson(readJsonObject, variable));
                } else {
                    PeopleVariableDataHelper.savePeopleVariable(variable);
                }
            }

            @Override
            public void onValidSchemaUrlEventCreated(Uri uri) {
                ScanErrorMessage.setTouchConfig(getTouchConfig().toString());
                // Only gtouchType=preview continues; for preview, a missing messageId or msgType
                // records error -1001 and ends there.
                String gtouchType = uri.getQueryParameter("gtouchType");
                boolean isPreview = "preview".equals(gtouchType);
                if (!isPreview) {
                    Logger.d(TAG, "Not found growing touch url scheme");
                    return;
                }
                ScanErrorMessage.resetState();
                String messageId = uri.getQueryParameter("messageId");
                if (TextUtils.isEmpty(messageId)) {
                    Logger.e(TAG, "Not found growing touch messageId param");
                    ScanErrorMessage.setPreviewError(-1001, "二维码携带信息缺少字段messageId，请尝试重新生成二维码并扫码");
                    return;
                }

                String msgType = uri.getQueryParameter("msgType");
                if (TextUtils.isEmpty(msgType)) {
                    Logger.d(TAG, "Not found msgType");
                    ScanErrorMessage.setPreviewError(-1001, "二维码携带信息缺少字段msgType，请尝试重新生成二维码并扫码");
                    return;
                }

                startPreviewMode(messageId, msgType);
            }
        });
    }
}

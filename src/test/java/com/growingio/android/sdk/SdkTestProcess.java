package com.growingio.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.elrirel.citiproject.MyApplication;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.HttpRequest;
import com.growingio.android.sdk.common.log.ErrorLogger;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.common.scan.ScanErrorMessage;
import com.growingio.android.sdk.gpush.core.GPushManager;
import com.growingio.android.sdk.gpush.core.config.DefaultPushConfig;
import com.growingio.android.sdk.gpush.core.register.PushRegisterFactory;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BaseBuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.widget.webview.TouchWebView;
import com.growingio.android.sdk.gtouch.widget.webview.WebViewPool;
import com.growingio.standin.GrowingHostStandIn;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the GrowingIO SDKs. Robolectric makes a new Application for every test but keeps
 * the static state of app classes, while the SDKs keep their started state in process-wide
 * singletons: a test class run with {@code @Config(application = SdkTestProcess.FreshApplication.class)}
 * gets the app (MyApplication) started as in a new process. The GrowingIO host stand-in listens on
 * the port the app's settings name.
 */
public final class SdkTestProcess {

    /** MyApplication, started after the SDKs' process state is forgotten. */
    public static class FreshApplication extends MyApplication {
        @Override
        public void onCreate() {
            try {
                reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Starts the GrowingIO host stand-in on the port of res/values/strings_growingio.xml. */
    public static GrowingHostStandIn startHost() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings_growingio.xml")), StandardCharsets.UTF_8);
        Matcher port = Pattern.compile("growingio_message_host[^>]*>http://127\\.0\\.0\\.1:(\\d+)").matcher(settings);
        if (!port.find()) {
            throw new IllegalStateException("no GrowingIO host setting");
        }
        return GrowingHostStandIn.start(Integer.parseInt(port.group(1)));
    }

    /** Runs main-thread work, with pauses for the SDK's threads, until done() holds; fails after 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        if (!waitFor(done)) {
            throw new AssertionError("not reached within 5 s");
        }
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs main-thread work for about ms milliseconds of wall time (the SDK's threads meanwhile). */
    public static void settle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's web view loads nothing: the pooled view the next popup takes is told to report
     * every page it is given as loaded, as a browser engine would.
     */
    public static void webViewLoadsPages() {
        TouchWebView view = WebViewPool.getWebView();
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        WebViewPool.recycleWebView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view of the popup on screen. */
    public static TouchWebView popupWebView() {
        ViewGroup decor = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TouchWebView) {
                return (TouchWebView) decor.getChildAt(i);
            }
        }
        throw new IllegalStateException("no popup on screen");
    }

    /** A popup's or banner item's rule as the marketing host sends it (cooldown in seconds). */
    public static String rule(String target, String event, String eventType, int limit, long cooldown, String filters) {
        String trigger = event == null ? "" : String.format("{\"type\":\"event\",\"alias\":\"t\",\"key\":\"%s\","
                + "\"measurementType\":\"%s\",\"aggregator\":\"count\",\"op\":\">=\",\"values\":[\"1\"]}", event, eventType);
        return String.format("{\"target\":\"%s\",\"startAt\":0,\"endAt\":4102444800000,\"triggerCd\":%d,\"limit\":%d,"
                + "\"filters\":%s,\"triggerFilter\":{\"conditionExpr\":\"\",\"conditions\":[%s]}}", target, cooldown, limit, filters, trigger);
    }

    /** Lets the SDK's requests in flight finish, then forgets the SDKs' process state. */
    private static void reset() throws Exception {
        final OkHttpClient client = (OkHttpClient) field(HttpRequest.class, "CLIENT").get(null);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        GTouchManager touch = GTouchManager.getInstance();
        Constructor<GTouchManager> newTouch = GTouchManager.class.getDeclaredConstructor();
        newTouch.setAccessible(true);
        copyFields(newTouch.newInstance(), touch);

        GPushManager push = GPushManager.getInstance();
        set(push, "mContext", null);
        set(push, "mPushRegister", null);
        set(push, "mIsRegistered", false);
        set(push, "mIsInit", false);
        set(push, "mIsRegisterFailed", false);
        set(push, "mRegisterCallbackStartTime", 0L);
        set(push, "mPushConfig", new DefaultPushConfig());
        Constructor<?> newCallback = Class.forName(GPushManager.class.getName() + "$PushRegisterCallBack")
                .getDeclaredConstructor(GPushManager.class);
        newCallback.setAccessible(true);
        set(push, "mPushRegisterCallback", newCallback.newInstance(push));

        // GPushManager listens to the bury service from its making on; GTouchManager adds its own at start.
        List<?> listeners = (List<?>) field(BaseBuryService.class, "mEventCreatedListeners").get(BuryService.get());
        for (Iterator<?> i = listeners.iterator(); i.hasNext(); ) {
            if (!i.next().getClass().getName().startsWith(GPushManager.class.getName() + "$")) {
                i.remove();
            }
        }
        ((List<?>) field(BaseBuryService.class, "mConfigChangeListeners").get(BuryService.get())).clear();
        ((Map<?, ?>) field(PushRegisterFactory.class, "AUTHENTICATION_PARAMS").get(null)).clear();
        field(ScanErrorMessage.class, "sAlreadyShowedErrorDialog").set(null, false);
        field(ScanErrorMessage.class, "sTouchConfig").set(null, null);
        field(MonitorManager.class, "mEnabled").set(null, false);
        field(com.growingio.android.sdk.gtouch.utils.TimeUtil.class, "sServerTimeOffset").set(null, 0L);
        field(com.growingio.android.sdk.gtouch.data.DataHelper.class, "sIsPreviewMode").set(null, false);
        field(com.growingio.android.sdk.gtouch.data.DataHelper.class, "sPreviewPopupEventState").set(null, null);
        field(WebViewPool.class, "sIdleWebView").set(null, null);
        Logger.setLogger(new ErrorLogger());
        GTouchSDKException.setIsDebug(false);
    }

    private static void copyFields(Object from, Object to) throws Exception {
        for (Field f : to.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(to, f.get(from));
            }
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class<?> clazz, String name) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

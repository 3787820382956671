package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.ValueCallback;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The host's part (Robolectric as Android): starts the app as Android does, makes page calls on
 * AndroidNative as the page would, and reads what the native side evaluated or started.
 */
public final class PageHost {

    private PageHost() {
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the launcher (after the Application) and waits until its WebView has loaded a page. */
    public static LaunchActivity start() {
        LaunchActivity activity = launch();
        waitFor(() -> shadowOf(LaunchActivity.webView).getLastLoadedUrl() != null, 15000);
        return activity;
    }

    /**
     * Plays the page's login to the backend (its JS does not run here): the session cookie the
     * server leaves in the WebView, which the native calls to the backend send along.
     */
    public static void login() {
        CookieManager.getInstance().setCookie(BackendServer.url("/"), "JSESSIONID=page-session; path=/");
    }

    /** Starts the launcher without waiting. */
    public static LaunchActivity launch() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts an activity with the intent, as Android would. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys what was started (the app's EventBus and receivers live on between tests otherwise). */
    public static void stop() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** Runs the main looper, letting background work post to it, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runServices) {
                runServices();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets queued and background work run for the given time. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /**
     * Calls AndroidNative.execute(action, args) on the WebView as its page would and returns every
     * script the native side ran on it within the wait (evaluateJavascript or javascript: URLs).
     */
    public static List<String> call(WebView webView, String action, String args, long waitMillis) {
        CPJsInterface bridge = (CPJsInterface) shadowOf(webView).getJavascriptInterface("AndroidNative");
        return scripts(webView, () -> bridge.execute(action, args), waitMillis);
    }

    /** Runs the step and returns every script the native side ran on the WebView within the wait. */
    public static List<String> scripts(WebView webView, Runnable step, long waitMillis) {
        if (Shadow.extract(webView) instanceof Scripts) {
            List<String> all = ((Scripts) Shadow.extract(webView)).scripts;
            int from = all.size();
            step.run();
            settle(waitMillis);
            synchronized (all) {
                return new ArrayList<>(all.subList(from, all.size()));
            }
        }
        ShadowWebView shadow = shadowOf(webView);
        List<String> scripts = new ArrayList<>();
        String[] last = {shadow.getLastEvaluatedJavascript(), shadow.getLastLoadedUrl()};
        step.run();
        waitFor(() -> {
            String evaluated = shadow.getLastEvaluatedJavascript();
            String loaded = shadow.getLastLoadedUrl();
            if (evaluated != null && evaluated != last[0]) {
                scripts.add(evaluated);
                last[0] = evaluated;
            }
            if (loaded != null && !loaded.equals(last[1]) && loaded.startsWith("javascript:")) {
                scripts.add(loaded);
                last[1] = loaded;
            }
            return false;
        }, waitMillis);
        return scripts;
    }

    /** The screen an activity started last (an intent by action resolved as Android would), if any, and its activity running. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComponentName component = intent == null ? null : intent.resolveActivity(from.getPackageManager());
        if (component == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return show(type, new Intent(intent));
    }

    /** The visible texts of the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, String path) throws IOException {
        screenshot(activity.getWindow().getDecorView().getRootView(), path);
    }

    /** Draws the view into a PNG. */
    public static void screenshot(View root, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks the view that shows the text on the screen, as a user would. */
    public static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + screen.getClass().getName());
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the result of a screen that has finished to the activity that started it for result, as Android does. */
    public static void finishTo(Activity screen, Activity from) {
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A WebView that keeps every script run on it (javascript: URLs and evaluateJavascript) and every page it loads, in order. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void loadUrl(String url) {
            scripts.add(url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Whether waitFor runs the services the app starts (start.sh's host); tests drive them themselves. */
    public static boolean runServices;

    /** The services running, by class (each created once, as Android keeps one instance). */
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /**
     * Runs each service the app has started as Android does: created on its first start, then
     * onStartCommand (an IntentService hands the intent to its worker thread); destroyed once it
     * stops itself. A ResultReceiver among the extras answers on its Handler (the main looper) as
     * the binder proxy a service gets on a device does.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        services.values().removeIf(controller -> {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                return true;
            }
            return false;
        });
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : app.getPackageManager().resolveService(intent, 0) == null ? null
                    : new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            if (component == null) {
                continue;
            }
            Intent start = new Intent(intent);
            for (String key : intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value instanceof ResultReceiver) {
                    ResultReceiver receiver = (ResultReceiver) value;
                    Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
                    start.putExtra(key, new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            if (handler == null) {
                                receiver.send(resultCode, resultData);
                            } else {
                                handler.post(() -> receiver.send(resultCode, resultData));
                            }
                        }
                    });
                }
            }
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), start).create();
                    services.put(component.getClassName(), controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.get().onStartCommand(start, 0, ++startId);
        }
    }

    /** A test's hosts: the backend stand-in while it runs, and what it started stopped after it. */
    public static class App extends ExternalResource {
        public BackendServer backend;

        @Override
        protected void before() throws Throwable {
            backend = BackendServer.start();
        }

        @Override
        protected void after() {
            stop();
            backend.stop();
        }
    }
}

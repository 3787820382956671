package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.ValueCallback;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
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
    /** The intents that screens were started with for a result, by screen. */
    private static final Map<Activity, Intent> requests = new HashMap<>();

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
        requests.clear();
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
        Activity screen = show(type, new Intent(intent));
        // started for a result: the intent as it was started (the screen's own has its component filled in)
        Map<Intent.FilterComparison, ?> log = ReflectionHelpers.getField(
                Shadow.extract(ReflectionHelpers.getField(from, "mInstrumentation")), "intentRequestCodeMap");
        Object request = log.get(new Intent.FilterComparison(intent));
        if (request != null && (int) ReflectionHelpers.getField(request, "requestCode") >= 0) {
            requests.put(screen, intent);
        }
        return screen;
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

    /**
     * The windows a finger reaches over the screen, topmost first: floating windows and dialogs on
     * it, down to the window that has the keys (a dialog, or the screen).
     */
    static List<View> windows(Activity screen) {
        WindowManager manager = (WindowManager) screen.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
        List<View> windows = new ArrayList<>();
        View decor = screen.getWindow().getDecorView();
        for (int i = views.size() - 1; i >= 0 && !windows.contains(decor); i--) {
            View root = views.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            boolean other = params.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && owner(root.getContext()) != screen;
            if (root == decor || root.isShown() && !other && (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                windows.add(root);
                if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    break;
                }
            }
        }
        if (windows.isEmpty()) {
            windows.add(decor);
        }
        return windows;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The window that has the keys: a dialog on the screen, or the screen. */
    static View focused(Activity screen) {
        List<View> windows = windows(screen);
        return windows.get(windows.size() - 1);
    }

    /**
     * Taps the view whose text, content description or id name is the name, on the topmost window
     * over the screen that shows one, as a finger does: a touch down and up at its centre.
     */
    public static void click(Activity screen, String name) {
        for (View window : windows(screen)) {
            View view = find(window, name);
            if (view != null) {
                // scrolled into sight first, as the user does
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // the click comes after the pressed state (a list row's after 64 ms)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        throw new IllegalArgumentException("no \"" + name + "\" on " + screen.getClass().getName());
    }

    /** The first view named so that reacts to a tap (itself, a parent or its list), else the first named so. */
    private static View find(View root, String name) {
        List<View> named = new ArrayList<>();
        named(root, name, named);
        for (View view : named) {
            for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
                if (((View) at).isClickable() || at instanceof AdapterView) {
                    return view;
                }
            }
        }
        return named.isEmpty() ? null : named.get(0);
    }

    private static void named(View view, String name, List<View> named) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())
                || name.equals(String.valueOf(view.getContentDescription())) || name.equals(idName(view))) {
            named.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            named(((ViewGroup) view).getChildAt(i), name, named);
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The back key pressed and let go, on the window that has the keys. */
    public static void back(Activity screen) {
        View window = focused(screen);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * One finger stroke on the window that has the keys, through the points "x1,y1;x2,y2;..." given
     * as fractions of its width and height, moving a few pixels at a time; "-" is a stroke across
     * its middle, left to right with a dip (a signature).
     */
    public static void swipe(Activity screen, String points) {
        View window = focused(screen);
        float w = window.getWidth(), h = window.getHeight();
        List<float[]> path = new ArrayList<>();
        if ("-".equals(points)) {
            for (int step = 0; step <= 10; step++) {
                path.add(new float[]{w * (0.2f + 0.06f * step), h / 2 + (float) Math.sin(step * Math.PI / 5) * h / 10});
            }
        } else {
            float[] last = null;
            for (String point : points.split(";")) {
                float[] next = {Float.parseFloat(point.split(",")[0]) * w, Float.parseFloat(point.split(",")[1]) * h};
                int steps = last == null ? 1 : (int) Math.max(1, Math.hypot(next[0] - last[0], next[1] - last[1]) / 10);
                for (int step = 1; step <= steps; step++) {
                    path.add(last == null ? next : new float[]{last[0] + (next[0] - last[0]) * step / steps, last[1] + (next[1] - last[1]) * step / steps});
                }
                last = next;
            }
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, path.get(i)[0], path.get(i)[1], 0));
        }
    }

    /** Types the text into the focused text field of the window that has the keys, or its first one, as a keyboard does. */
    public static void type(Activity screen, String text) {
        View window = focused(screen);
        View field = window.findFocus() instanceof EditText ? window.findFocus() : firstField(window);
        if (field == null) {
            throw new IllegalArgumentException("no text field on " + screen.getClass().getName());
        }
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    private static View firstField(View view) {
        if (view instanceof EditText && view.isShown() && view.isEnabled()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * The app goes to the background and comes back, as Android takes it there: the screen is
     * paused and stopped, the app hears that its UI is hidden, then the screen restarts.
     */
    public static void background(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                controller.pause().stop();
                screen.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                controller.restart().resume();
            }
        }
    }

    /** The user's gestures: "click NAME", "back -", "swipe POINTS", "type TEXT", "background -". */
    public static final List<String> GESTURES = Arrays.asList("click", "back", "swipe", "type", "background");

    /** Makes the gesture on the screen (see GESTURES). */
    public static void gesture(Activity screen, String word, String arg) {
        switch (word) {
            case "click": click(screen, arg); break;
            case "back": back(screen); break;
            case "swipe": swipe(screen, arg); break;
            case "type": type(screen, arg); break;
            default: background(screen);
        }
    }

    /** Hands the result of a screen that has finished to the activity that started it for result, as Android does. */
    public static void finishTo(Activity screen, Activity from) {
        Intent request = requests.remove(screen);
        if (request != null) {
            shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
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

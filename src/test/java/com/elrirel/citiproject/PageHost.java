package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        ShadowWebView shadow = shadowOf(webView);
        CPJsInterface bridge = (CPJsInterface) shadow.getJavascriptInterface("AndroidNative");
        List<String> scripts = new ArrayList<>();
        String[] last = {shadow.getLastEvaluatedJavascript(), shadow.getLastLoadedUrl()};
        bridge.execute(action, args);
        waitFor(() -> {
            String evaluated = shadow.getLastEvaluatedJavascript();
            String loaded = shadow.getLastLoadedUrl();
            if (evaluated != null && !evaluated.equals(last[0])) {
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

    /** The screen an activity started last, if any, and its activity running. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        android.content.pm.ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.activityInfo.name);
        return show(type, intent);
    }

    /** The visible texts of the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

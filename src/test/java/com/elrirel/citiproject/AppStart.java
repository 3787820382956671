package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The README start command: runs the app under Robolectric as Android would and, given page
 * calls (system property "calls": action and JSON args alternating, separated by the unit
 * separator character, as start.sh passes them), makes each on AndroidNative as the page would.
 * The word "click" in place of an action taps the view showing the text that follows on the top
 * screen, as a user would; a screen that closes hands its result to the one below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Activity top = PageHost.start();
            System.out.println("loaded: " + shadowOf(LaunchActivity.webView).getLastLoadedUrl());
            System.out.println("screen: " + PageHost.texts(top));
            PageHost.screenshot(top, "target/screen-0.png");
            System.out.println("screenshot: target/screen-0.png");
            String calls = System.getProperty("calls", "");
            String[] words = calls.isEmpty() ? new String[0] : calls.split("\u001f", -1);
            List<Activity> screens = new ArrayList<>();
            for (int i = 0; i + 1 < words.length; i += 2) {
                System.out.println("call: " + words[i] + " " + words[i + 1]);
                List<String> scripts;
                if ("click".equals(words[i])) {
                    // a user taps the view showing that text; a screen it closes hands its result back
                    Activity screen = top;
                    String text = words[i + 1];
                    scripts = PageHost.scripts(LaunchActivity.webView, () -> PageHost.click(screen, text), 1000);
                    if (screen.isFinishing() && !screens.isEmpty()) {
                        Activity below = screens.remove(screens.size() - 1);
                        top = below;
                        System.out.println("closed: " + screen.getClass().getName() + " result " + shadowOf(screen).getResultCode());
                        scripts.addAll(PageHost.scripts(LaunchActivity.webView, () -> PageHost.finishTo(screen, below), 3000));
                    }
                } else {
                    scripts = PageHost.call(LaunchActivity.webView, words[i], words[i + 1], 3000);
                }
                for (String script : scripts) {
                    System.out.println("page ran: " + script);
                }
                Activity next = PageHost.startNext(top);
                if (next != null) {
                    screens.add(top);
                    top = next;
                    String shot = "target/screen-" + (i / 2 + 1) + ".png";
                    PageHost.screenshot(top, shot);
                    System.out.println("started: " + top.getClass().getName() + " " + top.getIntent().toUri(0));
                    System.out.println("screen: " + PageHost.texts(top));
                    System.out.println("screenshot: " + shot);
                }
            }
        } finally {
            backend.stop();
        }
    }
}

package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;
import standin.oss.OssServer;

/**
 * The README start command: runs the app under Robolectric as Android would and, given page
 * calls (system property "calls": action and JSON args alternating, separated by the unit
 * separator character, as start.sh passes them), makes each on AndroidNative as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        OssServer oss = OssServer.start();
        try {
            Activity top = PageHost.start();
            System.out.println("loaded: " + shadowOf(LaunchActivity.webView).getLastLoadedUrl());
            System.out.println("screen: " + PageHost.texts(top));
            PageHost.screenshot(top, "target/screen-0.png");
            System.out.println("screenshot: target/screen-0.png");
            String calls = System.getProperty("calls", "");
            String[] words = calls.isEmpty() ? new String[0] : calls.split("\u001f", -1);
            for (int i = 0; i + 1 < words.length; i += 2) {
                System.out.println("call: " + words[i] + " " + words[i + 1]);
                for (String script : PageHost.call(LaunchActivity.webView, words[i], words[i + 1], 3000)) {
                    System.out.println("page ran: " + script);
                }
                Activity next = PageHost.startNext(top);
                if (next != null) {
                    top = next;
                    String shot = "target/screen-" + (i / 2 + 1) + ".png";
                    PageHost.screenshot(top, shot);
                    System.out.println("started: " + top.getClass().getName() + " " + top.getIntent().toUri(0));
                    System.out.println("screen: " + PageHost.texts(top));
                    System.out.println("screenshot: " + shot);
                }
            }
        } finally {
            oss.stop();
            backend.stop();
        }
    }
}

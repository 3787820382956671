package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import cn.jpush.android.api.JPushInterface;
import standin.backend.BackendServer;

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
        // the device: a back and a front camera
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        try {
            Activity top = PageHost.start();
            System.out.println("loaded: " + shadowOf(LaunchActivity.webView).getLastLoadedUrl());
            System.out.println("screen: " + PageHost.texts(top));
            PageHost.screenshot(top, "target/screen-0.png");
            System.out.println("screenshot: target/screen-0.png");
            String position = System.getProperty("position", "");
            if (!position.isEmpty()) {
                // the device's position (start.sh: POSITION=lat,lon), as its GPS would give it
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(position.split(",")[0]));
                fix.setLongitude(Double.parseDouble(position.split(",")[1]));
                fix.setTime(System.currentTimeMillis());
                LocationManager manager = (LocationManager) top.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            }
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                // a push message, as the push SDK hands it to the app (start.sh: PUSH=json)
                top.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(top.getPackageName())
                        .addCategory(top.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, push));
            }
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
            backend.stop();
        }
    }
}

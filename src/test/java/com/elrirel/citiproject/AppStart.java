package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.hardware.Camera;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.ClipData;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.elrirel.citiproject.ui.IMHost;
import com.pelrofen.camera.CameraDevice;
import com.pelrofen.camera.Storage;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMServer;

import cn.jpush.android.api.JPushInterface;
import java.util.ArrayList;
import java.util.List;


import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;

import java.util.Collections;

import com.growingio.android.sdk.SdkTestProcess;
import com.growingio.standin.GrowingHostStandIn;

import standin.backend.BackendServer;
import standin.oss.OssServer;

/**
 * The README start command: runs the app under Robolectric as Android would and, given page
 * calls (system property "calls": action and JSON args alternating, separated by the unit
 * separator character, as start.sh passes them), makes each on AndroidNative as the page would.
 * The page is logged in to the backend (PageHost.login), which holds the customers given in the
 * environment variable BACKEND_CUSTOMERS (a JSON array of customers, each with its Operator).
 * In place of an action, the user's gestures on the top screen (PageHost.GESTURES: click NAME,
 * back -, swipe POINTS, type TEXT, background -); a screen that closes hands its result to the one
 * that started it for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraDevice.Hardware.class, CameraDevice.Preview.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        // what the backend offers (start.sh: BACKEND_APP_VERSION=json, the CheckAppVer answer)
        backend.appVersionAnswer = System.getProperty("appVersion", "").isEmpty() ? "[]" : System.getProperty("appVersion");
        // the user lets the app draw over other apps (the conference's float and share windows)
        ShadowSettings.setCanDrawOverlays(true);
        // the device's media player: a WAV file plays for the length its header gives; other sounds
        // (the ring tone) for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                wavMillis(ReflectionHelpers.getField(source, "dataSource")), 0));
        // the device: a back and a front camera
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // the back camera sees the first of the images given (start.sh: IMAGES=a.jpg,...), else a plain picture;
        // the pictures go to its storage, which has room
        String images = System.getProperty("images", "");
        CameraDevice.picture = images.isEmpty() ? null : Files.readAllBytes(Paths.get(images.split(",")[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.getDirectory(), 40000, 20000, 20000);
        if (System.getenv("BACKEND_CUSTOMERS") != null) {
            backend.customers.add(System.getenv("BACKEND_CUSTOMERS"));
        }
        if (System.getenv("BACKEND_FILES") != null) {
            // the files the backend serves at /files/NAME (a folder's files)
            for (File file : new File(System.getenv("BACKEND_FILES")).listFiles()) {
                backend.files.put(file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
        OssServer oss = OssServer.start();
        // GrowingIO's servers (the app has already asked them at its start, before they were up)
        GrowingHostStandIn growing = SdkTestProcess.startHost();
        try {
            LaunchActivity launch = PageHost.start();
            Activity top = launch;
            PageHost.login();
            String pushToken = System.getProperty("pushToken", "");
            if (!pushToken.isEmpty()) {
                // a vendor push channel hands on the device's token, as its adapter does (start.sh: PUSH_TOKEN=...)
                GPushCommand command = new GPushCommand();
                command.setCommandType(GPushCommand.REGISTER);
                command.setPushChannel(PushChannel.XIAOMI);
                command.setCommandArguments(new ArrayList<>(Collections.singletonList(pushToken)));
                PushCommandDispatcher.dispatch(top.getApplication(), command);
                PageHost.settle(1000);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.startsWith("GTouch") || item.tag.startsWith("GPush") || item.tag.equals("PushMessageReceiver")) {
                    System.out.println("log: " + item.tag + ": " + item.msg);
                }
            }
            System.out.println("loaded: " + shadowOf(LaunchActivity.webView).getLastLoadedUrl());
            System.out.println("screen: " + PageHost.texts(top));
            PageHost.screenshot(top, "target/screen-0.png");
            System.out.println("screenshot: target/screen-0.png");
            showDialog("target/dialog-0.png");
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
            List<Activity> screens = new ArrayList<>();
            for (int i = 0; i + 1 < words.length; i += 2) {
                System.out.println("call: " + words[i] + " " + words[i + 1]);
                List<String> scripts;
                if (PageHost.GESTURES.contains(words[i])) {
                    // the user's gesture on the top screen; a screen it closes hands its result back
                    Activity screen = top;
                    String word = words[i], arg = words[i + 1];
                    scripts = PageHost.scripts(LaunchActivity.webView, () -> PageHost.gesture(screen, word, arg), 1000);
                    if (screen.isFinishing() && !screens.isEmpty()) {
                        Activity below = screens.remove(screens.size() - 1);
                        top = below;
                        System.out.println("closed: " + screen.getClass().getName() + " result " + shadowOf(screen).getResultCode());
                        scripts.addAll(PageHost.scripts(LaunchActivity.webView, () -> PageHost.finishTo(screen, below), 3000));
                    }
                } else if ("invite".equals(words[i])) {
                    // the IM user named (a customer) opens a video conference with its camera on and
                    // invites the user logged in here, as the IM server delivers it
                    String confId = IMHost.invite(words[i + 1], "123456");
                    EMServer.publish(confId, words[i + 1], EMConferenceStream.StreamType.NORMAL, false, false);
                    scripts = new ArrayList<>();
                } else {
                    scripts = PageHost.call(LaunchActivity.webView, words[i], words[i + 1], 3000);
                }
                for (String script : scripts) {
                    System.out.println("page ran: " + shortened(script));
                }
                allowPermissions(launch);
                allowPermissions(top);
                Intent consent = shadowOf(top).peekNextStartedActivity();
                if (consent != null && consent.getComponent() != null
                        && consent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
                    // the user lets the app capture the screen
                    shadowOf(top).getNextStartedActivity();
                    System.out.println("asked: screen capture (allowed)");
                    shadowOf(top).receiveResult(consent, Activity.RESULT_OK, new Intent());
                    PageHost.settle(1500);
                }
                if (outside(launch)) {
                    continue;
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
                } else if (PageHost.GESTURES.contains(words[i]) && !top.isFinishing()) {
                    // the screen as the gesture left it (after any line the app began with System.out.print)
                    System.out.println();
                    String shot = "target/screen-" + (i / 2 + 1) + ".png";
                    PageHost.settle(300);
                    PageHost.screenshot(top, shot);
                    System.out.println("screen: " + PageHost.texts(top));
                    System.out.println("screenshot: " + shot);
                }
                showDialog("target/dialog-" + (i / 2 + 1) + ".png");
            }
        } finally {
            oss.stop();
            growing.stop();
            backend.stop();
        }
    }

    /** The dialog printed last. */
    private static Dialog shown;

    /** Prints and saves the dialog on top, if one shows; prints a dialog printed before that has closed. */
    private static void showDialog(String shot) throws Exception {
        if (shown != null && !shown.isShowing()) {
            System.out.println("closed: " + shown.getClass().getName());
            shown = null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown = dialog;
            View root = dialog.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            PageHost.collect(root, texts);
            System.out.println("dialog: " + texts);
            PageHost.screenshot(root, shot);
            System.out.println("screenshot: " + shot);
        }
    }

    /** The user allows each permission the app asks for (Android's permission dialog), in turn. */
    private static ShadowActivity.PermissionsRequest handled;

    private static void allowPermissions(Activity launch) {
        while (true) {
            PageHost.settle(300);
            ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
            if (request == null || request == handled) {
                return;
            }
            handled = request;
            Intent dialog = shadowOf(launch).peekNextStartedActivity();
            if (dialog != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction())) {
                shadowOf(launch).getNextStartedActivity();
            }
            System.out.println("asked: " + String.join(", ", request.requestedPermissions) + " (allowed)");
            shadowOf(launch.getApplication()).grantPermissions(request.requestedPermissions);
            launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
    }

    /**
     * A screen of another app (dialler, camera, gallery): prints its intent. Given images (start.sh:
     * IMAGES=path,...), the camera takes the first and the gallery hands back all of them.
     */
    private static boolean outside(LaunchActivity launch) throws Exception {
        Intent intent = shadowOf(launch).peekNextStartedActivity();
        if (intent == null || launch.getPackageManager().resolveActivity(intent, 0) != null) {
            return false;
        }
        shadowOf(launch).getNextStartedActivity();
        System.out.println("started: " + intent.toUri(0));
        String images = System.getProperty("images", "");
        if (images.isEmpty() || !(MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))) {
            return true;
        }
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = launch.getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(images.split(",")[0]), out);
            }
        } else {
            for (String image : images.split(",")) {
                Uri uri = Uri.fromFile(new File(image));
                if (result.getClipData() == null) {
                    result.setClipData(ClipData.newRawUri("images", uri));
                } else {
                    result.getClipData().addItem(new ClipData.Item(uri));
                }
            }
        }
        ShadowWebView page = shadowOf(LaunchActivity.webView);
        String before = page.getLastEvaluatedJavascript();
        shadowOf(launch).receiveResult(intent, Activity.RESULT_OK, result);
        if (PageHost.waitFor(() -> page.getLastEvaluatedJavascript() != null && !page.getLastEvaluatedJavascript().equals(before), 15000)) {
            System.out.println("page ran: " + shortened(page.getLastEvaluatedJavascript()));
        }
        return true;
    }

    /** The length of a WAV file from its header (byte rate and data size); 1000 ms for anything else. */
    private static int wavMillis(Object source) {
        try {
            byte[] wav = Files.readAllBytes(new File(String.valueOf(source)).toPath());
            java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (wav.length > 44 && header.getInt(8) == 0x45564157) {
                return (int) ((wav.length - 44) * 1000L / header.getInt(28));
            }
        } catch (IOException | RuntimeException e) {
            // not a file: a resource or a stream
        }
        return 1000;
    }

    /** The script with each image's Base64 (signImg, signMinImg, ...) shortened to its length. */
    private static String shortened(String text) {
        StringBuilder script = new StringBuilder(text);
        for (int at = script.indexOf("Img\\\":\\\""); at >= 0; at = script.indexOf("Img\\\":\\\"", at + 1)) {
            int start = at + 8;
            int end = script.indexOf("\\\"", start);
            script.replace(start, end, "<" + (end - start) + " characters>");
        }
        return script.toString();
    }
}

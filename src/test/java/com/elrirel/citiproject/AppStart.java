package com.elrirel.citiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import org.json.JSONObject;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.elrirel.citiproject.liveness.SampleLivenessActivity;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import android.view.WindowManager;
import com.hyphenate.EMError;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.hardware.Camera;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import java.util.Locale;
import standin.location.DeviceLocation;
import android.location.LocationManager;
import android.content.ClipData;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import java.net.URLConnection;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
@Config(shadows = {PageHost.Scripts.class, CameraDevice.Hardware.class, CameraDevice.Preview.class})
public class AppStart {

    /** GrowingIO's servers, up before the app (MyApplication) starts and asks them for its configuration. */
    private static GrowingHostStandIn growing;

    @BeforeClass
    public static void startGrowing() throws Exception {
        growing = SdkTestProcess.startHost();
        String notifications = System.getProperty("growingNotifications", "");
        if (!notifications.isEmpty()) {
            // its notifications configuration (start.sh: GROWINGIO_NOTIFICATIONS=json) and the files it names
            growing.setNotifications(notifications);
            for (File file : System.getenv("BACKEND_FILES") == null ? new File[0] : new File(System.getenv("BACKEND_FILES")).listFiles()) {
                if (notifications.contains("/" + file.getName())) {
                    growing.putFile("/" + file.getName(), Files.readAllBytes(file.toPath()), URLConnection.guessContentTypeFromName(file.getName()));
                }
            }
        }
    }

    @AfterClass
    public static void stopGrowing() {
        growing.stop();
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        // what the backend offers (start.sh: BACKEND_APP_VERSION=json, the CheckAppVer answer)
        backend.appVersionAnswer = System.getProperty("appVersion", "").isEmpty() ? "[]" : System.getProperty("appVersion");
        // the backend's H5 resource version (start.sh: BACKEND_RESOURCE_VERSION=json, the CheckVersion.do answer)
        backend.resourceVersionAnswer = System.getProperty("resourceVersion", "").isEmpty() ? "0" : System.getProperty("resourceVersion");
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
        // Android runs the services the app starts; the device keeps a call log
        PageHost.runServices = true;
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        OssServer oss = OssServer.start();
        // GrowingIO's pooled WebView reports each page it is given as loaded, as a device's does
        SdkTestProcess.webViewLoadsPages();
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
            if (!System.getProperty("pushMessage", "").isEmpty()) {
                pushMessage(top.getApplication(), System.getProperty("pushMessage"));
            }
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
            String address = System.getProperty("address", "");
            if (!address.isEmpty()) {
                // the address the device's Geocoder gives for its position (start.sh: ADDRESS=province,city,district,street,...)
                String[] parts = address.split(",", 5);
                Address found = new Address(Locale.CHINA);
                found.setCountryName(Locale.CHINA.getDisplayCountry(Locale.CHINA));
                found.setAdminArea(parts[0]);
                found.setLocality(parts.length > 1 ? parts[1] : null);
                found.setSubLocality(parts.length > 2 ? parts[2] : null);
                found.setThoroughfare(parts.length > 3 ? parts[3] : null);
                found.setFeatureName(parts.length > 4 ? parts[4] : null);
                shadowOf(DeviceLocation.geocoder(top)).setFromLocation(Collections.singletonList(found));
            }
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                // a push message, as the push SDK hands it to the app (start.sh: PUSH=json)
                top.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(top.getPackageName())
                        .addCategory(top.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, push));
                PageHost.settle(300);
            }
            String calls = System.getProperty("calls", "");
            String[] words = calls.isEmpty() ? new String[0] : calls.split("\u001f", -1);
            List<Activity> screens = new ArrayList<>();
            int logged = ShadowLog.getLogs().size();
            java.util.Set<String> held = new java.util.HashSet<>();
            for (int i = 0; i + 1 < words.length; i += 2) {
                System.out.println("call: " + words[i] + " " + words[i + 1]);
                List<String> scripts;
                if ("click".equals(words[i]) && "notification".equals(words[i + 1])) {
                    scripts = tapNotification(top.getApplication());
                } else if (PageHost.GESTURES.contains(words[i])) {
                    // the user's gesture on the top screen; a screen it closes hands its result back
                    Activity screen = top;
                    String word = words[i], arg = words[i + 1];
                    scripts = PageHost.scripts(LaunchActivity.webView, () -> PageHost.gesture(screen, word, arg), 1000);
                    if (screen.isFinishing() && !screens.isEmpty()) {
                        Activity below = screens.remove(screens.size() - 1);
                        top = below;
                        scripts.addAll(close(screen, below));
                    }
                } else if ("invite".equals(words[i])) {
                    // the IM user named (a customer) opens a video conference with its camera on and
                    // invites the user logged in here, as the IM server delivers it
                    conference = IMHost.invite(words[i + 1], "123456");
                    EMServer.publish(conference, words[i + 1], EMConferenceStream.StreamType.NORMAL, false, false);
                    scripts = new ArrayList<>();
                } else if ("peer".equals(words[i]) || "leave".equals(words[i]) || "ring".equals(words[i]) || "disconnect".equals(words[i])) {
                    // "peer USER JSON" takes two words
                    String json = "peer".equals(words[i]) && i + 2 < words.length ? words[i + 2] : null;
                    scripts = peer(top, words[i], words[i + 1], json);
                    i += json != null ? 1 : 0;
                } else {
                    scripts = PageHost.call(LaunchActivity.webView, words[i], words[i + 1], 3000);
                }
                for (String script : scripts) {
                    System.out.println((script.matches("(file|https?):.*") ? "loaded: " : "page ran: ") + shortened(script));
                }
                // what WeChat's SDK did with a share, as it logs it
                for (List<ShadowLog.LogItem> logs = ShadowLog.getLogs(); logged < logs.size(); logged++) {
                    if (logs.get(logged).tag.startsWith("MicroMsg")) {
                        System.out.println("log: " + logs.get(logged).tag + ": " + logs.get(logged).msg);
                    }
                }
                for (String file : backend.upFiles.keySet()) {
                    if (held.add(file)) {
                        System.out.println("backend: holds " + file + " (" + backend.upFiles.get(file).length + " bytes)");
                    }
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
                    if (top instanceof SampleLivenessActivity && !System.getProperty("liveness", "").isEmpty()) {
                        Activity screen = top;
                        top = screens.remove(screens.size() - 1);
                        detect((SampleLivenessActivity) screen, top);
                    } else if (top.isFinishing()) {
                        // a screen that closes as soon as it opens (a scanner refusing its key) hands its result back
                        Activity screen = top;
                        top = screens.remove(screens.size() - 1);
                        for (String script : close(screen, top)) {
                            System.out.println("page ran: " + shortened(script));
                        }
                    }
                } else if ((PageHost.GESTURES.contains(words[i]) || "peer".equals(words[i]) || "leave".equals(words[i])) && !top.isFinishing()) {
                    // the screen as the gesture (or the other IM user) left it (after any line the app began with System.out.print)
                    System.out.println();
                    String shot = "target/screen-" + (i / 2 + 1) + ".png";
                    PageHost.settle(300);
                    PageHost.screenshot(top, shot);
                    System.out.println("screen: " + PageHost.texts(top));
                    System.out.println("screenshot: " + shot);
                }
                showDialog("target/dialog-" + (i / 2 + 1) + ".png");
                showWindows("target/window-" + (i / 2 + 1) + ".png");
            }
        } finally {
            // the next test class (same process) drives services itself
            PageHost.runServices = false;
            PageHost.services.clear();
            oss.stop();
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
        if (!System.getProperty("call", "").isEmpty() && "tel".equals(intent.getScheme())) {
            call(launch, intent.getData().getSchemeSpecificPart(), Integer.parseInt(System.getProperty("call")));
            return true;
        }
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

    /**
     * The device plays a call to number lasting the given seconds (start.sh: CALL=seconds): off-hook,
     * the call, its row in the call log, then idle, as TelephonyManager reports them to the app's
     * listeners (those of the application and of each running service); prints what the page got.
     */
    private static void call(Activity launch, String number, int seconds) {
        java.util.Set<TelephonyManager> phones = new java.util.LinkedHashSet<>();
        phones.add((TelephonyManager) launch.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        for (ServiceController<?> service : PageHost.services.values()) {
            phones.add((TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE));
        }
        List<String> scripts = PageHost.scripts(LaunchActivity.webView, () -> {
            long start = System.currentTimeMillis();
            for (TelephonyManager phone : phones) {
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
            }
            PageHost.settle(seconds * 1000L);
            ContentValues row = new ContentValues();
            row.put(CallLog.Calls.NUMBER, number);
            row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            row.put(CallLog.Calls.DATE, start);
            row.put(CallLog.Calls.DURATION, seconds);
            launch.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
            for (TelephonyManager phone : phones) {
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
            }
        }, 1000);
        System.out.println("device: call to " + number + " for " + seconds + " s, then idle; call log row added");
        for (String script : scripts) {
            System.out.println("page ran: " + shortened(script));
        }
    }

    /** The device's call log (CallLog.Calls): a table of calls, queried and added to as Android's provider is. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            calls = SQLiteDatabase.create(null);
            calls.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return calls.query("calls", projection, selection, selectionArgs, null, null, sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, calls.insert("calls", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return calls.update("calls", values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return calls.delete("calls", selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return CallLog.Calls.CONTENT_TYPE;
        }
    }

    /** The conference the IM user of "invite" opened. */
    private static String conference;

    /**
     * The other IM user, as the IM server delivers it: "peer USER JSON" a CMD message from USER,
     * "leave USER" USER leaves the conference, "ring USER" an incoming 1:1 video call from USER,
     * "disconnect -" the connection to the IM server is lost. Returns the scripts the page got.
     */
    private static List<String> peer(Activity top, String word, String user, String json) {
        if (json != null) {
            System.out.println("call: (message) " + json);
        }
        return PageHost.scripts(LaunchActivity.webView, () -> {
            if ("peer".equals(word)) {
                IMHost.cmd(user, json);
            } else if ("leave".equals(word)) {
                EMServer.exitConference(conference, user);
            } else if ("ring".equals(word)) {
                EMServer.incomingCall(top.getApplication(), user, true);
            } else {
                EMServer.disconnect(EMError.SERVER_NOT_REACHABLE);
            }
        }, 2000);
    }

    /** Prints and saves each window the app shows over other apps (float windows) when its texts change, and prints it closing. */
    private static final java.util.Map<View, List<String>> windows = new java.util.HashMap<>();

    private static void showWindows(String shot) throws IOException {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
        for (View gone : new ArrayList<>(windows.keySet())) {
            if (!views.contains(gone) || !gone.isAttachedToWindow()) {
                System.out.println("window: " + windows.remove(gone) + " closed");
            }
        }
        for (View root : views) {
            List<String> texts = new ArrayList<>();
            PageHost.collect(root, texts);
            boolean overlay = ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
            if (overlay && root.isAttachedToWindow() && !texts.isEmpty() && !texts.equals(windows.put(root, texts))) {
                System.out.println("window: " + texts);
                PageHost.screenshot(root, shot);
                System.out.println("screenshot: " + shot);
            }
        }
    }

    /** Prints that the screen closed and hands its result to the one below; returns the scripts the page got then. */
    private static List<String> close(Activity screen, Activity below) {
        System.out.println("closed: " + screen.getClass().getName() + " result " + shadowOf(screen).getResultCode());
        return PageHost.scripts(LaunchActivity.webView, () -> PageHost.finishTo(screen, below), 3000);
    }

    /**
     * The liveness detector's outcome handed to the open detection screen, as the detector does
     * (start.sh: LIVENESS=success:DATA, the detection's frame data, or LIVENESS=fail:CODE); the
     * screen closes and the page's answer is printed.
     */
    private static void detect(SampleLivenessActivity screen, Activity below) {
        String[] outcome = System.getProperty("liveness").split(":", 2);
        List<String> scripts = PageHost.scripts(LaunchActivity.webView, () -> {
            if ("success".equals(outcome[0])) {
                screen.onLivenessSuccess(new LivenessDetectionFrames(outcome[1].getBytes(java.nio.charset.StandardCharsets.UTF_8)), new OliveappFaceInfo());
            } else {
                screen.onLivenessFail(Integer.parseInt(outcome[1]), new LivenessDetectionFrames(new byte[0]));
            }
            System.out.println("closed: " + screen.getClass().getName() + " result " + shadowOf(screen).getResultCode());
            PageHost.finishTo(screen, below);
        }, 2000);
        for (String script : scripts) {
            System.out.println("page ran: " + shortened(script));
        }
    }

    /** The GrowingIO push messages of the notifications the vendor channel posted, by notification id. */
    private static final java.util.Map<Integer, String> notified = new java.util.HashMap<>();

    /**
     * A vendor push channel hands a GrowingIO push message on (start.sh: PUSH_MESSAGE=json), as its
     * adapter does: a pass-through message goes to the push SDK at once; a notification message is
     * posted in the status bar (printed), and the SDK gets it when the user taps it.
     */
    private static void pushMessage(Application app, String json) throws Exception {
        JSONObject message = new JSONObject(json);
        if (message.optBoolean("isPassThrough")) {
            PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(json));
            PageHost.settle(300);
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = notified.size() + 1;
        manager.notify(id, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getString("title")).setContentText(message.getString("content")).setAutoCancel(true).build());
        notified.put(id, json);
        System.out.println("notification: " + message.getString("title") + " | " + message.getString("content"));
    }

    /** The user taps the latest notification: it goes from the status bar and its message reaches the push SDK. */
    private static List<String> tapNotification(Application app) {
        int id = java.util.Collections.max(notified.keySet());
        return PageHost.scripts(LaunchActivity.webView, () -> {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(notified.remove(id)));
        }, 1000);
    }
}

/*
 * Robolectric tests drive the page bridge with PageHost.call on LaunchActivity's web view and
 * check what the app does natively: permission requests, dial intents, stored preferences, a
 * started listener service, call-log queries, camera and gallery intents. Each test gets a new
 * LaunchActivity from setUp, after FileProvider's static root cache is emptied. Replies are script
 * strings; answer strips their success( wrapper, checks the action name and returns the JSON
 * payload. Photo tests go through answered, which delivers the activity result (writing a camera
 * image to the app's output uri first) and then waits for the page's next script.
 */
package com.elrirel.citiproject.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.db.Upfile;
import com.elrirel.citiproject.phonestate.PhoneyService;
import com.elrirel.citiproject.view.CpWbeViewClients;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;


/** Phone and photos: the page's makePhone, getCallLog, takePhoto(s) and takePhotoOtherUpload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPMessageRecevierTest {
    @Rule
    public final PageHost.App hosts = new PageHost.App();
    /**
     * Compared as a list against requestedPermissions, so this order must match the order in which
     * the app asks.
     */
    private static final String[] PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
    private static final String[] PHOTO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Action of the intent an activity starts when it requests runtime permissions, so it shows
     * the permission dialog was opened.
     */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";
    private LaunchActivity launch;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process; each test's app has its own files dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        launch = PageHost.start();
    }

    /**
     * Wraps the request JSON as the one element of a JSON array and waits 500 ms; the returned
     * scripts are what the page was told in reply, so an empty list means no answer yet.
     */
    private List<String> call(String action, String json) {
        return PageHost.call(LaunchActivity.webView, action, new JSONArray().put(json).toString(), 500);
    }

    /** The answer a page script gave: success([json, action]). */
    private static JSONObject answer(String script, String action) throws Exception {
        // "javascript:success(" is 19 characters, so dropping it and the final ")" leaves the bare
        // array, e.g. ["{\"talktime\":\"0\"}","PHONE_LISTENER"].
        JSONArray args = new JSONArray(script.substring("javascript:success(".length(), script.length() - 1));
        assertEquals(action, args.getString(1));
        // The first element is JSON text inside a string, so it is parsed a second time.
        return new JSONObject(args.getString(0));
    }

    @Test
    public void makePhoneAsksForThePhonePermissionsThenDialsAndRecordsTheCall() throws Exception {
        // Nothing is granted yet, so this call only asks for permissions and dials nothing.
        call("makePhone", "{\"phoneNum\":\"13800138000\",\"extraData\":{\"policyNo\":\"P1\"}}");
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Arrays.asList(PHONE), Arrays.asList(request.requestedPermissions));
        assertEquals(PERMISSION_DIALOG, shadowOf(app).peekNextStartedActivity().getAction());

        // the user allows: the request is made again and dials
        long before = System.currentTimeMillis();
        shadowOf(app).grantPermissions(PHONE);
        // new int[3] is three zeros, and 0 is PERMISSION_GRANTED, so all three permissions count
        // as allowed.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        PageHost.settle(200);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences();
        assertEquals("13800138000", prefs.getString("phoneNum", ""));
        // systemTime is stamped when the call is placed, so it cannot be earlier than before.
        assertTrue(prefs.getLong("systemTime", 0) >= before);
        assertEquals("{\"policyNo\":\"P1\"}", prefs.getString("extraData", ""));

        // allowed already: dials at once; a tel: link in the page dials the same way
        call("makePhone", "{\"phoneNum\":\"10086\"}");
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        // A request without extraData stores a single space, replacing the earlier P1 value.
        assertEquals(" ", prefs.getString("extraData", ""));
        // Returning true means the web view client handles the tel: link itself instead of loading
        // it.
        assertTrue(((CpWbeViewClients) shadowOf(LaunchActivity.webView).getWebViewClient())
                .shouldOverrideUrlLoading(LaunchActivity.webView, "tel:95588"));
        PageHost.settle(200);
        assertEquals("tel:95588", shadowOf(app).getNextStartedActivity().getDataString());
        // The same request object shows that neither later call asked for permissions again.
        assertEquals(request, shadowOf(launch).getLastRequestedPermission());
    }

    @Test
    public void makePhoneWithOnlyCallPhoneGrantedAsksForTheOtherPhonePermissions() throws Exception {
        // One of the three is granted; the assertion below shows all three are still requested,
        // not only the two missing ones.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        call("makePhone", "{\"phoneNum\":\"13800138000\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Arrays.asList(PHONE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void theTimedCallReachesThePage() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        call("makePhone", "{\"phoneNum\":\"13800138000\"}");
        // With permissions granted, makePhone also starts PhoneyService with the PHONE_LISTENER
        // action.
        Intent listen = shadowOf(app).getNextStartedService();
        assertEquals(PhoneyService.class.getName(), listen.getComponent().getClassName());
        assertEquals("PHONE_LISTENER", listen.getAction());
        // Robolectric only records a started service's intent, so the test creates the service and
        // runs onStartCommand itself.
        Robolectric.buildService(PhoneyService.class, listen).create().startCommand(0, 1);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWebView page = shadowOf(LaunchActivity.webView);
        // Off-hook then idle is a call that connects and ends; the page is told the times after
        // idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The answer comes asynchronously, so the last evaluated script is polled for up to 3 s.
        assertTrue(PageHost.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("talktime"), 3000));
        JSONObject times = answer(page.getLastEvaluatedJavascript(), "PHONE_LISTENER");
        // The two state changes are back to back, so the talk time comes out as "0".
        assertEquals("0", times.getString("talktime"));
        assertTrue(times.getString("maketime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** The system's call log, as its provider answers queries. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database that lives as long as this
         * provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the CallLog.Calls fields the test inserts.
            db.execSQL("create table calls (_id integer primary key, number text, type integer, date integer, duration integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query runs against the calls table with the caller's
            // projection, selection and order.
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri it was given rather than one naming the new row.
            db.insert("calls", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void getCallLogAnswersTheDialledCallsLogEntryOnce() throws Exception {
        // Registered under CallLog.AUTHORITY so the app's resolver queries on
        // CallLog.Calls.CONTENT_URI reach this provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(PHONE);
        call("makePhone", "{\"phoneNum\":\"13800138000\",\"extraData\":{\"policyNo\":\"P1\"}}");
        ContentValues row = new ContentValues();
        row.put("number", "13800138000");
        row.put("type", CallLog.Calls.OUTGOING_TYPE);
        // Dated a second ahead, so the entry is later than the systemTime makePhone has just
        // stored.
        row.put("date", System.currentTimeMillis() + 1000);
        row.put("duration", 65);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        // The same row with only the number changed; since a single entry comes back, only the
        // dialled number's row is reported.
        row.put("number", "10086");
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);

        List<String> scripts = call("getCallLog", "{}");
        assertEquals(1, scripts.size());
        JSONObject log = answer(scripts.get(0), "getCallLog");
        // The 65-second duration is answered as the string "65".
        assertEquals("65", log.getString("talktime"));
        assertEquals("13800138000", log.getString("phoneNum"));
        assertEquals("getCallLog", log.getString("xType"));
        assertEquals("P1", log.getJSONObject("extraData").getString("policyNo"));

        // answered once; a call with no entry in the log gives nothing
        assertTrue(call("getCallLog", "{}").isEmpty());
        call("makePhone", "{\"phoneNum\":\"13900000000\"}");
        assertTrue(call("getCallLog", "{}").isEmpty());
    }

    /**
     * Writes a solid-colour JPEG at quality 100 with the given size; the width assertions in the
     * photo tests rest on these sizes.
     */
    private static File image(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The screen the app opened for its request is answered; returns what the page then heard. */
    private JSONObject answered(String expectedAction, Intent result, String action) throws Exception {
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(expectedAction, opened.getAction());
        // For the camera the app passes an output uri in EXTRA_OUTPUT, so a 900x600 JPEG is
        // written there before the result is delivered.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(expectedAction)) {
            File photo = image(app.getCacheDir(), "camera.jpg", 900, 600);
            try (OutputStream out = app.getContentResolver().openOutputStream(opened.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(Files.readAllBytes(photo.toPath()));
            }
        }
        ShadowWebView page = shadowOf(LaunchActivity.webView);
        // String.valueOf turns a null last script into "null", so the comparison below still works
        // before any script has run.
        String before = String.valueOf(page.getLastEvaluatedJavascript());
        shadowOf(launch).receiveResult(opened, Activity.RESULT_OK, result);
        assertTrue(PageHost.waitFor(() -> !before.equals(String.valueOf(page.getLastEvaluatedJavascript())), 10000));
        // The default is true, so a missing nogo key fails the check as well.
        assertFalse(MyApplication.getInstance().getSharedPreferences().getBoolean("nogo", true));
        return answer(page.getLastEvaluatedJavascript(), action);
    }

    private static Bitmap decoded(JSONObject image, String key) throws Exception {
        // Images arrive as base64 JPEG text in the JSON reply.
        byte[] jpeg = Base64.decode(image.getString(key), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void takePhotoAnswersTheCompressedCameraPhoto() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        // Both sets are granted so no permission dialog comes before the camera.
        shadowOf(app).grantPermissions(PHOTO);
        call("takePhoto", "{\"imgType\":\"02\",\"callBackBigImage\":true}");
        JSONObject photo = answered(MediaStore.ACTION_IMAGE_CAPTURE, new Intent(), "takePhoto");
        assertEquals("02", photo.getString("type"));
        assertEquals(1, photo.getJSONArray("img").length());
        // The 900-pixel-wide photo gives a 300-wide small copy (one third), and callBackBigImage
        // keeps the full 900-wide image.
        assertEquals(300, decoded(photo.getJSONArray("img").getJSONObject(0), "signMinImg").getWidth());
        assertEquals(900, decoded(photo.getJSONArray("img").getJSONObject(0), "signImg").getWidth());
    }

    @Test
    public void takePhotosAnswersThePickedImagesUpToPicNum() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        shadowOf(app).grantPermissions(PHOTO);
        call("takePhotos", "{\"imgType\":\"01\",\"picNum\":\"2\"}");
        // Three images are picked while picNum is 2.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(image(app.getCacheDir(), "a.jpg", 600, 300)));
        picked.addItem(new ClipData.Item(Uri.fromFile(image(app.getCacheDir(), "b.jpg", 300, 600))));
        picked.addItem(new ClipData.Item(Uri.fromFile(image(app.getCacheDir(), "c.jpg", 300, 300))));
        Intent result = new Intent();
        result.setClipData(picked);
        JSONObject photos = answered(Intent.ACTION_GET_CONTENT, result, "takePhotos");
        assertEquals("01", photos.getString("type"));
        JSONArray img = photos.getJSONArray("img");
        assertEquals(2, img.length());
        // Small copies are a third of the width: 600x300 gives 200, 300x600 gives 100.
        assertEquals(200, decoded(img.getJSONObject(0), "signMinImg").getWidth());
        assertEquals(100, decoded(img.getJSONObject(1), "signMinImg").getWidth());
        // callBackBigImage is not set, so only the small copy is sent.
        assertFalse(img.getJSONObject(0).has("signImg"));
    }

    @Test
    public void takePhotoOtherUploadStoresThePhotoForThePrtNumsUpload() throws Exception {
        // No permissions are granted here, yet the camera is still the next started screen.
        call("takePhotoOtherUpload", "{\"imgType\":\"04\",\"prtNum\":\"P001\",\"imgID\":\"7\"}");
        JSONObject photo = answered(MediaStore.ACTION_IMAGE_CAPTURE, new Intent(), "takePhotoOtherUpload");
        assertEquals("P001", photo.getString("prtNum"));
        assertEquals("1", photo.getString("number"));
        List<Upfile> rows = MyApplication.getInstance().getDaoSession().getUpfileDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("P001", rows.get(0).getPrtNum());
        assertEquals("04", rows.get(0).getPicType());
        assertEquals("7", rows.get(0).getPicNo());
        // The row records the prtNum, imgType as picType, imgID as picNo, uporNot "false" and a
        // non-empty file at picPath.
        assertEquals("false", rows.get(0).getUporNot());
        assertTrue(new File(rows.get(0).getPicPath()).length() > 0);
    }

    @Test
    public void aMissingStoragePermissionIsAskedForAndNothingAnsweredYet() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Only the camera is granted, so no reply is sent yet.
        assertTrue(call("takePhotos", "{\"imgType\":\"01\"}").isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        // Only the first element is checked: the read-storage permission is requested first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PERMISSION_DIALOG, shadowOf(launch).peekNextStartedActivity().getAction());

        // allowed: the request goes on to the next missing permission, then to the gallery
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // One zero result means the single permission was granted.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        PageHost.settle(200);
        request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        PageHost.settle(200);
        // Once both storage permissions are allowed, the gallery picker opens.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(launch).getNextStartedActivity().getAction());
    }
}

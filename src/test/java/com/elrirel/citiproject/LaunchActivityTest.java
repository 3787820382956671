/*
 * Starts LaunchActivity through PageHost and checks four things: the first start unpacks the web
 * bundle into files/www and loads its page into the static LaunchActivity.webView with the
 * AndroidNative bridge; a later start leaves the unpacked files untouched; a failed unpack shows
 * an error text instead of loading; and coming back from the background shows a LockDialog whose
 * forget link resets the stored lock.
 */
package com.elrirel.citiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elrirel.citiproject.utils.Constants;
import com.elrirel.citiproject.view.LockDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public final PageHost.App app = new PageHost.App();

    @Test
    public void firstStartUnzipsTheBundleAndLoadsItWithTheBridge() throws Exception {
        // start() polls for up to 15 s until the WebView has loaded a URL.
        LaunchActivity activity = PageHost.start();
        File index = new File(activity.getFilesDir(), "www/index.html");
        assertTrue(index.exists());
        // This text proves the file came from the bundle rather than being an empty placeholder.
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("function success("));
        assertEquals(Constants.HTMLFILE, shadowOf(LaunchActivity.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(LaunchActivity.webView).getJavascriptInterface("AndroidNative"));
    }

    @Test
    public void aSecondStartDoesNotUnzipAgain() throws Exception {
        // Destroys the first launcher so the next start is a fresh activity over the same files
        // directory.
        LaunchActivity first = PageHost.start();
        PageHost.stop();
        File index = new File(first.getFilesDir(), "www/index.html");
        // Overwriting index.html makes any second unpack visible, because it would replace "kept".
        try (FileWriter out = new FileWriter(index)) {
            out.write("kept");
        }
        PageHost.start();
        assertEquals(Constants.HTMLFILE, shadowOf(LaunchActivity.webView).getLastLoadedUrl());
        assertEquals("kept", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
    }

    @Test
    public void aFailedUnzipIsReportedInsteadOfLoadingAMissingPage() throws Exception {
        // files/www is a plain file, so the bundle's www/index.html cannot be written
        assertTrue(new File(MyApplication.getInstance().getFilesDir(), "www").createNewFile());
        // launch() does not wait, since no page ever loads here; instead the test polls visible
        // texts for up to 10 s.
        LaunchActivity activity = PageHost.launch();
        String failText = activity.getString(R.string.launch_unzip_fail);
        assertTrue(PageHost.waitFor(() -> PageHost.texts(activity).contains(failText), 10000));
        assertNull(shadowOf(LaunchActivity.webView).getLastLoadedUrl());
        // After the failure, "app_version" has been written as "0" instead of left unset.
        assertEquals("0", MyApplication.getInstance().getSharedPreferences().getString("app_version", ""));
        assertFalse(new File(activity.getFilesDir(), "www/index.html").exists());
    }

    @Test
    public void backFromTheBackgroundTheMainPageAsksForTheLockAndForgettingItResetsIt() throws Exception {
        LaunchActivity activity = PageHost.start();
        // The lock check looks up the stored value under the current user code, so both must be
        // set before going to the background.
        Constants.USER_CODE = "U001";
        MyApplication.getInstance().getSharedPreferences().edit().putString("U001", "0125").commit();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // The same order Android follows: pause, stop, the app told its UI is hidden, then restart
        // and start, after which the lock dialog must be showing.
        android.callActivityOnPause(activity);
        android.callActivityOnStop(activity);
        MyApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        android.callActivityOnRestart(activity);
        android.callActivityOnStart(activity);
        LockDialog dialog = (LockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // forgotten on the main page: the lock is reset and the app told (3008)
        dialog.findViewById(R.id.lock_forget_password).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("null", MyApplication.getInstance().getSharedPreferences().getString("U001", ""));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("com.xinchen.MESSAGE_RECEIVED_ACTION", sent.get(sent.size() - 1).getAction());
        assertEquals(3008, sent.get(sent.size() - 1).getIntExtra("action", 0));
    }
}

package com.elrirel.citiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrirel.citiproject.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public final PageHost.App app = new PageHost.App();

    @Test
    public void firstStartUnzipsTheBundleAndLoadsItWithTheBridge() throws Exception {
        LaunchActivity activity = PageHost.start();
        File index = new File(activity.getFilesDir(), "www/index.html");
        assertTrue(index.exists());
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("function success("));
        assertEquals(Constants.HTMLFILE, shadowOf(LaunchActivity.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(LaunchActivity.webView).getJavascriptInterface("AndroidNative"));
    }

    @Test
    public void aSecondStartDoesNotUnzipAgain() throws Exception {
        LaunchActivity first = PageHost.start();
        PageHost.stop();
        File index = new File(first.getFilesDir(), "www/index.html");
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
        LaunchActivity activity = PageHost.launch();
        String failText = activity.getString(R.string.launch_unzip_fail);
        assertTrue(PageHost.waitFor(() -> PageHost.texts(activity).contains(failText), 10000));
        assertNull(shadowOf(LaunchActivity.webView).getLastLoadedUrl());
        assertEquals("0", MyApplication.getInstance().getSharedPreferences().getString("app_version", ""));
        assertFalse(new File(activity.getFilesDir(), "www/index.html").exists());
    }
}

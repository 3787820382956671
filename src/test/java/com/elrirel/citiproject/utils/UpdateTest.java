/*
 * Covers the launcher's app update offer, the H5 bundle update and the page's startBaiduAudio
 * action, each against the backend of the app rule. Tests set the backend's version answers and
 * files before launching, then answer dialogs and poll for started intents, loaded URLs, saved
 * preferences and evaluated scripts. latestDialog waits for an AlertDialog to show. For the audio
 * test, EMServer and EMClient set up a joined conference, so the mixing file can be read back from
 * the conference manager.
 */
package com.elrirel.citiproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMServer;
import com.hyphenate.EMValueCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.backend.BackendServer;

/** App and H5 updates and the Baidu audio, as the launcher and the page drive them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final PageHost.App app = new PageHost.App();

    private static AlertDialog latestDialog() {
        // The wait's result is ignored, so after 5 s this may return no dialog or one that is not
        // showing.
        PageHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anOfferedUpdateIsDownloadedOnceAndInstalled() {
        app.backend.files.put("app.apk", new byte[50000]);
        // Flag 1 with type apk offers the update, and info becomes the dialog message.
        app.backend.appVersionAnswer = "{\"Flag\":1,\"info\":\"新版本\",\"type\":\"apk\",\"DownLoadUrl\":\"" + BackendServer.url("/files/app.apk") + "\"}";
        LaunchActivity launch = PageHost.launch();
        AlertDialog dialog = latestDialog();
        assertEquals("新版本", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The install intent starts only after the download ends.
        assertTrue(PageHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(launch).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(PageHost.texts(launch).contains("100%"));
        // The file was requested exactly once.
        assertEquals(1, app.backend.requests.stream().filter(p -> p.equals("/files/app.apk")).count());
        // One APK of all 50,000 bytes is left in downloadApk.
        File[] apks = launch.getExternalFilesDir("downloadApk").listFiles();
        assertEquals(1, apks.length);
        assertEquals(50000, apks[0].length());
    }

    @Test
    public void anUpdateThatCannotBeDownloadedGoesOnToThePage() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the download is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        app.backend.appVersionAnswer = "{\"Flag\":1,\"info\":\"新版本\",\"type\":\"apk\",\"DownLoadUrl\":\"http://127.0.0.1:" + closedPort + "/app.apk\"}";
        PageHost.launch();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failed download, the launcher still loads Constants.HTMLFILE.
        assertTrue(PageHost.waitFor(() -> Constants.HTMLFILE.equals(shadowOf(LaunchActivity.webView).getLastLoadedUrl()), 5000));
    }

    private static byte[] bundle(String index) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // putNextEntry closes the previous entry, and closing the stream finishes the archive.
            zip.putNextEntry(new ZipEntry("www/"));
            zip.putNextEntry(new ZipEntry("www/index.html"));
            zip.write(index.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    @Test
    public void aNewerH5BundleIsUnzippedOverTheOldOneAndAFailedOneIsReported() throws Exception {
        // The first start and stop come before any bundle is offered; first keeps the files
        // directory for reading index.html later.
        LaunchActivity first = PageHost.start();
        PageHost.stop();
        app.backend.files.put("www1.zip", bundle("<html>new</html>"));
        app.backend.resourceVersionAnswer = "{\"url\":\"" + BackendServer.url("/files/www1.zip") + "\",\"version\":\"02.01.79\"}";
        PageHost.start();
        File index = new File(first.getFilesDir(), "www/index.html");
        // The new bundle is unzipped over the old files in the www folder.
        assertEquals("<html>new</html>", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
        assertEquals("02.01.79", MyApplication.getInstance().getSharedPreferences().getString("RE_Version", ""));
        PageHost.stop();

        // missing.zip was never added to the backend, so this download fails.
        app.backend.resourceVersionAnswer = "{\"url\":\"" + BackendServer.url("/files/missing.zip") + "\",\"version\":\"02.01.80\"}";
        PageHost.launch();
        assertTrue(PageHost.waitFor(() -> "0".equals(MyApplication.getInstance().getSharedPreferences().getString("app_version", "")), 5000));
        // A failed bundle leaves RE_Version unchanged.
        assertEquals("02.01.79", MyApplication.getInstance().getSharedPreferences().getString("RE_Version", ""));
        // the page it had still loads
        assertTrue(PageHost.waitFor(() -> Constants.HTMLFILE.equals(shadowOf(LaunchActivity.webView).getLastLoadedUrl()), 5000));
        assertEquals("<html>new</html>", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
    }

    @Test
    public void baiduAudioTellsThePageItsLengthAndMixesItIntoTheCall() throws Exception {
        // Resets the conference server, then logs in and joins a conference so audio mixing has a
        // call to attach to.
        EMServer.reset();
        LaunchActivity launch = PageHost.start();
        EMClient.getInstance().login("agent", "pw", null);
        PageHost.settle(50);
        String confId = EMServer.createConference("customer", "123");
        EMClient.getInstance().conferenceManager().joinConference(confId, "123", new EMValueCallBack<EMConference>() {
            @Override
            public void onSuccess(EMConference value) {
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
        app.backend.files.put("tts.mp3", new byte[]{1, 2, 3});
        // The converted file is named fileName plus _1.mp3, in the downloadBaiduMp3 folder.
        File converted = new File(launch.getExternalFilesDir("downloadBaiduMp3"), "p1_1.mp3");
        // The shadow player reports 12,000 ms for that path, which the reply gives as time 12.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(converted.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(12000, 0));

        assertEquals(java.util.Collections.singletonList("javascript:success([\"{\\\"time\\\":12}\",\"startBaiduAudio\"])"),
                PageHost.call(LaunchActivity.webView, "startBaiduAudio",
                        "[\"{\\\"fileName\\\":\\\"p1\\\",\\\"url\\\":\\\"" + BackendServer.url("/files/tts.mp3") + "\\\"}\"]", 1500));
        assertEquals(converted.getAbsolutePath(), EMClient.getInstance().conferenceManager().getAudioMixingFile());
        // The loading cover is hidden again after the reply.
        assertEquals(View.GONE, launch.findViewById(R.id.loading_view).getVisibility());

        // a failed download offers a retry; reading it out by hand tells the page 0
        PageHost.call(LaunchActivity.webView, "startBaiduAudio",
                "[\"{\\\"fileName\\\":\\\"p2\\\",\\\"url\\\":\\\"" + BackendServer.url("/files/none.mp3") + "\\\"}\"]", 500);
        AlertDialog retry = latestDialog();
        assertEquals("下载语音播报失败", shadowOf(retry).getMessage().toString());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PageHost.settle(100);
        // Declining the retry answers the page with time 0.
        assertEquals("javascript:success([\"{\\\"time\\\":0}\",\"startBaiduAudio\"])", shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void baiduAudioWithoutItsUrlAnswersErrorAndLeavesThePageUncovered() {
        LaunchActivity launch = PageHost.start();
        assertEquals(java.util.Collections.singletonList("javascript:error([\"[]\",\"startBaiduAudio\"])"),
                PageHost.call(LaunchActivity.webView, "startBaiduAudio", "[\"{\\\"fileName\\\":\\\"p1\\\"}\"]", 300));
        assertEquals(View.GONE, launch.findViewById(R.id.loading_view).getVisibility());
    }
}

/*
 * Drives the upload list screen under Robolectric, from a finished recording through listing,
 * playback, upload, cancel, delete and screen re-creation. Each test writes a recording with
 * record, or inserts a Video row directly, and then opens the list through the page's
 * goToCaptureList action and taps row views. setUp starts the BackendServer and OssServer, resets
 * the adapter's static upload index, stores usercode U1 and launches the host before opening the
 * VideoBean database. tearDown stops the host and then the two servers. Assertions read the same
 * database through videoDao, the recording folders on disk, the objects the OssServer received and
 * the texts on screen.
 */
package com.elrirel.citiproject.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.VideoActivity;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.Video;
import com.elrirel.citiproject.db.VideoDao;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.upload.activity.UpLoadListActivity;
import com.elrirel.citiproject.upload.adapter.UpLoadListAdapter;
import com.elrirel.citiproject.upload.fragment.UpLoadListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.backend.BackendServer;
import standin.oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class UpLoadListTest {
    private BackendServer backend;
    private OssServer oss;
    private LaunchActivity launch;
    /**
     * Opens the VideoBean database directly, so the tests can seed rows and read back what the
     * list screen and the upload write.
     */
    private VideoDao videoDao;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        oss = OssServer.start();
        // The index is static, so it carries over between tests; the upload and cancel tests wait
        // for it to be -1 again once an upload ends, so each test must start from -1.
        UpLoadListAdapter.index = -1;
        // Committed before the host starts, so the list is filtered to U1; the first test relies
        // on this to keep the U2 row off the screen.
        MyApplication.getInstance().getSharedPreferences().edit().putString("usercode", "U1").commit();
        launch = PageHost.start();
        // Opened after PageHost.start because the helper needs launch as its context.
        videoDao = new DaoMaster(new DaoMaster.DevOpenHelper(launch, "VideoBean").getWritableDatabase()).newSession().getVideoDao();
    }

    @After
    public void tearDown() {
        // Stops in the reverse order of setUp.
        PageHost.stop();
        oss.stop();
        backend.stop();
    }

    /** A recorded call ends as ConferenceActivity ends it: its two PCM files, then isSaveVideo. */
    private Map<String, byte[]> record(String prtNum) throws IOException {
        // Maps each file name to the bytes written, so the upload test can compare zip entries
        // byte for byte.
        Map<String, byte[]> files = new HashMap<>();
        // Seeding with prtNum.hashCode makes the contents the same on every run for a given
        // recording number.
        Random random = new Random(prtNum.hashCode());
        for (String name : new String[]{prtNum + "_1.pcm", prtNum + "_2.pcm"}) {
            // 200 * 1024 = 204,800 random bytes per PCM file.
            byte[] pcm = new byte[200 * 1024];
            random.nextBytes(pcm);
            try (FileOutputStream out = new FileOutputStream(new File(MyApplication.getFileOutPath(prtNum), name))) {
                out.write(pcm);
            }
            files.put(name, pcm);
        }
        // Posted only after both files are on disk, so the handler that saves the Video row finds
        // both PCM paths, as the first test checks.
        EventBus.getDefault().post(new CPTransmitMessageBean("isSaveVideo", prtNum, ""));
        return files;
    }

    /**
     * prtNum fills two columns, one of them the FileName that saved() queries; rows made here skip
     * record, so no PCM files exist for them.
     */
    private void store(String userCode, String prtNum, int isOkState) {
        videoDao.insert(new Video(null, userCode, prtNum, null, null, null, null, 0, 0, prtNum, isOkState,
                null, "2024-01-01 10:00", null, null, null, null, null, null, null, null, null));
    }

    private Activity openList() throws Exception {
        // Asks the page to open the capture list and waits 200 ms, then starts the activity it
        // launched and waits 100 ms more for the rows to bind.
        PageHost.call(LaunchActivity.webView, "goToCaptureList", "[]", 200);
        Activity list = PageHost.startNext(launch);
        assertTrue(list instanceof UpLoadListActivity);
        PageHost.settle(100);
        return list;
    }

    private static View row(Activity list, String prtNum) {
        // Only rows attached to the RecyclerView are scanned, so a row scrolled out of view would
        // read as missing; null means no row's name matches.
        RecyclerView rows = list.findViewById(R.id.show_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (prtNum.equals(((TextView) row.findViewById(R.id.upload_list_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private Video saved(String prtNum) {
        // Returns null when no row has this file name, which the delete test relies on.
        return videoDao.queryBuilder().where(VideoDao.Properties.FileName.eq(prtNum)).unique();
    }

    private boolean uploaded(String prtNum) {
        Video video = saved(prtNum);
        // refresh reloads the entity from the database, so a state written by the upload code is
        // seen even if the session cached the entity.
        videoDao.refresh(video);
        return video.getUpLoadFileState() == 1;
    }

    @Test
    public void aRecordedCallIsListedForItsUserOnly() throws Exception {
        record("P1");
        store("U2", "P2", 1);
        store("U1", "P3", 0);
        Video video = saved("P1");
        String folder = MyApplication.getFolder("P1");
        assertEquals("U1", video.getUserCode());
        assertEquals(folder + "/P1_1.pcm", video.getVoicePath1());
        assertEquals(folder + "/P1_2.pcm", video.getVoicePath2());
        // The zip to upload lives under CPPluginNameSet.filePath, named after the recording
        // number.
        assertEquals(CPPluginNameSet.filePath + "/P1.zip", video.getFilePath());

        Activity list = openList();
        assertNotNull(row(list, "P1"));
        assertNull(row(list, "P2"));
        assertNull(row(list, "P3"));
        // The row shows its name, the status 未上传 and the upload button label 上传.
        assertTrue(PageHost.texts(list).containsAll(java.util.Arrays.asList("P1", "未上传", "上传")));
    }

    @Test
    public void aTapPlaysTheRecordingOrSaysItIsMissing() throws Exception {
        record("P1");
        Activity list = openList();
        // No P1.mp4 exists yet, so a tap must only show the 文件不存在 toast and start nothing.
        row(list, "P1").performClick();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        String path = MyApplication.getFolder("P1") + "/P1.mp4";
        // An empty file is enough here; the second tap starts VideoActivity, and showing it sets
        // that path on the VideoView.
        new File(path).createNewFile();
        row(list, "P1").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = PageHost.show(VideoActivity.class, intent);
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void anUploadZipsTheRecordingIntoOssAndRemovesTheFiles() throws Exception {
        Map<String, byte[]> files = record("P1");
        Activity list = openList();
        row(list, "P1").findViewById(R.id.upload_file).performClick();
        // Polls the database for up to 20 s until the row's upload state is 1.
        assertTrue(PageHost.waitFor(() -> uploaded("P1"), 20000));
        PageHost.settle(200);

        // The object key is the bucket, then the current year and month formatted as yyyyMM, then
        // P1.zip.
        byte[] object = oss.objects.get("vr-prd-bucket/" + new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis()) + "/P1.zip");
        assertNotNull(object);
        Map<String, byte[]> zipped = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(object))) {
            // getNextEntry positions the stream at each entry in turn, and readAll reads that
            // entry to its end.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                zipped.put(entry.getName(), readAll(zip));
            }
        }
        // The zip holds exactly the two PCM files, under their bare names.
        assertEquals(files.keySet(), zipped.keySet());
        assertArrayEquals(files.get("P1_1.pcm"), zipped.get("P1_1.pcm"));
        // After upload, both the recording folder and the local zip are deleted.
        assertFalse(new File(MyApplication.getFolder("P1")).exists());
        assertFalse(new File(saved("P1").getFilePath()).exists());
        // The index returns to -1, freeing the lock for the next upload.
        assertEquals(-1, UpLoadListAdapter.index);
        assertTrue(PageHost.texts(list).contains("已上传"));
    }

    @Test
    public void aCancelledUploadFreesTheLockAndResumesTheSameUpload() throws Exception {
        record("P1");
        CountDownLatch hold = new CountDownLatch(1);
        // While holdParts is set, the OssServer holds each part request until the latch is
        // released.
        oss.holdParts = hold;
        PageHost.call(LaunchActivity.webView, "goToCaptureList", "[]", 200);
        // Built with an ActivityController instead of startNext, so the test can take the screen
        // through pause, stop and destroy itself.
        ActivityController<UpLoadListActivity> first =
                Robolectric.buildActivity(UpLoadListActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        PageHost.settle(100);
        row(first.get(), "P1").findViewById(R.id.upload_file).performClick();
        // A held part proves the upload is under way before the screen closes.
        assertTrue(PageHost.waitFor(() -> oss.heldParts.get() > 0, 20000));

        // the page closes the screen while the upload runs
        PageHost.call(LaunchActivity.webView, "closePage", "[]", 100);
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        // the parts in flight end, then the SDK stops the upload
        oss.holdParts = null;
        hold.countDown();
        // The index going back to -1 shows the stopped upload freed the lock.
        assertTrue(PageHost.waitFor(() -> UpLoadListAdapter.index == -1, 10000));

        Activity list = openList();
        row(list, "P1").findViewById(R.id.upload_file).performClick();
        assertTrue(PageHost.waitFor(() -> uploaded("P1"), 20000));
        // Only one upload was ever initiated on the server, so the second tap resumed the stopped
        // upload rather than starting a new one.
        assertEquals(1, oss.initiated.get());
        assertEquals(1, oss.objects.size());
    }

    @Test
    public void aDeleteRemovesTheRowAndItsFilesAndKeepsHiddenRowsHidden() throws Exception {
        record("P1");
        store("U1", "P3", 0);
        Activity list = openList();
        row(list, "P1").findViewById(R.id.upload_list_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the delete in the dialog, after which the row, its database entry and its
        // folder must all be gone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageHost.settle(100);

        assertNull(saved("P1"));
        assertFalse(new File(MyApplication.getFolder("P1")).exists());
        assertNull(row(list, "P1"));
        // After the list reloads, P3 (state 0) stays hidden.
        assertNull(row(list, "P3"));
    }

    @Test
    public void aRecordingOverTwoGigabytesStoppedPartWayIsListed() throws Exception {
        // Both of the last two strings exceed Integer.MAX_VALUE (2,147,483,647), which is how a
        // recording over two gigabytes is stored here.
        videoDao.insert(new Video(null, "U1", "P4", null, null, null, null, 1, 0, "P4", 1,
                null, "2024-01-01 10:00", null, null, null, null, null, null, null, "4000000000", "3000000000"));
        Activity list = openList();
        assertNotNull(row(list, "P4"));
        assertTrue(PageHost.texts(list).contains("继续上传"));
        Video video = saved("P4");
        videoDao.refresh(video);
        // Opening the list shows the row with 继续上传 and writes upload state 2 back to the row.
        assertEquals(2, video.getUpLoadFileState());
    }

    @Test
    public void aRecordingStoppedBeforeItsFirstByteIsListedToContinue() throws Exception {
        videoDao.insert(new Video(null, "U1", "P5", null, null, null, null, 1, 0, "P5", 1,
                null, "2024-01-01 10:00", null, null, null, null, null, null, null, "4000", "0"));
        Activity list = openList();
        assertEquals("继续上传", ((TextView) row(list, "P5").findViewById(R.id.upload_file)).getText().toString());
    }

    @Test
    public void aRecreatedListScreenShowsOneListAndHidesTheRecordingPage() throws Exception {
        record("P1");
        PageHost.call(LaunchActivity.webView, "goToCaptureList", "[]", 200);
        ActivityController<UpLoadListActivity> screen =
                Robolectric.buildActivity(UpLoadListActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity, which restores its fragments from saved
        // state.
        screen.recreate();
        PageHost.settle(100);
        java.util.List<androidx.fragment.app.Fragment> pages = screen.get().getSupportFragmentManager().getFragments();
        // Exactly two fragments remain, so the rebuilt screen has added no second list.
        assertEquals(2, pages.size());
        for (androidx.fragment.app.Fragment page : pages) {
            // Each fragment is visible exactly when it is the list fragment, so the other page
            // stays hidden.
            assertEquals(page instanceof UpLoadListFragment, page.isVisible());
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KiB at a time until read returns -1, which for a ZipInputStream marks the end of
        // the current entry only.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

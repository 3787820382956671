/*
 * Robolectric tests of the picture upload that the page starts with imagesUpload. Each picture is
 * written as a file plus an Upfile row; the bridge then starts CPUpfileService, which the test
 * runs for that intent. upload() wraps the service's ResultReceiver so results reach the original
 * receiver through the main looper. That lets the tests poll until the page's script or a toast
 * appears. The checks cover the files the backend received, which rows and files remain, the
 * progress dialog, the toast and Constants.UP_FILE_STATUS.
 */
package com.elrirel.citiproject.upfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.db.Upfile;
import com.elrirel.citiproject.db.UpfileDao;
import com.elrirel.citiproject.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CPUpfileServiceTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    /**
     * This is the exact script the page must receive once imagesUpload has succeeded.
     */
    private static final String SUCCESS = "javascript:success([\"{\\\"success\\\":true,\\\"status\\\":\\\"0\\\"}\",\"imagesUpload\"])";
    private LaunchActivity launch;
    private UpfileDao upfileDao;

    @Before
    public void setUp() throws Exception {
        launch = PageHost.start();
        upfileDao = MyApplication.getInstance().getDaoSession().getUpfileDao();
    }

    /** A picture of a policy waiting for upload, as the photo screens store it. */
    private File picture(String prtNum, String name, byte[] bytes) throws IOException {
        File file = new File(launch.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The row ties the file to its prtNum with type "04" and the file's path; it is what the
        // upload looks up and then removes.
        upfileDao.insert(new Upfile(null, prtNum, name, "04", file.getPath(), "U1", null, null,
                "2024-01-01", "10:00", null, null, "false", null, null));
        return file;
    }

    /** The page asks for the upload; the service the bridge started runs as Android runs it. */
    private void upload(String prtNum) {
        PageHost.call(LaunchActivity.webView, "imagesUpload", "[\"{\\\"prtNum\\\":\\\"" + prtNum + "\\\"}\"]", 100);
        // The 100 ms wait above lets the bridge start the service before this reads it.
        Intent service = shadowOf(launch).getNextStartedService();
        assertEquals(CPUpfileService.class.getName(), service.getComponent().getClassName());
        // Android hands the service a proxy of the receiver whose results arrive on the receiver's
        // handler (the main looper); Robolectric's ResultReceiver answers on the sending thread
        ResultReceiver receiver = service.getParcelableExtra("receiver");
        service.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The original receiver is re-posted on the main looper, so it handles results
                // there rather than on the thread that sent them.
                new Handler(Looper.getMainLooper()).post(() -> receiver.send(resultCode, resultData));
            }
        });
        // create() and handleIntent() run the service's work for this one intent.
        Robolectric.buildIntentService(CPUpfileService.class, service).create().handleIntent();
    }

    private static String pageRan() {
        // String.valueOf turns a null script into "null", so equals and contains never meet null.
        return String.valueOf(shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript());
    }

    /**
     * A depth-first search that returns the first TextView's text under the view, or null if there
     * is none.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private List<Upfile> waiting(String prtNum) {
        // These are the rows still waiting for upload under this prtNum.
        return upfileDao.queryBuilder().where(UpfileDao.Properties.PrtNum.eq(prtNum)).list();
    }

    @Test
    public void twoPicturesGoToTheBackendWithProgressAndThePageHearsSuccess() throws Exception {
        File a = picture("P9", "a.jpg", new byte[]{1, 2, 3});
        File b = picture("P9", "b.jpg", new byte[]{4, 5});
        // The P8 picture must stay untouched, since only P9 is asked for.
        picture("P8", "c.jpg", new byte[]{6});

        upload("P9");
        assertTrue(PageHost.waitFor(() -> pageRan().equals(SUCCESS), 10000));
        // The backend stores each file under prtNum/type/name, for example P9/04/a.jpg.
        assertArrayEquals(new byte[]{1, 2, 3}, app.backend.upFiles.get("P9/04/a.jpg"));
        assertArrayEquals(new byte[]{4, 5}, app.backend.upFiles.get("P9/04/b.jpg"));
        assertEquals(2, app.backend.upFiles.size());
        assertTrue(waiting("P9").isEmpty());
        assertEquals(1, waiting("P8").size());
        // After a successful upload, the local files are deleted as well as the rows.
        assertFalse(a.exists() || b.exists());
        // the dialog last showed the progress after the first picture
        assertEquals("正在上传图片，共2张，已上传1张", text(LaunchActivity.uPSweetAlertDialog.getWindow().getDecorView()));
        assertFalse(LaunchActivity.uPSweetAlertDialog.isShowing());
        assertFalse(Constants.UP_FILE_STATUS);
    }

    @Test
    public void aPictureTheBackendRefusesStopsTheUploadAndIsReported() throws Exception {
        // The backend refuses the empty picture, and b.jpg is then not sent either.
        picture("P9", "empty.jpg", new byte[0]);
        File b = picture("P9", "b.jpg", new byte[]{4, 5});

        upload("P9");
        assertTrue(PageHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // This extra settle gives any late script time to run before the page is checked.
        PageHost.settle(500);
        assertEquals("数据存储失败！false", ShadowToast.getTextOfLatestToast());
        assertFalse(pageRan().contains("imagesUpload"));
        assertTrue(app.backend.upFiles.isEmpty());
        // After a failure, both rows and the b.jpg file are kept for a later upload.
        assertEquals(2, waiting("P9").size());
        assertTrue(b.exists());
        assertFalse(Constants.UP_FILE_STATUS);
    }
}

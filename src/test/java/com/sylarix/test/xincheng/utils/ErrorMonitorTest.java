/*
 * Checks ErrorMonitor against a BackendServer that is started and stopped around each test. Two
 * error messages are recorded with timestamps and listed as JSON. Then only the log older than a
 * cutoff is uploaded and removed, and deleting the remaining files leaves nothing to list.
 */
package com.sylarix.test.xincheng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.bean.ErrorMessage;
import com.elrirel.citiproject.utils.Constants;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorMonitorTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so logUploads holds only this test's uploads.
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void errorLogsAreRecordedListedUploadedWhenOlderAndDeleted() throws Exception {
        // The user code becomes the prefix of each uploaded log name, as checked below.
        Constants.USER_CODE = "U001";
        ErrorMonitor monitor = ErrorMonitor.getErrorMonitor();
        File dir = new File(MyApplication.getInstance().getFilesDir(), "xclog");
        monitor.recordErrMsg(new ErrorMessage("customer", "同步失败"), "2026-12-16 08:00:00");
        monitor.recordErrMsg(new ErrorMessage("upload", "上传失败"), "2026-12-17 09:00:00");
        // Files are written asynchronously, so the test waits up to 3000 ms for both, then settles
        // briefly.
        assertTrue(PageHost.waitFor(() -> dir.list() != null && dir.list().length == 2, 3000));
        PageHost.settle(100);

        JSONArray listed = new JSONArray(monitor.getJsonString());
        assertEquals(2, listed.length());
        assertTrue(listed.toString(), listed.toString().contains("[customer] 同步失败"));

        // logs older than the given time go to UP_LOG and, acknowledged, are removed
        monitor.SynErrorMonitor("2026-12-17 00:00:00");
        assertEquals(1, backend.logUploads.size());
        // The uploaded name is the user code, "_Android_", the record time and ".log".
        assertTrue(backend.logUploads.get(0).contains("U001_Android_2026-12-16 08:00:00.log"));
        assertTrue(backend.logUploads.get(0).contains("[customer] 同步失败"));
        assertEquals(1, dir.list().length);

        monitor.deleteMonitorFiles();
        // After deletion the listing is null, not an empty array.
        assertNull(monitor.getJsonString());
    }
}

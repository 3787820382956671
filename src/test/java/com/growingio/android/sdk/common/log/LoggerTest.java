/*
 * Checks that Logger.e with a null throwable still writes an ERROR entry, under the tag with a
 * "GTouch." prefix and with the message unchanged.
 */
package com.growingio.android.sdk.common.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void anErrorWithoutThrowableStillLogsItsMessage() {
        Logger.e("Upload", "upload failed", null);

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("GTouch.Upload").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("upload failed", item.msg);
    }
}

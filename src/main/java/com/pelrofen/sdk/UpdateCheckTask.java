/*
 * Background job that asks the service for update URLs, records the check time, and downloads any
 * library and template offered into the SDK's temp directory.
 */
package com.pelrofen.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

final class UpdateCheckTask implements Runnable {
    private BCRSDK sdk;
    private final long timestamp;

    UpdateCheckTask(BCRSDK sdk2, long timestamp2) {
        this.sdk = sdk2;
        this.timestamp = timestamp2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String[] urls = this.sdk.querySDKUpdate();
            // Stored as soon as the query succeeds and before any download, so a failed download
            // still counts as a completed check; a failed query skips it.
            this.sdk.mInnerUtil.setLong("KEY_LAST_CHECK_UPDATE_TIME", this.timestamp);
            String libPath = null;
            if (urls[0] != null) {
                libPath = String.valueOf(this.sdk.mTmpDir.getAbsolutePath()) + "/libBCREngine.so";
                // Opening the FileOutputStream creates or truncates the target file before the
                // download starts.
                this.sdk.downloadFile(urls[0], new FileOutputStream(new File(libPath)));
            }
            if (urls[1] != null) {
                this.sdk.downloadFile(urls[1], new FileOutputStream(new File(String.valueOf(this.sdk.mTmpDir.getAbsolutePath()) + "/tmp.dat")));
            }
            if (libPath != null && this.sdk.mOnUpdateCallback != null) {
                BCRSDK.UpdateCallback updateCallback = this.sdk.mOnUpdateCallback;
            }
        } catch (BaseException e) {
            // Service and file errors are only printed; a failed library download also skips the
            // template download, because both are in this try.
            e.printStackTrace();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
    }
}

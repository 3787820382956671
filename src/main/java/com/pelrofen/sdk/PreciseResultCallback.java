/*
 * Uploads a local file as the raw POST body and hands the whole response text back through the
 * first slot of an array supplied by the caller. prepareRequest streams the file before operation
 * reads the status, and handleResponse then stores the body in results[0].
 */
package com.pelrofen.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class PreciseResultCallback extends BaseClient.ResponseHandler {
    private final String filePath;
    private final String[] results;

    /**
     * results needs at least one slot, since that slot is the only channel for the reply.
     */
    PreciseResultCallback(BCRSDK sdk, String[] results, String filePath) {
        this.results = results;
        this.filePath = filePath;
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void prepareRequest(HttpURLConnection conn) throws PostException {
        super.prepareRequest(conn);
        File file = new File(this.filePath);
        OutputStream os = null;
        FileInputStream is = null;
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            os = conn.getOutputStream();
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int c = is.read(buffer);
                if (c == -1) {
                    break;
                }
                os.write(buffer, 0, c);
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PostException(0, e);
        } finally {
            // Both streams are closed in finally, so a failure partway through the copy still
            // releases the file handle.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void handleResponse(HttpURLConnection conn) throws BaseException {
        try {
            // If getInputStream fails, results[0] keeps its previous value and no exception
            // reaches operation; if getBody fails, the slot gets null.
            this.results[0] = BCRSDK.getBody(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

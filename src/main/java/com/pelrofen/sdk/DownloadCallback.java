/*
 * Copies the response body byte for byte, in 1 KB chunks, into an OutputStream supplied by the
 * caller.
 */
package com.pelrofen.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class DownloadCallback extends BaseClient.ResponseHandler {
    /**
     * Closed by handleResponse whether the copy succeeds or fails, so the caller gives up the
     * stream.
     */
    private final OutputStream output;

    DownloadCallback(BCRSDK bcrsdk, OutputStream out) {
        this.output = out;
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void handleResponse(HttpURLConnection conn) throws BaseException {
        InputStream is = null;
        try {
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int c = is.read(buffer);
                if (c == -1) {
                    break;
                }
                this.output.write(buffer, 0, c);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure is reported as -201, the CODE_ERROR_IO value; bytes already
            // written stay in output.
            throw new BaseException(-201, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                this.output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

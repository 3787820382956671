/*
 * Copies the library and template update URLs from two response headers into a two-slot array
 * supplied by the caller.
 */
package com.pelrofen.sdk;

import java.net.HttpURLConnection;

final class SdkUpdateCallback extends BaseClient.ResponseHandler {
    private final String[] urls;

    SdkUpdateCallback(BCRSDK bcrsdk, String[] urls2) {
        this.urls = urls2;
    }

    @Override // com.pelrofen.sdk.BaseClient.ResponseHandler
    public final void handleResponse(HttpURLConnection conn) throws BaseException {
        // getHeaderField returns null for an absent header, and UpdateCheckTask skips a null slot.
        String libUrl = conn.getHeaderField("X-IS-LIB-UPDATE-URL");
        String tmpUrl = conn.getHeaderField("X-IS-SDK-TMPLT-UPDATE-URL");
        this.urls[0] = libUrl;
        this.urls[1] = tmpUrl;
    }
}

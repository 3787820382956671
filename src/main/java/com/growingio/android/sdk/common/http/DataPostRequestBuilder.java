/*
 * Builds a POST whose body is raw bytes sent as application/octet-stream, supplying that body to
 * RequestBuilder through the body() override.
 */
package com.growingio.android.sdk.common.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DataPostRequestBuilder extends RequestBuilder<DataPostRequestBuilder> {
    private static final MediaType DATA = MediaType.get("application/octet-stream");
    /**
     * Defaults to an empty array, so a request with no setBody call still sends an empty body.
     */
    private byte[] mData = new byte[0];

    DataPostRequestBuilder(String host) {
        super(host);
    }

    public DataPostRequestBuilder setBody(byte[] data) {
        mData = data;
        return this;
    }

    @Override
    RequestBody body() {
        return RequestBody.create(DATA, mData);
    }
}

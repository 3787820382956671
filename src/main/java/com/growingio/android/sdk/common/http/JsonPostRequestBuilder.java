/*
 * Builds POST requests whose body is JSON text sent as application/json in UTF-8; the body is "{}"
 * until setBody replaces it, and build reads it through body().
 */
package com.growingio.android.sdk.common.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonPostRequestBuilder extends RequestBuilder<JsonPostRequestBuilder> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String mJson = "{}";

    JsonPostRequestBuilder(String host) {
        super(host);
    }

    public JsonPostRequestBuilder setBody(String json) {
        mJson = json;
        return this;
    }

    @Override
    RequestBody body() {
        return RequestBody.create(JSON, mJson);
    }
}

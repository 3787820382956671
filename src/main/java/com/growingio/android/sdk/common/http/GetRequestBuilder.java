/*
 * Builds GET requests: its null body makes RequestBuilder.build choose the GET method.
 */
package com.growingio.android.sdk.common.http;

import okhttp3.RequestBody;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
    GetRequestBuilder(String host) {
        super(host);
    }

    @Override
    RequestBody body() {
        return null;
    }
}

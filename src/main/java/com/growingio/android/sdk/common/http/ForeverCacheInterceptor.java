/*
 * Network interceptor that lets the OkHttp cache keep every successful response for good, whatever
 * cache headers the server sent.
 */
package com.growingio.android.sdk.common.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ForeverCacheInterceptor implements Interceptor {
    private static final String FOREVER = "public, max-age=" + Integer.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Expires")
                .header("Cache-Control", FOREVER)
                .build();
    }
}

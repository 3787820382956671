/*
 * OkHttp interceptor that sends a failed request again while the response stays unsuccessful,
 * taking its retry budget from a RequestExtra attached as the request's tag; untagged requests, or
 * ones with zero retries, get the first response as is.
 */
package com.growingio.android.sdk.common.http;

import com.growingio.android.sdk.common.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isSuccessful()) {
            return response;
        } else {
            RequestExtra extra = request.tag(RequestExtra.class);
            if (extra != null && extra.getRetryTimes() > 0) {
                int retryNum = 0;
                // The bound is exclusive and retryNum starts at 0, so with getRetryTimes() of 2
                // the request can be sent up to two more times (retryNum 1, 2) before the
                // last response is returned.
                while (!response.isSuccessful() && retryNum < extra.getRetryTimes()) {
                    retryNum++;
                    Logger.e(TAG, "HTTP request retry " + retryNum + " times");
                    response.close();
                    response = chain.proceed(request);
                }
            }
            return response;
        }
    }
}

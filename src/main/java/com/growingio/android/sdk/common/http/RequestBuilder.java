/*
 * Builds one request: the host, then path segments, query parameters and headers in the order
 * they are added. B is the concrete builder, so every call returns it for chaining.
 */
package com.growingio.android.sdk.common.http;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    private final HttpUrl.Builder mUrlBuilder;
    private final Request.Builder mRequestBuilder = new Request.Builder();
    private int mRetryTimes = 0;

    RequestBuilder(String host) {
        HttpUrl url = HttpUrl.get(host);
        mUrlBuilder = url.newBuilder();
        // A host such as "http://h/v3/" ends in an empty segment; drop it so paths join with one "/".
        if (url.pathSegments().size() > 0 && url.pathSegments().get(url.pathSegments().size() - 1).isEmpty()) {
            mUrlBuilder.removePathSegment(url.pathSegments().size() - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B addPath(String path) {
        mUrlBuilder.addPathSegment(path == null ? "" : path);
        return self();
    }

    public B addParam(String key, String value) {
        mUrlBuilder.addQueryParameter(key, value);
        return self();
    }

    public B addHeader(String key, String value) {
        mRequestBuilder.addHeader(key, value);
        return self();
    }

    /**
     * How many times a failed request is sent again (RetryInterceptor).
     */
    public B setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
        return self();
    }

    public HttpUrl getUrl() {
        return mUrlBuilder.build();
    }

    /**
     * The body of a POST; null for a GET.
     */
    abstract RequestBody body();

    public HttpRequest build() {
        RequestBody body = body();
        Request request = mRequestBuilder.url(getUrl())
                .method(body == null ? "GET" : "POST", body)
                .tag(RequestExtra.class, new RequestExtra(mRetryTimes))
                .build();
        return new HttpRequest(request);
    }
}

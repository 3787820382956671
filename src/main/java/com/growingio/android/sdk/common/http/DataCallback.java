/*
 * The answer to one HTTP request, delivered on the main thread: the parsed body with the response
 * headers, or the HTTP status code of a failure (-1 when no response came).
 */
package com.growingio.android.sdk.common.http;

import java.util.List;
import java.util.Map;

public interface DataCallback<T> {
    void onSuccess(T result, Map<String, List<String>> headers);

    void onFailed(int errorCode);
}

/*
 * Posts device test info as a JSON body to marketing/automation/projects/{projectId}/device on the
 * host from UrlConfig. The call is enqueued, so the callback is told of the result asynchronously.
 */
package com.growingio.android.sdk.gpush.core.net;

import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.http.HttpRequest;
import com.growingio.android.sdk.common.http.JsonPostRequestBuilder;
import com.growingio.android.sdk.gpush.core.entity.PushTestInfo;

public class HttpClient {
    public static void uploadPushTestInfo(String projectId, PushTestInfo info, DataCallback<Void> callback) {
        JsonPostRequestBuilder builder = (JsonPostRequestBuilder) HttpRequest.postJson(UrlConfig.messageHost())
                .addPath("marketing")
                .addPath("automation")
                .addPath("projects")
                .addPath(projectId)
                .addPath("device");
        builder.setBody(info.toJsonString())
                .build()
                .enqueue(callback);
    }
}

/*
 * Builds the GET requests that fetch touch-message configuration and queues them with the caller's
 * callback. Both methods share the path
 * host/marketing/automation/MESSAGES_VERSION/projectId/notifications. UrlConfig chooses the host,
 * and the identifiers come from CertificationUtil at call time. The preview call adds a preview
 * segment and names a single message. Each method returns the HttpRequestTask that enqueue
 * produces, so the caller holds the handle to the request.
 */
package com.growingio.android.sdk.gtouch.http;

import android.text.TextUtils;

import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.http.GetRequestBuilder;
import com.growingio.android.sdk.common.http.HttpRequest;
import com.growingio.android.sdk.common.http.HttpRequestTask;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchSdk;
import com.growingio.android.sdk.gtouch.data.entity.IdMappings;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.utils.CertificationUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * The query parameters are read from the current identity state on every call, so a change of
     * user or mapping shows up on the next fetch.
     */
    public static HttpRequestTask getTouchEventConfig(DataCallback<TouchEventConfig> callback) {
        GetRequestBuilder builder = HttpRequest.get(UrlConfig.host())
                .addHeader("X-Timezone", TimeUtil.getCurrentTimeZone())
                .addPath("marketing")
                .addPath("automation")
                .addPath(UrlConfig.MESSAGES_VERSION)
                .addPath(CertificationUtil.getProjectId())
                .addPath("notifications");
        IdMappings idMappings = CertificationUtil.getIdMappings();
        builder.addParam("u", CertificationUtil.getDeviceId());
        // A mapped id of 0 counts as absent, so bu is sent only when the device mapping is
        // non-zero.
        if (idMappings != null && idMappings.getMappingDeviceId() != 0) {
            builder.addParam("bu", String.valueOf(idMappings.getMappingDeviceId()));
        }
        // bcs and cs exclude each other. A non-zero mapped user id wins; without one, the raw app
        // user id is sent as cs, and it is skipped when null or empty.
        if (idMappings != null && idMappings.getMappingAppUserId() != 0) {
            builder.addParam("bcs", String.valueOf(idMappings.getMappingAppUserId()));
        } else {
            String c2w = CertificationUtil.getAppUserId();
            if (!TextUtils.isEmpty(c2w)) {
                builder.addParam("cs", c2w);
            }
        }
        String scheme = CertificationUtil.getGrowingScheme();
        builder.addParam("url_scheme", scheme);

        String gioId = CertificationUtil.getGioId();
        if (!TextUtils.isEmpty(gioId)) {
            builder.addParam("gioId", gioId);
        }

        // Add sdkVersionCode in query param
        String versionCode = String.valueOf(GTouchSdk.getVersionCode());
        builder.addParam("sdkVersionCode", versionCode);

        Logger.d(TAG, "Request touch event config from " + builder.getUrl().toString());
        return builder.build().enqueue(callback);
    }

    /**
     * Unlike the regular fetch, this request sends no X-Timezone header and no user or device
     * identifiers, only the scheme, message id, SDK version and optional msgType.
     */
    public static HttpRequestTask getPreviewTouchEventConfig(String messageId, String msgType, DataCallback<TouchEventConfig> callback) {
        GetRequestBuilder builder = HttpRequest.get(UrlConfig.host())
                .addPath("marketing")
                .addPath("automation")
                .addPath(UrlConfig.MESSAGES_VERSION)
                .addPath(CertificationUtil.getProjectId())
                .addPath("notifications")
                .addPath("preview")
                .addParam("url_scheme", CertificationUtil.getGrowingScheme())
                .addParam("message_id", messageId)
                .addParam("sdkVersionCode", String.valueOf(GTouchSdk.getVersionCode()));
        // Only a null msgType is left out; an empty string is still added as a parameter.
        if (null != msgType) {
            builder.addParam("msgType", msgType);
        }
        return builder.build().enqueue(callback);
    }

}

/*
 * Sends a single event straight to the collection endpoint instead of through the regular
 * GrowingIO queue. The package-level overload adapts an IBuryService callback. The private
 * overload puts the event in a JSON array, Snappy-compresses the UTF-8 bytes and posts them to
 * endpoint/projectId/android/cstm with a timestamp parameter and a codec header, allowing two
 * retries. If the post fails and the event is a TrackEvent, it is replayed through
 * GrowingIO.track, so it still reaches the normal pipeline.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas;

import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.collection.NetworkConfig;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.http.DataPostRequestBuilder;
import com.growingio.android.sdk.common.http.HttpRequest;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.IBuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.saas.event.BaseEvent;
import com.growingio.android.sdk.gtouch.adapter.bury.saas.event.TrackEvent;
import com.growingio.android.sdk.snappy.Snappy;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@NBSInstrumented
class EventUploader {

    private static final String TAG = "EventUploader";

    private static final String PLATFORM_ANDROID = "android";

    private static final String KEY_PARAM_TIMESTAMP = "stm";

    static void uploadEventImmediately(final BaseEvent event, final IBuryService.Callback callback) {
        uploadEventImmediately(event, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void returnValue, Map<String, List<String>> headers) {
                Logger.d(TAG, "uploadEventImmediately onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int statusCode) {
                Logger.e(TAG, "uploadEventImmediately failed. errorCode = " + statusCode);
                // Only TrackEvents are replayed on failure; other BaseEvent kinds just report the
                // status code to the callback.
                if (event instanceof TrackEvent) {
                    backupCustomEvent((TrackEvent) event);
                }
                if (callback != null) {
                    callback.onFailed(statusCode);
                }
            }
        });
    }

    private static String getEventApiType(BaseEvent event) {
        // The event parameter is not inspected, so every event goes to the cstm path whatever its
        // type.
        return "cstm";
    }

    private static void uploadEventImmediately(BaseEvent trackEvent, DataCallback<Void> callback) {
        JSONArray array = new JSONArray();
        // The body is a JSON array that holds just this one event.
        array.put(trackEvent.toJsonObject());
        String requestString = array instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(array) : array.toString();
        Logger.d(TAG, "uploadEventImmediately: " + requestString);
        // The bytes are compressed before sending, and the X-Compress-Codec header below is sent
        // along with them.
        byte[] body = Snappy.compress(requestString.getBytes(Charset.forName("UTF-8")));

        // The resulting URL has the form apiEndPoint/{projectId}/android/cstm?stm=<current
        // millis>, built from the project id held by BuryService.
        DataPostRequestBuilder requestBuilder = (DataPostRequestBuilder) HttpRequest.postData(NetworkConfig.getInstance().apiEndPoint())
                .addPath(BuryService.get().getProjectId())
                .addPath(PLATFORM_ANDROID)
                .addPath(getEventApiType(trackEvent))
                .addParam(KEY_PARAM_TIMESTAMP, "" + System.currentTimeMillis())
                .addHeader("X-Compress-Codec", "2");
        ((DataPostRequestBuilder) requestBuilder.setBody(body).setRetryTimes(2)).build().enqueue(callback);
    }

    private static void backupCustomEvent(TrackEvent trackEvent) {
        // Picks the track overload that matches the optional parts present: number and variable,
        // number only, variable only, or just the name.
        if (trackEvent.getEventNumber() != null && trackEvent.getEventVariable() != null) {
            GrowingIO.getInstance().track(trackEvent.getEventName(), trackEvent.getEventNumber(), trackEvent.getEventVariable());
        } else if (trackEvent.getEventNumber() != null) {
            GrowingIO.getInstance().track(trackEvent.getEventName(), trackEvent.getEventNumber());
        } else if (trackEvent.getEventVariable() != null) {
            GrowingIO.getInstance().track(trackEvent.getEventName(), trackEvent.getEventVariable());
        } else {
            GrowingIO.getInstance().track(trackEvent.getEventName());
        }
    }
}

/*
 * Hears what the tracking SDK records: custom events, login-user ("people") variables and links
 * opened with the growing scheme.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.net.Uri;

import org.json.JSONObject;

public interface EventCreatedListener {
    void onCustomEventCreated(String eventName, JSONObject variable);

    void onPeopleVarEventCreated(JSONObject variable);

    void onValidSchemaUrlEventCreated(Uri uri);
}

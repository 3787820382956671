/*
 * Holds two long ids read from a JSON object under the keys bu and bcs, exposed as mappingDeviceId
 * and mappingAppUserId. fromJson fills both fields, and the setters let other code replace them
 * afterwards.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IdMappings {

    private static final String TAG = "IdMappings";

    private long mappingDeviceId;
    private long mappingAppUserId;

    public long getMappingDeviceId() {
        return mappingDeviceId;
    }

    public void setMappingDeviceId(long mappingDeviceId) {
        this.mappingDeviceId = mappingDeviceId;
    }

    public long getMappingAppUserId() {
        return mappingAppUserId;
    }

    public void setMappingAppUserId(long mappingAppUserId) {
        this.mappingAppUserId = mappingAppUserId;
    }

    /**
     * Both keys are required. If either is missing or is not a number, the exception is logged and
     * null is returned, and TouchEventConfig stores that null as is.
     */
    public static IdMappings fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            IdMappings idMappings = new IdMappings();
            idMappings.mappingDeviceId = jsonObject.getLong("bu");
            idMappings.mappingAppUserId = jsonObject.getLong("bcs");
            return idMappings;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "IdMappings{" +
                "bu=" + mappingDeviceId +
                ", bcs=" + mappingAppUserId +
                '}';
    }
}

// Stand-in for the GrowingIO SaaS tracking SDK (not served): the device id, a random UUID made on
// first start and kept in the app's preferences.
package com.growingio.android.sdk.collection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUUIDFactory {
    private final String mDeviceId;

    DeviceUUIDFactory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("growing_profile", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        mDeviceId = id;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}

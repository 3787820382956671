/*
 * Stores the login user's people variable as a JSON string in a private SharedPreferences file,
 * with save, remove and read helpers. init must run first, because every other method uses the
 * static preferences handle that init sets.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
@NBSInstrumented
public final class PeopleVariableDataHelper {

    private static final String TAG = "PeopleVariableDataHelper";

    private static final String SP_PEOPLE_VAR_NAME = "growing_touch_people_variable_data";
    private static final String GROWING_PEOPLE_VARIABLE = "growing_people_variable";

    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(SP_PEOPLE_VAR_NAME, Context.MODE_PRIVATE);
    }

    public static void savePeopleVariable(@Nullable JSONObject peopleVariable) {
        // A null object is stored as a null string, which SharedPreferences treats as removing the
        // key. apply writes to disk asynchronously.
        sSharedPreferences.edit()
                .putString(GROWING_PEOPLE_VARIABLE, peopleVariable == null ? null : peopleVariable instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) peopleVariable) : peopleVariable.toString())
                .apply();
    }

    public static void removePeopleVariable() {
        // The contains check skips opening an editor when there is nothing to remove.
        if (sSharedPreferences.contains(GROWING_PEOPLE_VARIABLE)) {
            sSharedPreferences.edit().remove(GROWING_PEOPLE_VARIABLE).apply();
        }
    }

    public static JSONObject getPeopleVariable() {
        try {
            String strValue = sSharedPreferences.getString(GROWING_PEOPLE_VARIABLE, null);
            // A missing key and stored text that fails to parse both give null, so callers need
            // only one null check.
            return strValue != null ? new JSONObject(strValue) : null;
        } catch (JSONException ignored) {
            return null;
        }
    }

}

/*
 * Carries a named event of type system or custom together with its variables as a JSONObject that
 * is never null after construction. Constructors accept nothing, a JSON string or an object, and
 * the get and opt accessors wrap JSONObject's throwing and defaulting reads.
 */
package com.growingio.android.sdk.gtouch.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件分为两种，{@link #EVENT_TYPE_SYSTEM} 和
 * {@link #EVENT_TYPE_CUSTOM}，通过 {@link #getType()} 字段进行区分。
 */
public class TrackEvent extends BaseEvent {

    public static final String EVENT_TYPE_SYSTEM = "system";
    public static final String EVENT_TYPE_CUSTOM = "custom";

    public static final String SYSTEM_EVENT_APP_OPEN = "appOpen";

    private final JSONObject mEventVariable;

    public TrackEvent(String eventName, String type) {
        super(eventName, type);
        this.mEventVariable = new JSONObject();
    }

    public TrackEvent(String eventName, String type, String eventVariable) {
        super(eventName, type);
        JSONObject variable;
        // Null, empty or malformed text all fall back to an empty object, so a bad variable string
        // never fails construction.
        if (TextUtils.isEmpty(eventVariable)) {
            variable = new JSONObject();
        } else {
            try {
                variable = new JSONObject(eventVariable);
            } catch (JSONException e) {
                variable = new JSONObject();
            }
        }
        this.mEventVariable = variable;
    }

    public TrackEvent(String eventName, String type, JSONObject eventVariable) {
        super(eventName, type);
        // The given object is stored as-is, so later changes by the caller show through
        // getVariables.
        this.mEventVariable = eventVariable == null ? new JSONObject() : eventVariable;
    }

    public JSONObject getVariables() {
        return mEventVariable;
    }

    /**
     * Throws when the key is absent, unlike the opt forms below.
     */
    public String getVariableString(String key) throws JSONException {
        return mEventVariable.getString(key);
    }

    public String optVariableString(String key) {
        return mEventVariable.optString(key);
    }

    public String optVariableString(String key, String fallback) {
        return mEventVariable.optString(key, fallback);
    }

    public double getVariableDouble(String key) throws JSONException {
        return mEventVariable.getDouble(key);
    }

    public double optVariableDouble(String key) {
        // Returns NaN when the key is missing or not a number.
        return mEventVariable.optDouble(key);
    }

    public double optVariableDouble(String key, double fallback) {
        return mEventVariable.optDouble(key, fallback);
    }

    @Override
    public String toString() {
        return "TrackEvent{" +
                "mEventName='" + getEventName() + '\'' +
                ", mType='" + getType() + '\'' +
                ", mEventVariable=" + mEventVariable +
                '}';
    }
}

/*
 * Parses a filter made of a condition expression and its list of conditions, handing each element
 * to TriggerConditions.fromJson. Conditions that parse to null are dropped silently, so a filter
 * can be returned with fewer conditions than the JSON lists, or with none. A missing key or a
 * non-object element throws, is logged, and makes the whole filter null.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriggerFilter {
    private static final String TAG = "TriggerFilter";

    private String conditionExpr;
    private List<TriggerConditions> conditions;

    public String getConditionExpr() {
        return conditionExpr;
    }

    public List<TriggerConditions> getConditions() {
        return conditions;
    }

    public static TriggerFilter fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            TriggerFilter triggerFilter = new TriggerFilter();
            // Required, but only presence is checked; an empty expression is still accepted.
            triggerFilter.conditionExpr = jsonObject.getString("conditionExpr");

            JSONArray conditionsArray = jsonObject.getJSONArray("conditions");
            triggerFilter.conditions = new ArrayList<>();
            for (int i = 0; i < conditionsArray.length(); i++) {
                TriggerConditions triggerConditions = TriggerConditions.fromJson(conditionsArray.getJSONObject(i));
                if (triggerConditions != null) {
                    triggerFilter.conditions.add(triggerConditions);
                }
            }
            return triggerFilter;
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        // Reached only after a JSONException.
        return null;
    }

    @Override
    public String toString() {
        return "TriggerFilter{" +
                "conditionExpr='" + conditionExpr + '\'' +
                ", conditions=" + conditions +
                '}';
    }
}

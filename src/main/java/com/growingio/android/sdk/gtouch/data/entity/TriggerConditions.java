/*
 * Parses one trigger condition from a JSON object into a holder whose fields can only be read from
 * outside, with fromJson as its only entry point. Six string fields and a non-empty values list
 * are required, while two strings and the dimension filters are optional. Any missing required
 * piece makes the whole condition come back as null rather than partly filled. TriggerFilter drops
 * those nulls, so a bad condition disappears instead of failing its parent.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriggerConditions {

    private static final String TAG = "TriggerConditions";

    public static final String AGGREGATOR_COUNT = "count";
    public static final String AGGREGATOR_SUM = "sum";

    /**
     * Source-only marker with no members; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AggregatorType {
    }

    private String type;
    private String alias;
    private String key;
    private String measurementType;
    private String aggregator;
    private String op;
    private String dimFiltersOp;
    private String attribute;
    /**
     * Non-empty whenever an instance is returned by fromJson.
     */
    private List<String> values;
    /**
     * Stays null when the JSON has no dimFilters array; an array whose entries all fail to parse
     * yields an empty list instead.
     */
    private List<DimFilters> dimFilters;

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public String getKey() {
        return key;
    }

    public String getMeasurementType() {
        return measurementType;
    }

    public String getAggregator() {
        return aggregator;
    }

    public String getOp() {
        return op;
    }


    public String getDimFiltersOp() {
        return dimFiltersOp;
    }

    public String getAttribute() {
        return attribute;
    }

    public List<String> getValues() {
        return values;
    }

    public List<DimFilters> getDimFilters() {
        return dimFilters;
    }

    /**
     * Checks fields in a fixed order and returns null at the first empty one; getString throws for
     * an absent key, which lands in the catch and also yields null. For example, an object with
     * every required key but "values": [] parses all strings, builds an empty list and returns
     * null.
     */
    public static TriggerConditions fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            TriggerConditions triggerConditions = new TriggerConditions();
            triggerConditions.type = jsonObject.getString("type");
            if (TextUtils.isEmpty(triggerConditions.type)) {
                return null;
            }

            triggerConditions.alias = jsonObject.getString("alias");
            if (TextUtils.isEmpty(triggerConditions.alias)) {
                return null;
            }

            triggerConditions.key = jsonObject.getString("key");
            if (TextUtils.isEmpty(triggerConditions.key)) {
                return null;
            }

            triggerConditions.measurementType = jsonObject.getString("measurementType");
            if (TextUtils.isEmpty(triggerConditions.measurementType)) {
                return null;
            }

            triggerConditions.aggregator = jsonObject.getString("aggregator");
            if (TextUtils.isEmpty(triggerConditions.aggregator)) {
                return null;
            }

            triggerConditions.op = jsonObject.getString("op");
            if (TextUtils.isEmpty(triggerConditions.op)) {
                return null;
            }

            // Optional fields use optString, so their absence does not reject the condition.
            triggerConditions.dimFiltersOp = jsonObject.optString("dimFiltersOp");
            triggerConditions.attribute = jsonObject.optString("attribute");
            // Unlike dimFilters, values is required: an absent array throws and the condition is
            // rejected.
            JSONArray valuesArray = jsonObject.getJSONArray("values");
            triggerConditions.values = new ArrayList<>();
            for (int i = 0; i < valuesArray.length(); i++) {
                triggerConditions.values.add(valuesArray.getString(i));
            }
            if (triggerConditions.values.isEmpty()) {
                return null;
            }

            JSONArray dimFiltersArray = jsonObject.optJSONArray("dimFilters");
            if (dimFiltersArray != null) {
                triggerConditions.dimFilters = new ArrayList<>();
                for (int i = 0; i < dimFiltersArray.length(); i++) {
                    // A non-object entry throws from getJSONObject and rejects the whole
                    // condition, while an entry that DimFilters.fromJson rejects is just skipped.
                    DimFilters dimFilter = DimFilters.fromJson(dimFiltersArray.getJSONObject(i));
                    if (dimFilter != null) {
                        triggerConditions.dimFilters.add(dimFilter);
                    }
                }
            }
            return triggerConditions;
        } catch (JSONException e) {
            // Parse errors are logged, not rethrown; callers only see null.
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "TriggerConditions{" +
                "type='" + type + '\'' +
                ", alias='" + alias + '\'' +
                ", key='" + key + '\'' +
                ", measurementType='" + measurementType + '\'' +
                ", aggregator='" + aggregator + '\'' +
                ", op='" + op + '\'' +
                ", dimFiltersOp='" + dimFiltersOp + '\'' +
                ", attribute='" + attribute + '\'' +
                ", values=" + values +
                ", dimFilters=" + dimFilters +
                '}';
    }
}

/*
 * Holds one dimension filter parsed from JSON: a dimension name, an operator, a value type and a
 * list of string values. fromJson checks no field for emptiness. It only requires all four keys to
 * be present and readable.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DimFilters {

    private static final String TAG = "DimFilters";

    private String dim;
    private String op;
    private String valueType;
    private List<String> values;

    public String getDim() {
        return dim;
    }

    public String getOp() {
        return op;
    }

    public String getValueType() {
        return valueType;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * A missing key, or a values entry that cannot be read as a string, is logged and returns
     * null. An empty values array is accepted and gives an empty list.
     */
    public static DimFilters fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            DimFilters dimFilters = new DimFilters();
            dimFilters.dim = jsonObject.getString("dim");
            dimFilters.op = jsonObject.getString("op");
            dimFilters.valueType = jsonObject.getString("valueType");
            JSONArray valuesArray = jsonObject.getJSONArray("values");
            dimFilters.values = new ArrayList<>();
            for (int i = 0; i < valuesArray.length(); i++) {
                dimFilters.values.add(valuesArray.getString(i));
            }
            return dimFilters;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "DimFilters{" +
                "dim='" + dim + '\'' +
                ", op='" + op + '\'' +
                ", valueType='" + valueType + '\'' +
                ", values=" + values +
                '}';
    }

}

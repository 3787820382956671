/*
 * Represents one condition within RuleFilters: a symbol, a filter type, a key, an operator, a
 * value type and a list of string values. fromJson rejects the condition when symbol, key, op or
 * values is empty. It normalises type so that it always ends up as one of the two filter type
 * constants.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleExpr {

    private static final String TAG = "RuleExpr";

    /**
     * These are the only two types kept after parsing, and any other value ends up as
     * FILTER_TYPE_LOGIN_USER.
     */
    public static final String FILTER_TYPE_VISITOR = "visitorFilter";
    public static final String FILTER_TYPE_LOGIN_USER = "loginUserFilter";

    private String symbol;
    private String type;
    private String key;
    private String op;

    private String valueType;
    private List<String> values;

    public String getSymbol() {
        return symbol;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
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

    public static RuleExpr fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RuleExpr ruleExpr = new RuleExpr();
        try {
            ruleExpr.symbol = jsonObject.getString("symbol");
            if (TextUtils.isEmpty(ruleExpr.symbol)) {
                return null;
            }
            // A missing type defaults to loginUserFilter. After the next check, any value other
            // than visitorFilter also ends up as loginUserFilter. For example, "visitorFilter"
            // stays as it is, while "other" becomes loginUserFilter.
            ruleExpr.type = jsonObject.optString("type", FILTER_TYPE_LOGIN_USER);
            if (!FILTER_TYPE_VISITOR.equals(ruleExpr.type) && !FILTER_TYPE_LOGIN_USER.equals(ruleExpr.type)) {
                ruleExpr.type = FILTER_TYPE_LOGIN_USER;
            }
            ruleExpr.key = jsonObject.getString("key");
            if (TextUtils.isEmpty(ruleExpr.key)) {
                return null;
            }
            ruleExpr.op = jsonObject.getString("op");
            if (TextUtils.isEmpty(ruleExpr.op)) {
                return null;
            }
            // valueType is required but may be empty, since its content is not checked.
            ruleExpr.valueType = jsonObject.getString("valueType");
            JSONArray jsonArray = jsonObject.getJSONArray("values");
            ruleExpr.values = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ruleExpr.values.add(jsonArray.getString(i));
            }
            // A condition with no values is rejected, so every returned RuleExpr has at least one
            // value. For example, values [] gives null, while ["a"] gives the object.
            return ruleExpr.values.isEmpty() ? null : ruleExpr;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "RuleExpr{" +
                "symbol='" + symbol + '\'' +
                ", type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", op='" + op + '\'' +
                ", valueType='" + valueType + '\'' +
                ", values=" + values +
                '}';
    }
}

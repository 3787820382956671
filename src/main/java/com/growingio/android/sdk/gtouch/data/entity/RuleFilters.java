/*
 * Groups the RuleExpr conditions of a Rule together with an expr string read alongside them.
 * fromJson requires both keys and parses each entry through RuleExpr.fromJson. It silently drops
 * entries that come back null, so exprs may be shorter than the JSON array, or empty.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleFilters {

    private static final String TAG = "RuleFilters";

    private String expr;
    private List<RuleExpr> exprs;

    public String getExpr() {
        return expr;
    }

    public List<RuleExpr> getExprs() {
        return exprs;
    }

    /**
     * A missing expr or exprs key, or an exprs entry that is not an object, is logged and returns
     * null. That null in turn makes Rule.fromJson reject its rule.
     */
    public static RuleFilters fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RuleFilters ruleFilters = new RuleFilters();
        try {
            ruleFilters.expr = jsonObject.getString("expr");
            ruleFilters.exprs = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("exprs");
            for (int i = 0; i < jsonArray.length(); i++) {
                RuleExpr ruleExpr = RuleExpr.fromJson(jsonArray.getJSONObject(i));
                if (ruleExpr != null) {
                    ruleFilters.exprs.add(ruleExpr);
                }
            }
            return ruleFilters;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "RuleFilters{" +
                "expr='" + expr + '\'' +
                ", exprs=" + exprs +
                '}';
    }
}

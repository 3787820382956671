/*
 * Describes when and how a message may be shown: whom it targets through RuleFilters, what
 * triggers it through TriggerFilter, a start and end time, a trigger cooldown, a click mode and a
 * limit. fromJson requires both nested objects to parse, reads the numeric fields as required
 * values, and fills defaults for target and clickMode. Every message entity here rejects itself
 * when its Rule comes back null.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.growingio.android.sdk.common.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class Rule {

    private static final String TAG = "Rule";

    private RuleFilters filters;
    private String target;
    private TriggerFilter triggerFilter;
    private long startAt;
    private long endAt;
    private long triggerCd;
    private String clickMode;
    private int limit;

    /**
     * These are the recognised click modes, and the ClickMode annotation lets lint flag other
     * strings passed where it is applied.
     */
    public static final String CLICK_MODE_DISPOSABLE = "disposable";
    public static final String CLICK_MODE_LOOP = "loop";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CLICK_MODE_DISPOSABLE, CLICK_MODE_LOOP})
    public @interface ClickMode {

    }

    public RuleFilters getFilters() {
        return filters;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public long getTriggerCd() {
        return triggerCd;
    }

    public int getLimit() {
        return limit;
    }

    public String getTarget() {
        return target;
    }

    public TriggerFilter getTriggerFilter() {
        return triggerFilter;
    }

    /**
     * This is never empty after fromJson, because a missing or empty clickMode falls back to
     * disposable. A non-empty unrecognised string is kept as it is.
     */
    public @ClickMode
    @NonNull
    String getClickMode() {
        return clickMode;
    }

    public static Rule fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            Rule rule = new Rule();

            // filters and triggerFilter are parsed first. A missing key throws into the catch, and
            // a present but invalid object gives null here, which rejects the rule in both cases.
            rule.filters = RuleFilters.fromJson(jsonObject.getJSONObject("filters"));
            if (rule.filters == null) {
                return null;
            }

            rule.triggerFilter = TriggerFilter.fromJson(jsonObject.getJSONObject("triggerFilter"));
            if (rule.triggerFilter == null) {
                return null;
            }

            // target is optional and becomes an empty string when absent.
            rule.target = jsonObject.optString("target");
            rule.startAt = jsonObject.getLong("startAt");
            rule.endAt = jsonObject.getLong("endAt");
            rule.triggerCd = jsonObject.getLong("triggerCd");
            // An absent or empty clickMode becomes CLICK_MODE_DISPOSABLE. Other values are not
            // checked against the two constants.
            rule.clickMode = jsonObject.optString("clickMode");
            if (TextUtils.isEmpty(rule.clickMode)) {
                rule.clickMode = CLICK_MODE_DISPOSABLE;
            }
            rule.limit = jsonObject.getInt("limit");

            return rule;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "Rule{" +
                "target='" + target + '\'' +
                ", filters=" + filters +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", triggerCd=" + triggerCd +
                ", clickMode=" + clickMode +
                ", limit=" + limit +
                '}';
    }
}

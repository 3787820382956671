/*
 * Models one splash screen message parsed from JSON: an image URL, a call-to-action URL, a
 * priority, an update time and the Rule that decides when it shows. TouchEventConfig builds each
 * entry through fromJson, and the public setters let other code change any field afterwards,
 * including the rule. Unlike the other message types, it does not implement TouchMessage, though
 * it exposes getters with the same names.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashContent {

    private static final String TAG = "SplashContent";

    private int id;
    private String name;
    /**
     * fromJson never sets this field, so it stays null unless setState is called.
     */
    private String state;
    private String imageUrl;
    private String ctaUrl;
    private int priority;
    private long updateAt;
    private Rule rule;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    /**
     * Returns null when imageUrl or ctaUrl is empty, when the rule is missing or rejected, or when
     * id, name, updateAt or priority is missing or has the wrong type. name may be empty.
     */
    public static SplashContent fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            SplashContent splashContent = new SplashContent();
            splashContent.id = jsonObject.getInt("id");
            splashContent.name = jsonObject.getString("name");
            splashContent.imageUrl = jsonObject.getString("imageUrl");
            if (TextUtils.isEmpty(splashContent.imageUrl)) {
                return null;
            }
            splashContent.ctaUrl = jsonObject.getString("ctaUrl");
            if (TextUtils.isEmpty(splashContent.ctaUrl)) {
                return null;
            }
            splashContent.updateAt = jsonObject.getLong("updateAt");
            splashContent.priority = jsonObject.getInt("priority");
            // An absent rule key throws and ends in the catch. A rule that Rule.fromJson rejects
            // gives null, which the next check catches.
            splashContent.rule = Rule.fromJson(jsonObject.getJSONObject("rule"));
            if (null == splashContent.rule) {
                return null;
            }
            return splashContent;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "SplashContent{" +
                "id=" + id +
                ", state='" + state + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", ctaUrl='" + ctaUrl + '\'' +
                ", priority=" + priority +
                ", updateAt=" + updateAt +
                ", rule=" + rule +
                '}';
    }

}

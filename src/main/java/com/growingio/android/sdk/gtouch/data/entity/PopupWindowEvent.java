/*
 * Models one popup message parsed from JSON. It implements TouchMessage with its priority, update
 * time and display Rule, and also holds an optional AbTest assignment. TouchEventConfig builds one
 * popup for each entry of its popupWindows array and keeps only the non-null results.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowEvent implements TouchMessage {

    private static final String TAG = "PopupWindowEvent";

    private int id;
    private String name;
    private String state;
    private String content;
    private int priority;
    private long updateAt;
    private Rule rule;
    private AbTest abTest;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getUpdateAt() {
        return updateAt;
    }

    @Override
    public Rule getRule() {
        return rule;
    }

    public AbTest getAbTest() {
        return abTest;
    }

    /**
     * Only content must be non-empty, and name is read but may be empty. A missing id, name,
     * content, updateAt, priority, rule or abTest key throws and gives null.
     */
    public static PopupWindowEvent fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            PopupWindowEvent popupWindowEvent = new PopupWindowEvent();
            popupWindowEvent.id = jsonObject.getInt("id");
            popupWindowEvent.name = jsonObject.getString("name");
            popupWindowEvent.content = jsonObject.getString("content");
            if (TextUtils.isEmpty(popupWindowEvent.content)) {
                return null;
            }
            popupWindowEvent.updateAt = jsonObject.getLong("updateAt");
            // optString gives an empty string when state is absent, so state can never fail the
            // parse.
            popupWindowEvent.state = jsonObject.optString("state");
            popupWindowEvent.priority = jsonObject.getInt("priority");
            popupWindowEvent.rule = Rule.fromJson(jsonObject.getJSONObject("rule"));
            if (popupWindowEvent.rule == null) {
                return null;
            }
            // The abTest key must exist, or getJSONObject throws and the whole popup is dropped.
            // If AbTest.fromJson rejects the contents, the popup is still returned with a null
            // abTest, so callers must null-check getAbTest.
            popupWindowEvent.abTest = AbTest.fromJson(jsonObject.getJSONObject("abTest"));
            return popupWindowEvent;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "PopupWindowEvent{" +
                "id=" + id +
                ", state='" + state + '\'' +
                ", content='" + content + '\'' +
                ", priority=" + priority +
                ", updateAt=" + updateAt +
                ", rule=" + rule +
                ", abTest=" + abTest +
                '}';
    }
}

/*
 * Models one message shown in a banner. It implements TouchMessage, so it exposes the priority,
 * update time and Rule that the other message types share. BannerInfo calls fromJson once for each
 * entry of its messages array and drops any null result.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItemInfo implements TouchMessage {

    private static final String TAG = "BannerItemInfo";

    private int id;
    /**
     * Position within the banner. BannerInfo.getItemsAtIndex selects items by this value, and
     * several items may share one index.
     */
    private int index;
    private String name;
    private String content;
    private int priority;
    private long updateAt;
    private Rule rule;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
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

    /**
     * Returns null when name or content is empty, when Rule.fromJson gives null, or when a
     * required key is absent or has the wrong type. Exceptions are logged, not thrown.
     */
    public static BannerItemInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            BannerItemInfo bannerItemInfo = new BannerItemInfo();
            bannerItemInfo.id = jsonObject.getInt("id");
            bannerItemInfo.index = jsonObject.getInt("index");
            bannerItemInfo.name = jsonObject.getString("name");
            if (TextUtils.isEmpty(bannerItemInfo.name)) {
                return null;
            }
            bannerItemInfo.content = jsonObject.getString("content");
            if (TextUtils.isEmpty(bannerItemInfo.content)) {
                return null;
            }
            bannerItemInfo.priority = jsonObject.getInt("priority");
            bannerItemInfo.updateAt = jsonObject.getLong("updateAt");
            // An absent rule key makes getJSONObject throw, which ends in the catch. A rule object
            // that is present but rejected makes Rule.fromJson return null, which the next check
            // catches.
            bannerItemInfo.rule = Rule.fromJson(jsonObject.getJSONObject("rule"));
            if (null == bannerItemInfo.rule) {
                return null;
            }
            return bannerItemInfo;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "BannerItemInfo{" +
                "id=" + id +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", priority=" + priority +
                ", updateAt=" + updateAt +
                ", rule=" + rule +
                '}';
    }
}

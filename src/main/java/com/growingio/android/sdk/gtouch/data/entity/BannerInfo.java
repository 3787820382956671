/*
 * Represents one banner slot parsed from JSON, with its key, its name, an isOften flag and the
 * BannerItemInfo messages that can fill it. fromJson builds the slot and passes each message to
 * BannerItemInfo.fromJson. getItemsAtIndex then lets callers pick the messages placed at one
 * position.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo {

    private static final String TAG = "BannerInfo";

    private String key;
    private String name;
    private boolean isOften;
    /**
     * The list starts empty rather than null, so getBannerItems and getItemsAtIndex still work
     * when no message parsed.
     */
    private List<BannerItemInfo> items = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isOften() {
        return isOften;
    }

    public List<BannerItemInfo> getBannerItems() {
        return items;
    }

    /**
     * Scans every item in turn and returns a new list, in parsed order, of those whose index
     * equals the argument. For example, items with indexes 0, 1 and 0 and an argument of 0 give
     * the first and third items. With no match it returns an empty list, never null.
     */
    public List<BannerItemInfo> getItemsAtIndex(int index) {
        List<BannerItemInfo> matchedItems = new ArrayList<>();
        for (BannerItemInfo item : items) {
            if (item.getIndex() == index) {
                matchedItems.add(item);
            }
        }
        return matchedItems;
    }

    public static BannerInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.key = jsonObject.getString("key");
            if (TextUtils.isEmpty(bannerInfo.key)) {
                return null;
            }
            bannerInfo.name = jsonObject.getString("name");
            if (TextUtils.isEmpty(bannerInfo.name)) {
                return null;
            }
            bannerInfo.isOften = jsonObject.getBoolean("isOften");
            // The messages array is required, and if it is absent the catch rejects the whole
            // banner. A message that fails to parse is dropped without failing the banner, so a
            // banner can end up with no items.
            JSONArray itemArray = jsonObject.getJSONArray("messages");
            for (int i = 0; i < itemArray.length(); i++) {
                BannerItemInfo bannerItemInfo = BannerItemInfo.fromJson(itemArray.getJSONObject(i));
                if (null != bannerItemInfo) {
                    bannerInfo.items.add(bannerItemInfo);
                }
            }
            return bannerInfo;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", isOften='" + isOften + '\'' +
                ", items=" + items +
                '}';
    }
}

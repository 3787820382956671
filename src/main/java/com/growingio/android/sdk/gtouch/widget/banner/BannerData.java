/*
 * Holds one banner slot's result: name, key, the isOften flag and the filtered item list. getItems
 * returns the stored list itself, so removals made through it change this object.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import java.io.Serializable;
import java.util.List;

public class BannerData implements Serializable {
    private final String mName;
    private final String mBannerKey;
    private final boolean mIsOften;
    private final List<BannerItemData> mItems;

    BannerData(String name, String bannerKey, boolean isOften, List<BannerItemData> items) {
        mName = name;
        mBannerKey = bannerKey;
        mIsOften = isOften;
        mItems = items;
    }

    public String getName() {
        return mName;
    }

    public String getBannerKey() {
        return mBannerKey;
    }

    public List<BannerItemData> getItems() {
        return mItems;
    }

    boolean isOften() {
        return mIsOften;
    }
}

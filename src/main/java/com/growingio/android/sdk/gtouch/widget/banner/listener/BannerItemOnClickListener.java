/*
 * Receives a tap on a banner item with its view, item data and target URL.
 */
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

/**
 * 广告点击
 */
public interface BannerItemOnClickListener {
    void onClick(View clickView, BannerItemData itemData, String targetUrl);
}

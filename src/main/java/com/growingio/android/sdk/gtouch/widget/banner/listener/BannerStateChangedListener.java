/*
 * Tells a banner's owner whether its data loaded, and passes on taps on an item, with its position
 * and target URL, or on the error image.
 */
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;

/**
 * GTouchBanner 的加载与点击
 */
public interface BannerStateChangedListener {
    void onLoadDataSuccess(GTouchBanner banner);

    void onLoadDataFailed(GTouchBanner banner, int errorCode, String description);

    /**
     * @return true 表示已自行处理点击
     */
    boolean onItemClick(GTouchBanner banner, int position, String targetUrl);

    void onErrorImageClick(GTouchBanner banner);
}

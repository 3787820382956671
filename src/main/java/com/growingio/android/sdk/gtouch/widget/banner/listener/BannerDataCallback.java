/*
 * Reports a banner data load: the loaded data, or an error code and message.
 */
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

/**
 * 广告位数据加载结果
 */
public interface BannerDataCallback {
    void onSuccess(BannerData bannerData);

    void onLoadFailed(int errorCode, String message);
}

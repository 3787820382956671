/*
 * Ruler for banner items that runs the base filtering pipeline unchanged, seeded from the given
 * list.
 */
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.gtouch.data.entity.BannerItemInfo;

import java.util.List;

public class BannerItemShowRuler extends BaseShowRuler<BannerItemInfo, Void> {
    public BannerItemShowRuler(List<BannerItemInfo> list) {
        updateTouchMessagesPool(list);
    }
}

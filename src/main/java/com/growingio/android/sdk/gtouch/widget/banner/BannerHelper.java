/*
 * Turns the shared touch-event configuration into BannerData for one banner key. loadBannerData
 * asks GTouchManager for the configuration asynchronously. findBannerData then picks the banner
 * whose key matches. filterBannerItemData walks that banner's items position by position and keeps
 * one item per position that passes BannerItemShowRuler. Each configuration answer leads to one
 * call on the caller's BannerDataCallback: success with the data, or failure with either the
 * request's error code or a fixed code when the key is absent.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.data.entity.BannerInfo;
import com.growingio.android.sdk.gtouch.data.entity.BannerItemInfo;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.rule.BannerItemShowRuler;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerHelper {
    private static final String TAG = "BannerHelper";

    public static void loadBannerData(final String bannerKey, final BannerDataCallback callback) {
        GTouchManager.getInstance().getTouchEventConfig(new DataCallback<TouchEventConfig>() {
            @Override
            public void onSuccess(TouchEventConfig result, Map<String, List<String>> headers) {
                // Only a missing key gives null here; a banner whose items were all filtered out
                // still arrives as a success with an empty list.
                BannerData bannerData = findBannerData(bannerKey, result);
                if (bannerData != null) {
                    callback.onSuccess(bannerData);
                } else {
                    final String errorDescription = "Can not get banner data for key " + bannerKey;
                    Logger.e(TAG, errorDescription);
                    callback.onLoadFailed(997,
                            errorDescription);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // The configuration failure carries no description, so an empty string is passed
                // along with the original code.
                callback.onLoadFailed(errorCode, "");
            }
        });
    }

    /**
     * 根据广告位 key 从配置数据中查找指定的广告位数据，并过滤不符合规则的广告
     *
     * @param bannerKey   广告位 key
     * @param eventConfig 配置数据
     * @return 广告位数据, 找不到则返回 null
     */
    private static BannerData findBannerData(String bannerKey, TouchEventConfig eventConfig) {
        List<BannerInfo> bannerInfos = eventConfig.getBanners();
        BannerInfo banner = null;
        // Only the first banner with a matching key is used; a banner whose getKey() is null would
        // throw here.
        for (BannerInfo bannerInfo : bannerInfos) {
            if (bannerInfo.getKey().equals(bannerKey)) {
                banner = bannerInfo;
                break;
            }
        }
        if (banner == null) return null;

        List<BannerItemData> itemDatas = filterBannerItemData(banner);

        return new BannerData(banner.getName(), bannerKey, banner.isOften(), itemDatas);
    }

    /**
     * 过滤掉未匹配的广告
     *
     * @param bannerInfo 数据源
     * @return 过滤后的数据
     */
    private static List<BannerItemData> filterBannerItemData(BannerInfo bannerInfo) {
        List<BannerItemData> itemDatas = new ArrayList<>();

        int itemsSize = bannerInfo.getBannerItems().size();
        int index = 0;
        int disposeSize = 0;
        int i = 0;
        // disposeSize adds up the sizes of the lists returned by getItemsAtIndex for i = 0, 1, 2,
        // and so on, and the loop stops once that sum reaches the total item count. Example: lists
        // of sizes 2, 0 and 1 give sums of 2, 2 and 3, so the loop ends after i = 2.
        while (disposeSize < itemsSize) {
            List<BannerItemInfo> itemInfos = bannerInfo.getItemsAtIndex(i);
            disposeSize += itemInfos.size();
            if (!itemInfos.isEmpty()) {
                /*
                 * TODO
                 *  此处目前假设每个 index 下只存在一个匹配的广告
                 */
                BannerItemInfo oneItem = new BannerItemShowRuler(itemInfos).filterMessage(null);
                if (oneItem != null) {
                    itemDatas.add(new BannerItemData(index, oneItem.getName(), oneItem.getContent(),
                        oneItem.getRule().getTarget(), bannerInfo.getKey(), oneItem.getId()));
                    // index counts only kept items, so the indexes stay dense (0, 1, 2) even when
                    // positions are skipped; GTouchBanner later removes items by this index.
                    ++index;
                }
            }
            ++i;
        }

        return itemDatas;
    }
}

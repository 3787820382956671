/*
 * Parses the whole response into one config that holds splash, popup and banner messages plus id
 * mappings. fromJson walks each array in turn, hands every entry to the matching entity's fromJson
 * and keeps only the non-null results, so one bad entry drops only itself. A fault at the top
 * level, such as a missing required key, makes the whole config null instead.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchEventConfig {

    private static final String TAG = "TouchEventConfig";

    private IdMappings idMappings;
    /**
     * The lists start empty rather than null, so the getters can be iterated even when an array
     * had no valid entries.
     */
    private List<SplashContent> splashs = new ArrayList<>();
    private List<PopupWindowEvent> popupWindows = new ArrayList<>();
    private List<BannerInfo> banners = new ArrayList<>();

    public IdMappings getIdMappings() {
        return idMappings;
    }

    public List<SplashContent> getSplashs() {
        return splashs;
    }

    public List<PopupWindowEvent> getPopupWindows() {
        return popupWindows;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    /**
     * Returns null for a null or empty string, for text that is not a JSON object, or when
     * splashs, popupWindows or idMappings is missing. The raw response is logged at debug level
     * before any check.
     */
    public static TouchEventConfig fromJson(String responseString) {
        Logger.d(TAG, "TouchEventConfig json = " + responseString);

        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        try {

            TouchEventConfig touchEventConfig = new TouchEventConfig();

            JSONObject rootJson = new JSONObject(responseString);

            // splashs is read with getJSONArray, so if it is absent the whole config fails, unlike
            // banners.
            JSONArray splashArray = rootJson.getJSONArray("splashs");
            for (int i = 0; i < splashArray.length(); i++) {
                SplashContent splashContent = SplashContent.fromJson(splashArray.getJSONObject(i));
                if (null != splashContent) {
                    touchEventConfig.splashs.add(splashContent);
                }
            }

            //PopupWindows
            JSONArray popWindowArray = rootJson.getJSONArray("popupWindows");
            // popupWindows is also read with getJSONArray, so like splashs it is required.
            for (int i = 0; i < popWindowArray.length(); i++) {
                PopupWindowEvent popupWindowEvent = PopupWindowEvent.fromJson(popWindowArray.getJSONObject(i));
                if (null != popupWindowEvent) {
                    touchEventConfig.popupWindows.add(popupWindowEvent);
                }
            }

            //Banner
            JSONArray bannerArray = rootJson.optJSONArray("banners");
            // bannerArray is null when banners is absent or is not an array, because optJSONArray
            // is used. The banner list then stays empty and parsing goes on.
            if (bannerArray != null) {
                for (int i = 0; i < bannerArray.length(); i++) {
                    BannerInfo bannerInfo = BannerInfo.fromJson(bannerArray.getJSONObject(i));
                    if (null != bannerInfo) {
                        touchEventConfig.banners.add(bannerInfo);
                    }
                }
            }

            //id-mapping
            touchEventConfig.idMappings = IdMappings.fromJson(rootJson.getJSONObject("idMappings"));

            // The idMappings key is required. If IdMappings.fromJson rejects its contents, the
            // config is still returned, and getIdMappings returns null.
            return touchEventConfig;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "TouchEventConfig{" +
                "idMappings=" + idMappings +
                ", splashs=" + splashs +
                ", popupWindows=" + popupWindows +
                ", banners=" + banners +
                '}';
    }
}

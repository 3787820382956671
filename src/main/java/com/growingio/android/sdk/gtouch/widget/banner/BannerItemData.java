/*
 * Describes one banner page and wires up its click handling and tracking. bindItemDataToClickView
 * installs a click listener that hands the target URL to the caller's listener and then tracks a
 * click event. On the first bind of each instance it also tracks an impression. Both events carry
 * the same JSON, of type banner, built from title, id, index and key.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.view.View;

import com.growingio.android.sdk.gpush.core.event.EventResources;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class BannerItemData implements Serializable {
    private final int mIndex;
    private final String mTitle;
    private final String mImageUrl;
    private final String mTargetUrl;
    private final String mKey;
    private final int mId;
    /**
     * Set after the first bind, so the impression is sent once per instance however often views
     * are bound again.
     */
    private boolean mIsFirstBind = false;

    BannerItemData(int index, String title, String imageUrl, String targetUrl, String key, int id) {
        mIndex = index;
        mTitle = title;
        mImageUrl = imageUrl;
        mTargetUrl = targetUrl;
        mKey = key;
        mId = id;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void bindItemDataToClickView(final View clickView, final BannerItemOnClickListener listener) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The click event is tracked only when a listener was given, and only after that
                // listener has handled the click.
                if (listener != null) {
                    listener.onClick(clickView, BannerItemData.this, mTargetUrl);
                    BuryService.get().trackImmediately("in_app_message_cmp_click", buildEventVariable(), null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (!mIsFirstBind) {
            BuryService.get().trackImmediately("in_app_message_imp", buildEventVariable(), null);
        }
        mIsFirstBind = true;
    }

    /**
     * Each view gets its own click listener, but mIsFirstBind flips on the first view, so the
     * whole list produces a single impression.
     */
    public void bindItemDataToClickViews(List<View> clickViews, BannerItemOnClickListener listener) {
        for (View clickView : clickViews) {
            bindItemDataToClickView(clickView, listener);
        }
    }


    private JSONObject buildEventVariable() {
        return EventResources.ResourcesEventVariableBuilder.anResourcesEventVariable()
            .withType("banner")
            .withName(mTitle)
            .withId(mId)
            .withIndex(mIndex)
            .withKey(mKey)
            .build();
    }
}

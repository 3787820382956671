/*
 * A BaseBanner that acts as its own adapter: it loads banner items for a configured key and shows
 * each one in an ImageView. loadData(listener) checks that a key and an error drawable are set,
 * then asks BannerHelper for data; on success it saves the data and shows it. On failure, or when
 * an often-shown banner comes back empty, it falls back to saved data and otherwise to a single
 * error image; an empty non-often banner is hidden. fillBannerItem loads each image through
 * Painter; when a load fails, that item is scheduled for removal and the pages are rebuilt from
 * the remaining items.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.utils.OpenPageUtil;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
import com.growingio.android.sdk.painter.Painter;
import com.growingio.android.sdk.painter.RequestCreator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GTouchBanner extends BaseBanner implements BaseBanner.Adapter<ImageView, BannerItemData> {
    private static final String TAG = "GTouchBanner";

    private static final int MESSAGE_REMOVE_ITEM = 0x2;
    private static final long REMOVE_ITEM_DELAY_MS = 100L;

    /**
     * Used when loadData gets a null listener, so the listener calls need no null checks; its
     * onItemClick returns false, so the banner opens the target URL itself.
     */
    private static final BannerStateChangedListener NULL_STATE_CHANGED_LISTENER = new BannerStateChangedListener() {
        @Override
        public void onLoadDataSuccess(GTouchBanner banner) {
        }

        @Override
        public void onLoadDataFailed(GTouchBanner banner, int errorCode, String description) {
        }

        @Override
        public boolean onItemClick(GTouchBanner banner, int position, String targetUrl) {
            return false;
        }

        @Override
        public void onErrorImageClick(GTouchBanner banner) {
        }
    };

    /**
     * Bound to the main looper, so removeItem always runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            if (msg.what == MESSAGE_REMOVE_ITEM) {
                removeItem(msg.arg1);
            }
        }
    };

    private String mBannerKey;
    /**
     * -1 means unset; loadData refuses to start while this value is not positive.
     */
    private int mErrorReplaceDrawableResId = -1;
    private String mErrorReplaceTargetUrl = "";
    private BannerStateChangedListener mStateChangedListener;
    private BannerData mBannerData;
    /**
     * Image views whose real image load has already started. fillBannerItem skips them, so a page
     * filled again by the pager is not reloaded. The set is cleared whenever a new data set or the
     * error image is shown.
     */
    private final Set<View> mLoadedItem = new HashSet<>();

    public GTouchBanner(Context context) {
        this(context, null);
    }

    public GTouchBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTouchBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        setAdapter(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GTouchBanner);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            initCustomAttr(typedArray.getIndex(i), typedArray);
        }
        typedArray.recycle();
    }

    private void initCustomAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.GTouchBanner_gtouchBannerKey) {
            mBannerKey = typedArray.getString(attr);
        } else if (attr == R.styleable.GTouchBanner_gtouchErrorReplaceDrawable) {
            mErrorReplaceDrawableResId = typedArray.getResourceId(attr, mErrorReplaceDrawableResId);
        }
    }

    public String getBannerKey() {
        return mBannerKey;
    }

    public void setBannerKey(String bannerKey) {
        mBannerKey = bannerKey;
    }

    public void setErrorReplaceDrawableResId(int errorReplaceDrawableResId) {
        mErrorReplaceDrawableResId = errorReplaceDrawableResId;
    }

    public void setErrorReplaceTargetUrl(String errorReplaceTargetUrl) {
        mErrorReplaceTargetUrl = errorReplaceTargetUrl;
    }

    public String getErrorReplaceTargetUrl() {
        return mErrorReplaceTargetUrl;
    }

    private void loadData(BannerData bannerData) {
        mBannerData = bannerData;
        // Cleared before setData so that views reused for the new items are filled again.
        mLoadedItem.clear();
        setData(bannerData.getItems(), null);
        mStateChangedListener.onLoadDataSuccess(this);
    }

    public void loadData(BannerStateChangedListener listener) throws GTouchSDKException {
        // Both checks run before the listener is stored. When GTouchSDKException.isDebug() is true
        // they throw; otherwise they log and return without calling any listener.
        if (TextUtils.isEmpty(mBannerKey)) {
            Logger.e(TAG, "BannerKey is NULL");
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException("BannerKey is NULL");
            }
            return;
        }
        if (mErrorReplaceDrawableResId <= 0) {
            Logger.e(TAG, "You have to set errorReplaceDrawable");
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException("You have to set errorReplaceDrawable");
            }
            return;
        }
        Logger.d(TAG, "Start load banner data, BannerKey is " + mBannerKey);
        if (listener == null) {
            mStateChangedListener = NULL_STATE_CHANGED_LISTENER;
        } else {
            mStateChangedListener = listener;
        }
        BannerHelper.loadBannerData(mBannerKey, new BannerDataCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                Logger.d(TAG, "loadData success");
                // An empty list means no item passed the filter. An often-shown banner then tries
                // saved data and then the error image; any other banner reports failure and is
                // hidden.
                if (bannerData.getItems().size() == 0) {
                    if (bannerData.isOften()) {
                        if (!showLastData()) {
                            showErrorReplaceDrawable();
                            mStateChangedListener.onLoadDataFailed(GTouchBanner.this,
                                996,
                                "There are no banner item");
                        }
                    } else {
                        mStateChangedListener.onLoadDataFailed(GTouchBanner.this,
                            996,
                            "There are no banner item");
                        //隐藏广告位
                        if (getVisibility() == VISIBLE) {
                            setVisibility(GONE);
                        }
                    }
                } else {
                    // Only non-empty results are saved here; showLastData later looks them up by
                    // key.
                    DataHelper.saveBannerData(bannerData);
                    loadData(bannerData);
                }
            }

            @Override
            public void onLoadFailed(int errorCode, String description) {
                Logger.d(TAG, "loadData failed, errorCode = " + errorCode + ", description = " + description);
                // If saved data is found, it is shown as a normal load and onLoadDataSuccess fires
                // instead of onLoadDataFailed.
                if (!showLastData()) {
                    showErrorReplaceDrawable();
                    mStateChangedListener.onLoadDataFailed(GTouchBanner.this, errorCode, description);
                }
            }
        });
    }

    /**
     * Returns true after showing the saved data for mBannerKey, or false when DataHelper has none.
     */
    private boolean showLastData() {
        Logger.d(TAG, "Showing latest banner data");
        BannerData bannerData = DataHelper.findBannerData(mBannerKey);
        if (bannerData != null) {
            Logger.d(TAG, "Find latest banner data");
            loadData(bannerData);
            return true;
        }
        return false;
    }

    private void showErrorReplaceDrawable() {
        Logger.e(TAG, "showing error replace drawable");
        mLoadedItem.clear();
        List<View> views = new ArrayList<>();
        // This page gets no BannerItemData; the null-model branch of fillBannerItem sets the error
        // drawable and sends its clicks to onErrorImageClick.
        View view = View.inflate(getContext(), R.layout.gtouch_banner_item_image, null);
        views.add(view);
        setData(views);
    }

    @Override
    public void fillBannerItem(BaseBanner banner, final ImageView itemView, @Nullable final BannerItemData model, final int position) {
        if (mLoadedItem.contains(itemView)) {
            return;
        }
        Logger.d(TAG, "start fillBannerItem: " + position);
        // The error page is never added to mLoadedItem, so it is painted again on every fill.
        if (model == null) {
            itemView.setImageResource(mErrorReplaceDrawableResId);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    mStateChangedListener.onErrorImageClick(GTouchBanner.this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return;
        }
        // Marked before the asynchronous load starts, so a second fill while the image is still
        // loading is also skipped.
        mLoadedItem.add(itemView);
        Logger.d(TAG, "fillBannerItem: " + position);
        RequestCreator creator = Painter.get().load(model.getImageUrl());
        if (getPlaceholderDrawableResId() > 0) {
            creator.placeholder(getPlaceholderDrawableResId());
        }
        creator.into(itemView, new com.growingio.android.sdk.painter.Callback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "fillBannerItem success: " + model.getImageUrl());
                // The model is stored as a tag for bindItemDataToClickView; click binding happens
                // only after the image has loaded.
                itemView.setTag(R.id.gtouch_banner_model_id, model);
                bindItemDataToClickView(itemView, position);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                Logger.e(TAG, t);
                // The item is removed by its dense index from BannerHelper, not by pager position,
                // and only after a delay.
                delayRemoveItem(model.getIndex());
            }
        });
    }

    @Override
    public void bindItemDataToClickView(ImageView itemView, final int position) {
        // Returns without binding unless the model tag from a successful image load is present and
        // the gtouch_banner_showed tag is TRUE.
        final BannerItemData model = (BannerItemData) itemView.getTag(R.id.gtouch_banner_model_id);
        final Boolean isShowed = (Boolean) itemView.getTag(R.id.gtouch_banner_showed);
        if (model == null || isShowed == null || !isShowed) {
            return;
        }
        model.bindItemDataToClickView(itemView, new BannerItemOnClickListener() {
            @Override
            public void onClick(View clickView, BannerItemData itemData, String targetUrl) {
                // If the state listener returns false, the banner opens targetUrl through
                // OpenPageUtil; the default no-op listener always returns false.
                boolean isUsed = mStateChangedListener.onItemClick(GTouchBanner.this, position, targetUrl);
                if (!isUsed) {
                    OpenPageUtil.showDetails(targetUrl);
                }
            }
        });
    }

    /**
     * 延迟删除指定 index 的广告，未执行的删除消息会被最新的替换
     */
    private void delayRemoveItem(int index) {
        Logger.e(TAG, "Delay remove item index at " + index);
        // Cancels any pending removal first, so of several failures within 100 ms only the latest
        // index is removed; the rebuild reloads the other pages, and they may fail again.
        mHandler.removeMessages(MESSAGE_REMOVE_ITEM);
        Message message = new Message();
        message.what = MESSAGE_REMOVE_ITEM;
        message.arg1 = index;
        mHandler.sendMessageDelayed(message, REMOVE_ITEM_DELAY_MS);
    }

    private void removeItem(int index) {
        Logger.e(TAG, "Removing item index at " + index);
        // mBannerData is set only by loadData(BannerData); before that there is nothing to remove.
        if (mBannerData == null) return;

        // Removes through the iterator of the list held by BannerData, so every item with this
        // index is dropped from mBannerData itself.
        Iterator<BannerItemData> items = mBannerData.getItems().iterator();
        while (items.hasNext()) {
            BannerItemData item = items.next();
            if (item.getIndex() == index) {
                items.remove();
            }
        }
        // When nothing is left, an often-shown banner shows the error image and any other banner
        // reports failure and hides. Otherwise loadData shows the remaining items, clears
        // mLoadedItem and fires onLoadDataSuccess again.
        if (mBannerData.getItems().isEmpty()) {
            if (mBannerData.isOften()) {
                showErrorReplaceDrawable();
            } else {
                mStateChangedListener.onLoadDataFailed(this, 993,
                    "All banner items failed to load");
                //隐藏广告位
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }
        } else {
            loadData(mBannerData);
        }
    }
}

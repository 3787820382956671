/*
 * A banner: a ViewPager of item pages with the current page's tip along its bottom. setData makes
 * one image page per model (or takes the given views), and the Adapter fills each page when the
 * pager makes it. A page on screen gets the gtouch_banner_showed tag, and the Adapter is then asked
 * to bind its item to clicks (which also reports the item's impression).
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseBanner extends RelativeLayout {

    /**
     * Fills the pages of a banner and binds their items to clicks.
     */
    public interface Adapter<V extends View, M> {
        /**
         * Fills a page the pager has just made; the model is null for a page given as a view.
         */
        void fillBannerItem(BaseBanner banner, V itemView, @Nullable M model, int position);

        /**
         * The page is on screen.
         */
        void bindItemDataToClickView(V itemView, int position);
    }

    private final ViewPager mViewPager;
    private final TextView mTipView;
    private final int mPlaceholderDrawableResId;
    private Adapter mAdapter;
    private List<View> mViews = new ArrayList<>();
    private List mModels;
    private List<String> mTips;

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseBanner);
        mPlaceholderDrawableResId = typedArray.getResourceId(R.styleable.BaseBanner_gtouchPlaceholderDrawable, 0);
        typedArray.recycle();

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setBackgroundColor(0x80000000);
        mTipView.setGravity(Gravity.CENTER_VERTICAL);
        mTipView.setPadding(16, 8, 16, 8);
        mTipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mTipView, tipParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * One image page per model; tips (may be null) are the pages' captions.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            views.add(View.inflate(getContext(), R.layout.gtouch_banner_item_image, null));
        }
        setData(views, models, tips);
    }

    /**
     * The given views as pages, without models.
     */
    public void setData(List<View> views) {
        setData(views, null, null);
    }

    protected void setData(List<View> views, List models, List<String> tips) {
        mViews = views;
        mModels = models;
        mTips = tips;
        mViewPager.setAdapter(createdPageAdapter());
        showTip(0);
    }

    public int getPlaceholderDrawableResId() {
        return mPlaceholderDrawableResId;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    protected PageAdapter createdPageAdapter() {
        return new PageAdapter();
    }

    private void showPage(int position) {
        if (position < 0 || position >= mViews.size()) {
            return;
        }
        View view = mViews.get(position);
        view.setTag(R.id.gtouch_banner_showed, Boolean.TRUE);
        if (mAdapter != null) {
            mAdapter.bindItemDataToClickView(view, position);
        }
        showTip(position);
    }

    private void showTip(int position) {
        boolean hasTip = mTips != null && position < mTips.size();
        mTipView.setText(hasTip ? mTips.get(position) : "");
        mTipView.setVisibility(hasTip ? VISIBLE : GONE);
    }

    protected class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BaseBanner.this, view, mModels == null ? null : mModels.get(position), position);
            }
            if (position == mViewPager.getCurrentItem()) {
                showPage(position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt on every data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

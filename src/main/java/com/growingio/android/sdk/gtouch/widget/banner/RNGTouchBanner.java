/*
 * A variant of GTouchBanner that forces its pager to refresh and lay itself out again after the
 * current message. After each setData it posts notifyDataSetChanged on the pager adapter. Each
 * page instantiation calls requestLayout, and each requestLayout posts one measure and layout pass
 * at the current size.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.common.log.Logger;

import java.util.List;

public class RNGTouchBanner extends GTouchBanner {
    private static final String TAG = "RNGTouchBanner";

    /**
     * Measures with EXACTLY specs of the current width and height, then lays out at the current
     * bounds, so the children are arranged without changing this view's own size.
     */
    private final Runnable mRemeasureAndRelayout = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "Remeasure and relayout");
            measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
            );
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };


    public RNGTouchBanner(Context context) {
        super(context);
    }

    public RNGTouchBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNGTouchBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setData(List<View> views, List models, List<String> tips) {
        super.setData(views, models, tips);
        /*
          设置数据后，在下一帧强制刷新 ViewPager 的 adapter
         */
        post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Forced notifyDataSetChanged");
                getViewPager().getAdapter().notifyDataSetChanged();
            }
        });
    }


    /*
      每次 requestLayout 后，在下一帧按当前尺寸重新测量并布局
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Removing the callback first keeps at most one relayout pending, however many
        // requestLayout calls arrive before it runs.
        removeCallbacks(mRemeasureAndRelayout);
        post(mRemeasureAndRelayout);
    }

    @Override
    protected PageAdapter createdPageAdapter() {
        return new RNPageAdapter();
    }

    private class RNPageAdapter extends PageAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object view = super.instantiateItem(container, position);
            /*
              每次实例化页面后强制 requestLayout
             */
            Logger.d(TAG, "Forced requestLayout");
            requestLayout();
            return view;
        }
    }
}

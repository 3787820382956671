/*
 * Stand-in for the camera SDK's own PreviewFrameLayout (com.pelrofen.camera): the preview's frame,
 * as large as fits in its space at the preview's aspect ratio.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PreviewFrameLayout extends RelativeLayout {
    private double mAspectRatio = 4.0 / 3.0;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width over height of the preview (the longer side over the shorter). */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) throw new IllegalArgumentException("ratio " + ratio);
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec), height = View.MeasureSpec.getSize(heightSpec);
        if (width > 0 && height > 0) {
            // Portrait frames take the ratio the other way round.
            double ratio = width >= height ? mAspectRatio : 1 / mAspectRatio;
            if (width > height * ratio) {
                width = (int) Math.round(height * ratio);
            } else {
                height = (int) Math.round(width / ratio);
            }
            widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

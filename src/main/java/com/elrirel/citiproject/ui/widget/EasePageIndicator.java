/*
 * Row of square dot views, one per page, where only the checked position uses the highlight
 * colour. setup rebuilds the row and checks the first dot; setItemChecked then moves the
 * highlight.
 */
package com.elrirel.citiproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elrirel.citiproject.R;

/**
 * 分页指示器：一排圆点，选中页的圆点高亮
 */
public class EasePageIndicator extends LinearLayout {

    public EasePageIndicator(Context context) {
        this(context, null);
    }

    public EasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** count 个圆点，0 为不显示 */
    public void setup(int count) {
        // Old dots are removed first, so calling setup again replaces the row rather than
        // extending it.
        removeAllViews();
        // Eight density-independent pixels in screen pixels. At density 2.0 each dot is 16 px with
        // 8 px margins on both sides.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // With count 0 there are no children, so this changes nothing.
        setItemChecked(0);
    }

    public void setItemChecked(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to count-1 leaves every dot in the normal colour.
            getChildAt(i).setBackgroundResource(i == position ? R.color.indicator_checked : R.color.indicator_normal);
        }
    }
}

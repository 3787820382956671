/*
 * A RelativeLayout used as the container for a floating window; it adds no behavior and only
 * forwards the three standard constructors, so it can be created from code or inflated from XML.
 */
package com.elrirel.citiproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 描述:自定义悬浮窗的容器布局
 */
public class FloatCustomView extends RelativeLayout {

    public FloatCustomView(Context context) {
        super(context);
    }

    public FloatCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

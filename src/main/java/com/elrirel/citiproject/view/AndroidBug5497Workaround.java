/*
 * Keeps the content of a full-screen activity above the soft keyboard. It sets the height of the
 * content view's first child to the bottom of the visible window frame each time a global layout
 * reports a change.
 */
package com.elrirel.citiproject.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，把内容高度缩到可见区域，输入框不被键盘挡住
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // Used for its side effect only: the registered layout listener keeps the object alive for
        // as long as the view exists.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // When the content has no child, no listener is registered and nothing is resized.
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Uses the visible frame's bottom as the height. For example, on a 2000 px screen with an
        // 800 px keyboard, the bottom is 1200, so the child becomes 1200 px tall.
        int usableHeightNow = r.bottom;
        // requestLayout triggers another global layout. Comparing against the previous height
        // stops that from looping, and the > 0 check skips frames that have not been measured yet.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            childOfContent.getLayoutParams().height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}

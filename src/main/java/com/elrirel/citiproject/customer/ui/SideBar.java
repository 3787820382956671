/*
 * A vertical letter index. onDraw splits the height into 26 equal cells and draws one letter in
 * each, bolding the one at index choose. onTouchEvent maps the finger's Y to a cell, updates
 * choose and tells the listener only when the letter changes. Lifting or cancelling the touch
 * clears the highlight.
 */
package com.elrirel.citiproject.customer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 客户列表右侧的字母索引条：竖排画出 abc 中的字母，按下或滑动时把手指所在的字母告诉监听者。
 * abc 的下标即 AlphabetIndexer 的分组下标（A..Z），所以顺序不能变。
 */
public class SideBar extends View {
    public static String[] abc = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetrerChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cell height is the view height over the letter count, and the text size is 80% of the
        // cell or of the width, whichever is smaller, so letters fit both ways.
        float cell = (float) getHeight() / abc.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < abc.length; i++) {
            paint.setFakeBoldText(i == choose);
            // The paint centres the text horizontally, and each baseline sits 80% of the way down
            // its cell.
            canvas.drawText(abc[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, on a 520-pixel bar y=130 gives 130/520*26 = 6.5, truncated to 6, which is
        // "G". A touch below the bar gives 26 or more, which the range check skips.
        int index = (int) (event.getY() / getHeight() * abc.length);
        // Sliding inside one letter's cell reports that letter only once. The highlight is redrawn
        // after every event, and returning true keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < abc.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetrerChanged(abc[index]);
            }
        }
        invalidate();
        return true;
    }
}

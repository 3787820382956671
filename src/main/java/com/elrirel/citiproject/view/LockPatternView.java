/*
 * Draws a 3×3 grid of dots and builds a gesture from the dots a finger passes over while pressed.
 * A press starts a fresh pattern, each move or lift can add one dot, and the lift reports the
 * finished pattern. Touches go through a hit test that maps a point to a grid cell and accepts it
 * only near that cell's centre and only once. onDraw paints every dot, filling the selected ones,
 * and joins consecutive selections with lines coloured by the display mode.
 */
package com.elrirel.citiproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3×3 的点阵，按住依次划过的点组成手势
 */
public class LockPatternView extends View {

    /**
     * Wrong paints selected dots and lines red, Correct paints them blue. A new press or
     * clearPattern resets the mode to Correct.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Per gesture, the calls come in this order: onPatternStart on press, onPatternCellAdded each
     * time a dot joins, then onPatternDetected on lift if any dot was hit. onPatternCleared comes
     * only from clearPattern.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** 点阵中的一个点 */
    public static class Cell {
        /**
         * Row and column are each 0 to 2 for cells this view creates.
         */
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Cells in the order they were selected, with no cell repeated. It is shared by touch handling
     * and drawing.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 手势转成点的序号串，如 "0124"（序号 = 行 × 3 + 列） */
    public static String patternToString(List<Cell> pattern) {
        // Each index is one digit from 0 to 8. For example, cells (0,0), (0,1), (1,1) give "014".
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        // Redraws at once, so a pattern marked Wrong turns red while it is still shown.
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        // Also resets the mode, so a red Wrong pattern does not carry over to the next attempt.
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false leaves the touch unconsumed, so a disabled view ignores the whole
            // gesture.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press drops whatever pattern was left from the previous gesture.
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // A lift with no dot hit reports nothing. The listener gets a copy, so changes it
                // makes do not touch the view's list.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            default:
                // Other actions, including ACTION_CANCEL, fall through to the View default and do
                // not report a pattern.
                return super.onTouchEvent(event);
        }
    }

    /** 触点落在某个点的圆内且该点未选过时，加入手势 */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Truncation maps slightly negative coordinates to cell 0, but the distance check below
        // still rejects those points because they lie outside the dot.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // For example, a 900×900 view has 300 px cells and a radius of 100. A touch at (520,450)
        // is 70 px from the centre cell's (450,450) and is accepted, while (560,450) is 110 px
        // away and is ignored.
        if (Math.hypot(dx, dy) > radius()) {
            return;
        }
        for (Cell cell : pattern) {
            // A dot already in the pattern cannot be added twice.
            if (cell.row == row && cell.column == column) {
                return;
            }
        }
        pattern.add(new Cell(row, column));
        invalidate();
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    private float radius() {
        // Uses the shorter side, so dots stay round and inside their cells in a non-square view.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int selected = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        paint.setStrokeWidth(4);
        for (int i = 0; i < 9; i++) {
            boolean on = false;
            for (Cell cell : pattern) {
                // Index i matches the row × 3 + column numbering used by patternToString.
                on |= cell.row * 3 + cell.column == i;
            }
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? selected : Color.GRAY);
            // Column is i % 3 and row is i / 3, so the dots fill the grid row by row from the top
            // left.
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight, radius(), paint);
        }
        paint.setColor(selected);
        // Lines join each cell to the one selected just before it, so the path follows the
        // selection order.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * cellWidth, (a.row + 0.5f) * cellHeight,
                    (b.column + 0.5f) * cellWidth, (b.row + 0.5f) * cellHeight, paint);
        }
    }
}

/*
 * A freehand drawing view: touch points are collected into one Path, which onDraw strokes in red
 * at width 5, and clean() empties it. Every stroke since the last clean() stays in the same Path,
 * so all of them are redrawn on each frame.
 */
package com.elrirel.citiproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 手写涂鸦视图
 */
public class CPGraffiti extends View {
    private Paint myPaint = new Paint();
    private Path myPath = new Path();

    public CPGraffiti(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        myPaint.setColor(Color.RED);
        myPaint.setStrokeWidth(5);
        myPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(myPath, myPaint);//绘制路径
    }

    //按下时开始新的路径，移动时连线并请求重绘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN is what makes the view receive the ACTION_MOVE
                // events that follow; moveTo starts a new stroke without joining it to the
                // previous one.
                myPath.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                myPath.lineTo(event.getX(), event.getY());
                // invalidate schedules onDraw so the new segment appears while the finger is still
                // moving.
                invalidate();
                return super.onTouchEvent(event);

        }
        //其他事件交给父类处理
        return super.onTouchEvent(event);
    }

    public void clean() {
        myPath.reset();
        invalidate();
    }
}

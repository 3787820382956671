/*
 * Stand-in for the camera SDK's own RotateTextView (com.pelrofen.camera.ui): a label turned against
 * the device's rotation so it stays upright.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView implements Rotatable {
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int degree) {
        setRotation(-(degree % 360));
    }
}

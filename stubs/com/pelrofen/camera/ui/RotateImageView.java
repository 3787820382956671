/*
 * Stand-in for the camera SDK's own RotateImageView (com.pelrofen.camera.ui): an image turned
 * against the device's rotation so it stays upright.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView implements Rotatable {
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int degree) {
        setRotation(-(degree % 360));
    }
}

/*
 * Stand-in for the camera SDK's own SwitchPreference (com.pelrofen.camera): a setting stepped
 * through its values by one button (SwitchIndicatorButton), showing each value's large icon.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends IconListPreference {
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

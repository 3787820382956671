/*
 * Stand-in for the camera SDK's own Switcher (com.pelrofen.camera): the single/batch ("patch") mode
 * switch; the listener may refuse a change.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class Switcher extends ToggleButton {
    public interface OnSwitchListener {
        /** Returns false to keep the switch where it was. */
        boolean onSwitchChanged(Switcher source, boolean onOff);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(final OnSwitchListener listener) {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null && !listener.onSwitchChanged(Switcher.this, isChecked)) {
                    setOnCheckedChangeListener(null);
                    setChecked(!isChecked);
                    setOnSwitchListener(listener);
                }
            }
        });
    }
}

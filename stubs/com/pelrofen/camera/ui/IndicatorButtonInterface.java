/*
 * Stand-in for the camera SDK's own IndicatorButtonInterface (com.pelrofen.camera.ui): a settings
 * button of the indicator bar, which may open a settings popup.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.widget.ImageView;

public abstract class IndicatorButtonInterface extends ImageView implements Rotatable {
    public IndicatorButtonInterface(Context context) {
        super(context);
    }

    /** Shows the stored value again. */
    public abstract void reloadPreference();

    protected abstract void initializePopup();

    /** Closes the popup; true if one was open. */
    public abstract boolean dismissPopup();

    /** Pairs of key and value the camera forces (value null: the setting is free again). */
    public abstract void overrideSettings(String... keyvalues);

    public abstract AbstractSettingPopup getPopupWindow();

    @Override
    public void setOrientation(int degree) {
        setRotation(-(degree % 360));
    }
}

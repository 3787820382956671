/*
 * Stand-in for the camera SDK's own PopupManager (com.pelrofen.camera.ui): one per camera screen;
 * when one settings popup opens, the others close.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupManager {
    private static final HashMap<Context, PopupManager> sMap = new HashMap<Context, PopupManager>();
    private final ArrayList<OnOtherPopupShowedListener> mListeners = new ArrayList<OnOtherPopupShowedListener>();

    public interface OnOtherPopupShowedListener {
        void onOtherPopupShowed();
    }

    public static synchronized PopupManager getInstance(Context context) {
        PopupManager instance = sMap.get(context);
        if (instance == null) {
            instance = new PopupManager();
            sMap.put(context, instance);
        }
        return instance;
    }

    public static synchronized void removeInstance(Context context) {
        sMap.remove(context);
    }

    public void notifyShowPopup(View shown) {
        for (OnOtherPopupShowedListener l : new ArrayList<OnOtherPopupShowedListener>(mListeners)) {
            if (l != shown) l.onOtherPopupShowed();
        }
    }

    public void setOnOtherPopupShowedListener(OnOtherPopupShowedListener listener) {
        mListeners.add(listener);
    }
}

// Stand-in for the Hyphenate (EaseMob) call SDK (not served, native): the view a local or remote
// call/conference stream is shown in (see com.superrtc.sdk.VideoView).
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends VideoView {
    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Shows a one-to-one video call with the same controls and flow as VoiceCallActivity, only
 * swapping in a layout with video views.
 */
package com.elrirel.citiproject.ui;

import com.elrirel.citiproject.R;

/**
 * 环信一对一视频来电：同语音来电，另有对方与自己的画面
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }
}

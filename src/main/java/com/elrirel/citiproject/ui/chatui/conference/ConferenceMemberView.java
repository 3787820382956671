/*
 * Self-inflating tile that pairs one SDK surface view with a name label and status icons for muted
 * audio, camera off and desktop sharing. Callers bind video by passing getSurfaceView to the
 * conference manager and then set the flags and labels. It keeps two names: the account in the
 * name field, and the display text in nameView through setUsername.
 */
package com.elrirel.citiproject.ui.chatui.conference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;

/**
 * 会议成员视图：视频画面、显示名称、静音/关闭摄像头/屏幕共享标记
 */
public class ConferenceMemberView extends RelativeLayout {
    private final EMCallSurfaceView surfaceView;
    private final TextView nameView;
    private final View audioOffView;
    private final View videoOffView;
    private final View desktopView;
    /** 环信账号（原始id），显示名称在 nameView */
    private String name;
    private String streamId;

    public ConferenceMemberView(Context context) {
        this(context, null);
    }

    public ConferenceMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly to the tile, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_conference_member, this);
        surfaceView = findViewById(R.id.surface_view);
        nameView = findViewById(R.id.tv_member_name);
        audioOffView = findViewById(R.id.icon_mute);
        videoOffView = findViewById(R.id.icon_video_off);
        desktopView = findViewById(R.id.icon_desktop);
    }

    public EMCallSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setUsername(String username) {
        nameView.setText(username);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Each status setter only shows or hides its icon, so calls can be repeated in any order.
     */
    public void setAudioOff(boolean audioOff) {
        audioOffView.setVisibility(audioOff ? VISIBLE : GONE);
    }

    public void setVideoOff(boolean videoOff) {
        videoOffView.setVisibility(videoOff ? VISIBLE : GONE);
    }

    public void setDesktop(boolean desktop) {
        desktopView.setVisibility(desktop ? VISIBLE : GONE);
    }

    public void setScaleMode(VideoView.EMCallViewScaleMode mode) {
        surfaceView.setScaleMode(mode);
    }
}

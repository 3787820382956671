/*
 * Plays a local video file whose path comes from the launching intent's "path" extra, with the
 * platform's play and seek controls attached; playback starts as soon as the screen is created.
 */
package com.elrirel.citiproject;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 双录视频播放：播放 extra "path" 所指的本地文件
 */
public class VideoActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stop the player before the activity is torn down, so the video does not keep playing
        // after the screen is gone.
        videoView.stopPlayback();
        super.onDestroy();
    }
}

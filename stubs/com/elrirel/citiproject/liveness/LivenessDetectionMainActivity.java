// Stand-in for the OliveApp liveness SDK's detection screen (a camera-driven identity service
// that cannot be had), which the app's SampleLivenessActivity extends: a plain screen. On create
// it "initializes" the detector: onInitializeSucc when the device has a camera, else
// onInitializeFail. The detection's outcome (onLivenessSuccess with frames, onLivenessFail with a
// code) is what a run or test hands to the screen, as the SDK's detector would.
package com.elrirel.citiproject.liveness;

import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;

public class LivenessDetectionMainActivity extends AppCompatActivity {
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hint = new TextView(this);
        hint.setText("活体检测：请正对屏幕");
        setContentView(hint);
        if (Camera.getNumberOfCameras() > 0) {
            onInitializeSucc();
        } else {
            onInitializeFail(new IllegalStateException("no camera"));
        }
    }

    public void onInitializeSucc() {
    }

    public void onInitializeFail(Throwable e) {
    }

    public void startVerification() {
        hint.setText("活体检测：请眨眼");
    }

    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames, OliveappFaceInfo faceInfo) {
    }

    public void onLivenessFail(int failReason, LivenessDetectionFrames livenessDetectionFrames) {
    }
}

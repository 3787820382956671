// Stand-in for the BJCA AnySign SDK plug-in (not served): audio recording and photos, which need
// the device's microphone and camera. Plain: recording is only marked started/stopped (the
// listener is told; -1 when already started / not started), and taking a picture reports that
// the camera could not be opened.
package cn.org.bjca.anysign.android.api.plugin;

import android.content.Context;

import cn.org.bjca.anysign.android.R3.api.exceptions.ErrorCode;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;

public class SignPluginAPI {
    private OnRecordStatusListener listener;
    private boolean recording;

    public SignPluginAPI(Context context) {
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        this.listener = listener;
    }

    public int startAudioRecording(AudioObj audio) {
        if (recording) return -1;
        recording = true;
        if (listener != null) listener.onStartRecording(0);
        return 0;
    }

    public int stopAudioRecording() {
        if (!recording) return -1;
        recording = false;
        if (listener != null) listener.onStopRecording(0);
        return 0;
    }

    public int takePicture(PhotoObj photo) {
        return ErrorCode.EC_CAMERA_INIT_FAILED;
    }
}

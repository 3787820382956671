// Stand-in for the BJCA AnySign SDK plug-in (not served): once focused, shoots with the preview's
// camera; the picture goes to AgentPictureCallback.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

public class AgentAutoFocusCallback implements Camera.AutoFocusCallback {
    private final BaseCameraAgent agent;

    public AgentAutoFocusCallback(BaseCameraAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Camera c = camera != null ? camera : agent.preview.camera;
        c.takePicture(null, null, agent.defaultPictureCallback);
    }
}

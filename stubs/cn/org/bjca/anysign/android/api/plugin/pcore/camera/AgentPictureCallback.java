// Stand-in for the BJCA AnySign SDK plug-in (not served): ends a capture (the agent may shoot
// again) and hands the picture to the caller's callback.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

public class AgentPictureCallback implements Camera.PictureCallback {
    private final BaseCameraAgent agent;

    public AgentPictureCallback(BaseCameraAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        agent.takingPicture = false;
        if (agent.pictureCallback != null) {
            agent.pictureCallback.onPictureTaken(data, camera);
        }
    }
}

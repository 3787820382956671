// Stand-in for the BJCA AnySign SDK plug-in (not served): takes a picture with the given settings.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

public interface CameraAgentInterface {
    void takePicture(PhotoObj options, Camera.PictureCallback callback);
}

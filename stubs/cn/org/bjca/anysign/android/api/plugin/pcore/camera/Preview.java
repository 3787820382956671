// Stand-in for the BJCA AnySign SDK plug-in (not served): the camera preview, holding the open
// camera and whether it can auto-focus.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

public class Preview {
    public boolean supportAutoCamera;
    Camera camera;

    public Preview(Camera camera, boolean supportAutoCamera) {
        this.camera = camera;
        this.supportAutoCamera = supportAutoCamera;
    }

    /** focuses the given camera, or this preview's when null. */
    public void autoFocus(Camera camera, Camera.AutoFocusCallback callback) {
        (camera != null ? camera : this.camera).autoFocus(callback);
    }
}

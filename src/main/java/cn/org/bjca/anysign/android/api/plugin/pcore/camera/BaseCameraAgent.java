/*
 * Base camera agent that starts a capture by focusing first. The AgentAutoFocusCallback then
 * continues with the saved picture callback, and takingPicture prevents overlapping captures.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraAgentInterface;

public abstract class BaseCameraAgent implements CameraAgentInterface {
    private PhotoObj photoObj;
    Preview preview;
    boolean takingPicture = false;
    Camera.PictureCallback pictureCallback;
    
    public BaseCameraAgent(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void takePicture(PhotoObj options, Camera.PictureCallback callback){
        Preview _preview = this.preview;
        if(_preview != null){
            // A second call while takingPicture is true is ignored; this method only sets the flag
            // and never clears it.
            if(!takingPicture) {
                takingPicture = true;
                pictureCallback = callback;
                if ( _preview.supportAutoCamera){
                    // Without auto-focus support, the same callback is invoked directly, so both
                    // paths converge.
                    _preview.autoFocus(null, autoFocusCallback);
                }else{
                    // no auto focus support: treat as focused right away
                    autoFocusCallback.onAutoFocus(true, null);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so both callbacks exist before any
     * takePicture call.
     */
    Camera.PictureCallback defaultPictureCallback = new AgentPictureCallback(this);

    private Camera.AutoFocusCallback autoFocusCallback = new AgentAutoFocusCallback(this);
}

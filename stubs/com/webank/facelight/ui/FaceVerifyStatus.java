// Stand-in for the WeBank cloud face-verification SDK (a camera-driven identity service, not
// served): the verification modes the app names.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        MIDDLE, REFLECTION, ACT
    }
}

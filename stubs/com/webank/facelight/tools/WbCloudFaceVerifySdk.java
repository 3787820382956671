// Stand-in for the WeBank cloud face-verification SDK (a camera-driven identity service that
// cannot be had): a plain stand-in. initSdk and startWbFaceVeirifySdk keep the input and the
// listeners they are given; the service's answers are what a run or test hands to those
// listeners (getLoginListener / getResultListener), as the SDK's servers would.
package com.webank.facelight.tools;

import android.app.Activity;
import android.os.Bundle;

import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private Bundle data;
    private WbCloudFaceVeirfyLoginListner loginListener;
    private WbCloudFaceVeirfyResultListener resultListener;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        this.data = data;
        this.loginListener = listener;
    }

    public void startWbFaceVeirifySdk(Activity activity, WbCloudFaceVeirfyResultListener listener) {
        this.resultListener = listener;
    }

    public Bundle getData() {
        return data;
    }

    public WbCloudFaceVeirfyLoginListner getLoginListener() {
        return loginListener;
    }

    public WbCloudFaceVeirfyResultListener getResultListener() {
        return resultListener;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}

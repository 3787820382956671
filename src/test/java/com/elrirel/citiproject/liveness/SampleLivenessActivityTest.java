/*
 * Tests the liveness check that the web page starts through a native call, and the cloud face
 * verification path. Each test reads the last JavaScript the launcher's static WebView evaluated.
 * openLiveness makes the page call LivenessDetection and starts the activity the launcher queued.
 * The test then fires the SDK callback directly, and pageHears hands the finished screen's result
 * back to the launcher and parses the "javascript:success([answer, action])" script. The App rule
 * and the PageHost.start in setUp come first, because every helper uses the launcher and its
 * WebView.
 */
package com.elrirel.citiproject.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.util.Base64;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.utils.CPMethodUtil;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SampleLivenessActivityTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        launch = PageHost.start();
    }

    /** The page's LivenessDetection opens the liveness screen; the SDK's outcome is handed to it. */
    private SampleLivenessActivity openLiveness() throws Exception {
        PageHost.call(LaunchActivity.webView, "LivenessDetection", "[]", 100);
        return (SampleLivenessActivity) PageHost.startNext(launch);
    }

    private JSONObject pageHears(SampleLivenessActivity liveness) throws Exception {
        // Asserting that the screen is finishing shows the callback itself ended it. receiveResult
        // then delivers its result code and intent to the launcher as Android would.
        assertTrue(liveness.isFinishing());
        shadowOf(launch).receiveResult(new Intent(launch, SampleLivenessActivity.class),
                shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        String script = lastScript();
        // Cuts off the "javascript:success(" prefix and the closing ")". What is left is a JSON
        // array: its first element is the answer as a JSON string and its second is the action
        // name.
        JSONArray args = new JSONArray(script.substring("javascript:success(".length(), script.length() - 1));
        assertEquals("LivenessDetection", args.getString(1));
        return new JSONObject(args.getString(0));
    }

    @Test
    public void aPassedCheckGivesThePageTheVerificationData() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered before the screen opens. In the cannot-start test no
        // camera is registered at all.
        ShadowCamera.addCameraInfo(0, front);
        SampleLivenessActivity liveness = openLiveness();
        // Passes four frame bytes to the success callback. The page must get the same bytes
        // Base64-encoded with NO_WRAP, and the same text must be written to aaaa/log.txt under the
        // files directory.
        liveness.onLivenessSuccess(new LivenessDetectionFrames(new byte[]{1, 2, 3, 4}), new OliveappFaceInfo());

        JSONObject answer = pageHears(liveness);
        String encoded = Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP);
        assertEquals("1", answer.getString("isSuccess"));
        assertEquals(encoded, answer.getString("verificationData"));
        assertEquals(encoded, new String(Files.readAllBytes(new File(launch.getFilesDir(), "aaaa/log.txt").toPath())));
    }

    @Test
    public void aFailedCheckGivesThePageItsReason() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SampleLivenessActivity liveness = openLiveness();
        // A failure code of 3 reaches the page as the string sessionState "3", with isSuccess "0".
        liveness.onLivenessFail(3, new LivenessDetectionFrames(new byte[0]));

        JSONObject answer = pageHears(liveness);
        assertEquals("0", answer.getString("isSuccess"));
        assertEquals("3", answer.getString("sessionState"));
    }

    @Test
    public void anSdkThatCannotStartShowsTheUnusualResultScreen() throws Exception {
        // With no camera registered, the screen finishes as soon as it opens and starts
        // SampleUnusualResultActivity with REASON 3. The first text on that screen names the
        // reason.
        SampleLivenessActivity liveness = openLiveness();
        assertTrue(liveness.isFinishing());
        SampleUnusualResultActivity unusual = (SampleUnusualResultActivity) PageHost.startNext(liveness);
        assertEquals(3, unusual.getIntent().getIntExtra("REASON", 0));
        assertTrue(PageHost.texts(unusual).toString(), PageHost.texts(unusual).get(0).contains("原因 3"));
    }

    @Test
    public void cloudFaceVerificationAnswersUnderTheGivenName() throws Exception {
        JSONObject params = new JSONObject("{\"faceID\":\"f\",\"agreementNo\":\"a\",\"openApiAppId\":\"i\",\"openApiAppVersion\":\"1\","
                + "\"openApiNonce\":\"n\",\"openApiUserId\":\"u\",\"openApiSign\":\"s\",\"keyLicense\":\"k\"}");
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();

        // openCloudFaceService registers its listeners on the WbCloudFaceVerifySdk singleton. The
        // test fires them itself: a login success, then each onFinish result.
        CPMethodUtil.getInstance().openCloudFaceService(params, launch, "faceCb", LaunchActivity.webView);
        sdk.getLoginListener().onLoginSuccess();
        // A passed result answers under the given callback name, "faceCb", with isSuccess "1" and
        // verificationData equal to the result's image string.
        sdk.getResultListener().onFinish(new WbFaceVerifyResult(true, "sign", "99", "90", "IMG", null));
        assertEquals("javascript:success([\"{\\\"isSuccess\\\":\\\"1\\\",\\\"verificationData\\\":\\\"IMG\\\"}\",\"faceCb\"])", lastScript());

        // The compare-server error answers isSuccess "0", with the error's description as
        // sessionState.
        sdk.getResultListener().onFinish(new WbFaceVerifyResult(false, null, "0", "0", null,
                new WbFaceError("WBFaceErrorDomainCompareServer", "66660004", "比对失败", "similarity low")));
        assertEquals("javascript:success([\"{\\\"isSuccess\\\":\\\"0\\\",\\\"sessionState\\\":\\\"比对失败\\\"}\",\"faceCb\"])", lastScript());

        // The native-process cancel error answers isSuccess "-1" instead, again with the
        // description as sessionState.
        sdk.getResultListener().onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "用户取消", "cancel")));
        assertEquals("javascript:success([\"{\\\"isSuccess\\\":\\\"-1\\\",\\\"sessionState\\\":\\\"用户取消\\\"}\",\"faceCb\"])", lastScript());

        // The service is opened again so that its login can fail. A failed login answers "0" with
        // the login error's description.
        CPMethodUtil.getInstance().openCloudFaceService(params, launch, "faceCb", LaunchActivity.webView);
        sdk.getLoginListener().onLoginFailed(new WbFaceError("WBFaceErrorDomainLoginServer", "1", "登录失败", "r"));
        assertEquals("javascript:success([\"{\\\"isSuccess\\\":\\\"0\\\",\\\"sessionState\\\":\\\"登录失败\\\"}\",\"faceCb\"])", lastScript());
    }

    private String lastScript() {
        // Settling first lets the posted work run, so the script read is the one the callback just
        // produced.
        PageHost.settle(50);
        return shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript();
    }
}

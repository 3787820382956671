/*
 * Robolectric tests send signatureView requests through PageHost, take the SignatureActivity the
 * app starts, and drive it with clicks and a synthetic touch stroke. open builds the request with
 * a pad size and an aloFlag; signed draws a three-point stroke, presses OK and parses the
 * signatureData it hears back; heard unwraps the last success( script the page ran. The checks
 * cover the pad title, the PNG image and its half-size copy, and how aloFlag changes the
 * algorithm, sign rule and evidence in the datagram.
 */
package com.elrirel.citiproject.riskwarnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.R;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.PageHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;


/** The page's signatureView: the pad CPRiskWarningsUtils opens and what the page hears back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPRiskWarningsUtilsTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        launch = PageHost.start();
    }

    /**
     * The request asks for a 300x150 pad; businessType picks the pad title and aloFlag picks the
     * sign rule and algorithm.
     */
    private SignatureActivity open(String businessType, String aloFlag) throws Exception {
        JSONObject request = new JSONObject().put("template_serial", "T-001").put("serverConfigRule", "投保人签名")
                .put("singleWidth", "300").put("singleHeight", "150").put("businessType", businessType)
                .put("Identitycardnbr", "110101199001011234").put("username", "张三").put("nessesary", "true")
                .put("contentHash", "hash-1").put("commitment", "本人已阅读保险条款").put("aloFlag", aloFlag);
        String args = new JSONArray().put(request.toString()).toString();
        // No reply is sent at once; the page only hears back when the pad closes.
        assertEquals(Collections.emptyList(), PageHost.call(LaunchActivity.webView, "signatureView", args, 200));
        return (SignatureActivity) PageHost.startNext(launch);
    }

    private static String title(SignatureActivity pad) {
        return ((TextView) pad.findViewById(R.id.anysign_title)).getText().toString();
    }

    private static void press(SignatureActivity pad, int button) {
        pad.findViewById(button).performClick();
        // Runs the main looper so work posted by the click happens before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject signed(SignatureActivity pad) throws Exception {
        // The first child of the pad area is the drawing view that takes touches.
        View view = ((ViewGroup) pad.findViewById(R.id.anysign_pad_area)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Three points, (20,20), (90,70) and (160,40); i steps by 2, so the events are DOWN at t,
        // MOVE at t+20 and UP at t+40.
        float[] xy = {20, 20, 90, 70, 160, 40};
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
        press(pad, R.id.anysign_ok);
        return new JSONObject(heard().getString("signatureData"));
    }

    /** the page ran success(["{...}","signatureView"]) */
    private static JSONObject heard() throws Exception {
        String script = shadowOf(LaunchActivity.webView).getLastEvaluatedJavascript();
        // The script is the failure message, so a wrong reply shows in the test output.
        assertTrue(script, script.startsWith("javascript:success("));
        JSONArray args = new JSONArray(script.substring("javascript:success(".length(), script.length() - 1));
        assertEquals("signatureView", args.getString(1));
        return new JSONObject(args.getString(0));
    }

    private static Bitmap png(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG signature spell "PNG", so this checks the format before decoding.
        assertEquals("PNG", new String(bytes, 1, 3));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void signingSendsThePageTheImageItsSmallCopyAndTheDatagram() throws Exception {
        SignatureActivity pad = open("1", "Y");
        assertEquals("请张三签名", title(pad));
        // OK with nothing drawn leaves the pad open.
        press(pad, R.id.anysign_ok);
        assertFalse(pad.isFinishing());

        JSONObject datagram = signed(pad);
        assertTrue(pad.isFinishing());
        JSONObject heard = heard();
        assertEquals("1", heard.getString("businessType"));
        assertFalse(heard.getBoolean("cancel"));
        assertEquals("2", heard.getString("signVersion"));
        Bitmap image = png(heard.getString("signImg"));
        Bitmap small = png(heard.getString("signMinImg"));
        // The image is 200 wide and its small copy 100, half in both width and height.
        assertEquals(200, image.getWidth());
        assertEquals(100, small.getWidth());
        assertEquals(image.getHeight() / 2, small.getHeight());

        // aloFlag "Y": SM2, the keyword rule and the evidence hash
        assertEquals("SM2", datagram.getString("encAlg"));
        JSONObject signature = datagram.getJSONArray("signatures").getJSONObject(0);
        assertEquals("张三", signature.getJSONObject("signer").getString("name"));
        assertEquals("110101199001011234", signature.getJSONObject("signer").getString("idNumber"));
        assertEquals("投保人签名", signature.getJSONObject("signRule").getString("keyword"));
        assertEquals("hash-1", signature.getJSONArray("evidence").getJSONObject(0).getString("hash"));
    }

    @Test
    public void withoutTheKeywordFlagTheServerRuleAndRsaSign() throws Exception {
        JSONObject datagram = signed(open("1", "N"));
        assertEquals("RSA", datagram.getString("encAlg"));
        JSONObject signature = datagram.getJSONArray("signatures").getJSONObject(0);
        // With aloFlag "N" the rule holds a serverConfigRule that differs from the one in the
        // request, and no evidence is added.
        assertEquals("甲方签名", signature.getJSONObject("signRule").getString("serverConfigRule"));
        assertEquals(0, signature.getJSONArray("evidence").length());
    }

    @Test
    public void businessTypeZeroOpensTheCommentPadAndCancelTellsThePage() throws Exception {
        SignatureActivity pad = open("0", "Y");
        // businessType "0" titles the pad with the commitment text to copy.
        assertEquals("请抄写：本人已阅读保险条款", title(pad));
        press(pad, R.id.anysign_cancel);
        assertTrue(pad.isFinishing());
        // Cancel answers only {"cancel":true}.
        assertEquals("{\"cancel\":true}", heard().toString());
    }

    @Test
    public void aRequestWithoutThePadSizeTellsThePageItIsCancelled() throws Exception {
        // No singleWidth or singleHeight: the page is answered at once with a cancel instead of a
        // pad opening.
        JSONObject request = new JSONObject().put("template_serial", "T-001").put("businessType", "1").put("username", "张三");
        String args = new JSONArray().put(request.toString()).toString();
        assertEquals(1, PageHost.call(LaunchActivity.webView, "signatureView", args, 200).size());
        assertEquals("{\"cancel\":true}", heard().toString());
    }
}

package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.R;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The pad as CPRiskWarningsUtils sets the API up (signature cid 20, comment cid 30). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    private final ArrayList<String> heard = new ArrayList<>();
    private SignResult result;

    private SignatureAPI setUpApi() {
        AnySignBuild.Default_Cert_EncAlg = "SM2";
        SignatureAPI api = new SignatureAPI(RuntimeEnvironment.getApplication());
        api.setChannel("999999");
        assertEquals(0, api.setOrigialContent(new OriginalContent(12, new byte[1024], "T-001")));
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        rule.setKWRule(new SignRule.KWRule("投保人签名", 10, 10, 0, 0));
        Signer signer = new Signer("张三", "110101199001011234", Signer.SignerCardType.TYPE_IDENTITY_CARD);
        SignatureObj sign = new SignatureObj(20, rule, signer);
        sign.title = "请张三签名";
        sign.titleSpanFromOffset = 1;
        sign.titleSpanToOffset = 2;
        sign.enableSignatureRecording = true;
        sign.nessesary = true;
        assertEquals(0, api.addSignatureObj(sign));
        assertEquals(0, api.addEvidenceHash(20, 0, "hash-1", DataType.IMAGE_PNG));
        CommentObj comment = new CommentObj(30, rule, signer);
        comment.commitment = "本人已阅读保险条款";
        comment.isShowBgText = true;
        assertEquals(0, api.addCommentObj(comment));
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            @Override
            public void onSignResult(SignResult r) {
                result = r;
                heard.add("result " + r.signIndex);
            }

            @Override
            public void onCancel(int i, SignatureType t) {
                heard.add("cancel " + i + " " + t);
            }

            @Override
            public void onDismiss(int i, SignatureType t) {
                heard.add("dismiss " + i);
            }
        });
        return api;
    }

    private SignatureActivity openPad(String type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pad;
    }

    private static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void signingKeepsTheStrokesAndTheDatagramNamesSignerRuleAndEvidence() throws Exception {
        SignatureAPI api = setUpApi();
        assertEquals(0, api.showSignatureDialog(20));
        SignatureActivity activity = openPad("sps");
        assertEquals("请张三签名", ((TextView) activity.findViewById(R.id.anysign_title)).getText().toString());
        assertEquals(SignatureAPI.EC_NOT_WRITTEN, api.isReadyToGen());

        activity.findViewById(R.id.anysign_ok).performClick();
        assertNull(result);
        assertEquals(activity.getString(R.string.anysign_write_first), ShadowToast.getTextOfLatestToast());

        View pad = ((ViewGroup) activity.findViewById(R.id.anysign_pad_area)).getChildAt(0);
        assertTrue(pad.getWidth() > 100);
        stroke(pad, 20, 20, 60, 40, 100, 30);
        activity.findViewById(R.id.anysign_ok).performClick();

        assertEquals("[result 20, dismiss 20]", heard.toString());
        assertTrue(activity.isFinishing());
        Bitmap image = result.signature;
        assertTrue(image.getWidth() < pad.getWidth());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int ink = 0;
        for (int p : pixels) ink += p == Color.BLACK ? 1 : 0;
        assertTrue(ink > 100);

        JSONObject datagram = new JSONObject((String) api.genSignRequest());
        assertEquals("SM2", datagram.getString("encAlg"));
        assertEquals("T-001", datagram.getJSONObject("template").getString("businessId"));
        JSONObject signature = datagram.getJSONArray("signatures").getJSONObject(0);
        assertEquals("张三", signature.getJSONObject("signer").getString("name"));
        assertEquals("投保人签名", signature.getJSONObject("signRule").getString("keyword"));
        assertEquals("hash-1", signature.getJSONArray("evidence").getJSONObject(0).getString("hash"));
        assertEquals(3, signature.getString("track").split(";").length);
        byte[] png = Base64.decode(signature.getString("image"), Base64.DEFAULT);
        assertEquals(image.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertFalse(datagram.getJSONArray("comments").getJSONObject(0).has("image"));
    }

    @Test
    public void theCommentPadShowsTheCommitmentAndCancelTellsTheListener() {
        SignatureAPI api = setUpApi();
        assertEquals(cn.org.bjca.anysign.android.R3.api.exceptions.ErrorCode.EC_WRONG_CONTEXT_ID, api.showCommentDialog(20));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals(0, api.showCommentDialog(30));
        SignatureActivity activity = openPad("sds");
        assertEquals("请抄写：本人已阅读保险条款", ((TextView) activity.findViewById(R.id.anysign_title)).getText().toString());
        activity.findViewById(R.id.anysign_cancel).performClick();

        assertEquals("[cancel 30 COMMENT, dismiss 30]", heard.toString());
        assertNull(result);
        assertTrue(activity.isFinishing());
        assertNotNull(api.genSignRequest());
    }
}

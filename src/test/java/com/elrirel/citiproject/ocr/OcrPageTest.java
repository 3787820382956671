/*
 * Exercises the card jobs the page starts through native calls: the confirm screens for ID, bank
 * and visiting cards, the ID, bank and visiting-card scanners, and the CPScanUtil methods that
 * turn scan results into page JSON. Most tests open a screen with open, act on it, then pass its
 * result to the launcher with answer. answer waits until the WebView's last evaluated script
 * changes and parses the success payload under the expected action. setUp writes a solid-colour
 * JPEG to the cache directory, which tests use as the card picture. Some tests set the static
 * CAN_MODIFY flags in Constants, and the screens clear them.
 */
package com.elrirel.citiproject.ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.CPScanUtil;
import com.elrirel.citiproject.utils.Constants;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.ResultData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import android.hardware.Camera;
import android.os.Environment;
import com.pelrofen.camera.CameraDevice;
import com.pelrofen.camera.Storage;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.StandardCopyOption;
import com.elrirel.citiproject.BuildConfig;
import java.util.List;


/** The page's card jobs: the scans (scan*) and the confirm screens (check*), through AndroidNative. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrPageTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;
    private String picture;

    @Before
    public void setUp() throws Exception {
        launch = PageHost.start();
        picture = new File(launch.getCacheDir(), "card.jpg").getPath();
        // The picture is 856×540, filled with one colour and saved as JPEG at quality 90. It only
        // has to decode as an image for the screens and the scan conversion.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The page calls the action; returns the screen it opened. */
    private Activity open(String action, JSONObject fields) throws Exception {
        // The fields go to the page call as one JSON string inside a JSON array. A null fields
        // object sends an empty array instead, which the no-card test relies on.
        String args = fields == null ? "[]" : new JSONArray().put(fields.toString()).toString();
        PageHost.call(LaunchActivity.webView, action, args, 100);
        return PageHost.startNext(launch);
    }

    /** Hands the screen's result to the launcher as Android does; returns what the page got under the action. */
    private JSONObject answer(Activity screen, String action) throws Exception {
        assertTrue(screen.isFinishing());
        // The screen must already be finishing. finishTo then delivers its result to the launcher,
        // and the overload below waits for the script that result causes.
        return answer(() -> PageHost.finishTo(screen, launch), action);
    }

    private JSONObject answer(Runnable result, String action) throws Exception {
        ShadowWebView web = shadowOf(LaunchActivity.webView);
        // The previous script is kept by reference, and != compares identity, so any newly
        // evaluated script counts as a change, even one with the same text.
        String before = web.getLastEvaluatedJavascript();
        result.run();
        // If no new script appears before waitFor gives up, the assertion fails instead of reading
        // a stale script.
        assertTrue(PageHost.waitFor(() -> web.getLastEvaluatedJavascript() != before, 10000));
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:success([") && script.endsWith("])"));
        JSONArray array = new JSONArray(script.substring("javascript:success(".length(), script.length() - 1));
        assertEquals(action, array.getString(1));
        return new JSONObject(array.getString(0));
    }

    private static void back(Activity screen) {
        // Only the BACK key's ACTION_DOWN is dispatched. The confirm screens answer the page with
        // exit true on it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static JSONObject idCard() throws Exception {
        // The birthday uses the Chinese year-month-day form and the validity is a dotted range.
        // The screen converts both, for example "1989年2月5日" to "1989-02-05".
        return new JSONObject().put("isFront", true).put("Name", "张三").put("Sex", "男").put("Birthday", "1989年2月5日")
                .put("Id", "110101198902050011").put("Address", "北京市东城区一号").put("Validity", "2010.01.01-2030.01.01");
    }

    @Test
    public void checkIDCardShowsTheFieldsAndEachExitAnswersThePage() throws Exception {
        Activity screen = open("checkIDCard", idCard().put("TrimImagePath", picture));
        assertEquals(ShowIdInfActivity.class, screen.getClass());
        List<String> texts = PageHost.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张三", "男", "1989-02-05",
                "110101198902050011", "北京市东城区一号", "2010.01.01-2030.01.01")));
        // The image view gets a drawable only because TrimImagePath points at the setUp picture.
        assertNotNull(((ImageView) screen.findViewById(R.id.show_id_image)).getDrawable());
        ((EditText) screen.findViewById(R.id.show_id_name)).setText("张三丰");
        PageHost.click(screen, "确定");
        JSONObject ok = answer(screen, "checkIDCard");
        // On confirm, the edited name replaces the original. OldId keeps the original number. The
        // validity range "2010.01.01-2030.01.01" splits so that OldValidity is its start,
        // "2010-01-01", and Validity is its end, "2030-01-01".
        assertEquals("{\"exit\":false,\"ok\":true,\"OldId\":\"110101198902050011\",\"OldValidity\":\"2010-01-01\",\"isFront\":true,"
                + "\"Name\":\"张三丰\",\"Sex\":\"男\",\"Birthday\":\"1989-02-05\",\"Id\":\"110101198902050011\","
                + "\"Address\":\"北京市东城区一号\",\"Validity\":\"2030-01-01\"}", ok.toString());

        screen = open("checkIDCard", idCard());
        // A retake answers exit false and ok false and sends Validity back unconverted.
        PageHost.click(screen, "重拍");
        JSONObject retake = answer(screen, "checkIDCard");
        assertFalse(retake.getBoolean("exit"));
        assertFalse(retake.getBoolean("ok"));
        assertEquals("2010.01.01-2030.01.01", retake.getString("Validity"));

        screen = open("checkIDCard", idCard());
        // BACK answers exit true and ok false with the fields unchanged.
        back(screen);
        JSONObject exit = answer(screen, "checkIDCard");
        assertTrue(exit.getBoolean("exit"));
        assertFalse(exit.getBoolean("ok"));
        assertEquals("张三", exit.getString("Name"));
    }

    @Test
    public void checkIDCardReturnsTheCorrectedValidity() throws Exception {
        Activity screen = open("checkIDCard", idCard());
        ((EditText) screen.findViewById(R.id.show_id_validity)).setText("2010.01.01-2040.01.01");
        // An edited range changes only the end date the page gets: "2010.01.01-2040.01.01" gives
        // Validity "2040-01-01".
        PageHost.click(screen, "确定");
        assertEquals("2040-01-01", answer(screen, "checkIDCard").getString("Validity"));
    }

    @Test
    public void theModifyFlagsShowOnlyTheRowsToCheckAndLockThem() throws Exception {
        // With the ID flag on, the front side shows only the number row and disables it.
        // Confirming clears the flag.
        Constants.CAN_MODIFY_ID_INFO = true;
        Activity front = open("checkIDCard", idCard());
        assertEquals(View.VISIBLE, front.findViewById(R.id.ll_idcard_number).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.ll_name).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.ll_idcard_validity).getVisibility());
        assertFalse(front.findViewById(R.id.show_id_number).isEnabled());
        PageHost.click(front, "确定");
        assertFalse(Constants.CAN_MODIFY_ID_INFO);

        Constants.CAN_MODIFY_ID_INFO = true;
        // The back side of the card shows only the validity row, disabled. Pressing BACK also
        // clears the flag.
        Activity back = open("checkIDCard", idCard().put("isFront", false));
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_idcard_validity).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.ll_idcard_number).getVisibility());
        assertFalse(back.findViewById(R.id.show_id_validity).isEnabled());
        back(back);
        assertFalse(Constants.CAN_MODIFY_ID_INFO);

        // With the flag off, every row and the tip are visible and the number is editable.
        Activity plain = open("checkIDCard", idCard());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.ll_name).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_tip).getVisibility());
        assertTrue(plain.findViewById(R.id.show_id_number).isEnabled());

        // The bank flag hides the bank name, card type and tip and locks the number. A rescan
        // clears the flag.
        Constants.CAN_MODIFY_BANK_INFO = true;
        Activity bank = open("checkBankCard", new JSONObject().put("CardNumber", "6222020200112233445"));
        assertEquals(View.GONE, bank.findViewById(R.id.ll_bank_name).getVisibility());
        assertEquals(View.GONE, bank.findViewById(R.id.ll_card_type).getVisibility());
        assertEquals(View.GONE, bank.findViewById(R.id.tv_tip).getVisibility());
        assertFalse(bank.findViewById(R.id.show_bankcard_number).isEnabled());
        PageHost.click(bank, "重扫");
        assertFalse(Constants.CAN_MODIFY_BANK_INFO);
    }

    @Test
    public void checkBankCardShowsTheCardAndEachExitAnswersThePage() throws Exception {
        JSONObject card = new JSONObject().put("CardNumber", "6222020200112233445").put("CardInsName", "中国工商银行")
                .put("BankCardType", "2").put("kBankID", "01020000");
        Activity screen = open("checkBankCard", card);
        assertEquals(ShowBCInfoActivity.class, screen.getClass());
        // The expected texts show the type code "2" as the label 借记卡.
        assertTrue(PageHost.texts(screen).containsAll(Arrays.asList("中国工商银行", "6222020200112233445", "借记卡")));
        ((EditText) screen.findViewById(R.id.show_bankcard_number)).setText("6222020200112233446");
        PageHost.click(screen, "确定");
        // On confirm, the edited number goes in CardNumber and the original in OldCardNumber.
        // BankCardType and CreditCardType both carry the label, and the code "2" moves to
        // kBankCardType.
        assertEquals("{\"ok\":true,\"exit\":false,\"CardNumber\":\"6222020200112233446\",\"CardInsName\":\"中国工商银行\","
                + "\"BankCardType\":\"借记卡\",\"CreditCardType\":\"借记卡\",\"kBankID\":\"01020000\",\"kBankCardType\":\"2\","
                + "\"OldCardNumber\":\"6222020200112233445\"}", answer(screen, "checkBankCard").toString());

        screen = open("checkBankCard", card);
        PageHost.click(screen, "重扫");
        // A rescan answers only ok false and exit false, and BACK answers only exit true, with no
        // card fields in either.
        assertEquals("{\"ok\":false,\"exit\":false}", answer(screen, "checkBankCard").toString());

        screen = open("checkBankCard", card);
        back(screen);
        assertEquals("{\"exit\":true}", answer(screen, "checkBankCard").toString());
    }

    @Test
    public void checkVisitingCardShowsTheCardAndEachExitAnswersThePage() throws Exception {
        JSONObject card = new JSONObject().put("Name", "李四").put("GrpName", "示例保险公司").put("Positions", "经理")
                .put("Emails", "lisi@example.com").put("GrpAddress", "上海市浦东新区二号").put("tel", "13800000000").put("path", picture);
        Activity screen = open("checkVisitingCard", card);
        assertEquals(ShowBusiCInfoActivity.class, screen.getClass());
        assertTrue(PageHost.texts(screen).containsAll(Arrays.asList("李四", "示例保险公司", "经理", "13800000000")));
        assertNotNull(((ImageView) screen.findViewById(R.id.show_bucard_image)).getDrawable());
        ((EditText) screen.findViewById(R.id.show_buscard_post)).setText("总经理");
        ((EditText) screen.findViewById(R.id.show_buscard_tel)).setText("13900000000");
        PageHost.click(screen, "确定");
        // The edited post and phone number replace the originals. The picture path passed in is
        // not part of the answer.
        assertEquals("{\"exit\":false,\"ok\":true,\"Name\":\"李四\",\"GrpName\":\"示例保险公司\",\"Positions\":\"总经理\","
                + "\"Emails\":\"lisi@example.com\",\"GrpAddress\":\"上海市浦东新区二号\",\"tel\":\"13900000000\"}",
                answer(screen, "checkVisitingCard").toString());

        screen = open("checkVisitingCard", card);
        PageHost.click(screen, "重扫");
        assertEquals("{\"exit\":false,\"ok\":false}", answer(screen, "checkVisitingCard").toString());

        screen = open("checkVisitingCard", card);
        back(screen);
        assertEquals("{\"exit\":true}", answer(screen, "checkVisitingCard").toString());
    }

    @Test
    public void aCheckWithNoCardOpensAnEmptyScreenThatStillAnswersThePage() throws Exception {
        // Each confirm screen opened with no fields still opens, and it still answers exit true on
        // BACK.
        for (String action : new String[]{"checkIDCard", "checkBankCard", "checkVisitingCard"}) {
            Activity screen = open(action, null);
            back(screen);
            assertTrue(answer(screen, action).getBoolean("exit"));
        }
    }

    @Test
    public void theScannersRefuseTheAppsKeySoThePageGetsNoCard() throws Exception {
        for (String action : new String[]{"scanIDCard", "scanBankCard"}) {
            PageHost.call(LaunchActivity.webView, action, "[]", 100);
            // The started intent is peeked before startNext so its extras can be read. The scanner
            // is given BuildConfig.OCR_INIT_KEY as its app key.
            ShadowActivity.IntentForResult opened = shadowOf(launch).peekNextStartedActivityForResult();
            assertEquals(BuildConfig.OCR_INIT_KEY, opened.intent.getStringExtra("EXTRA_KEY_APP_KEY"));
            Activity scanner = PageHost.startNext(launch);
            // The scanner finishes at once with RESULT_CANCELED. Delivering that result evaluates
            // no script within the wait.
            assertTrue(scanner.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
            assertTrue(PageHost.scripts(LaunchActivity.webView, () -> PageHost.finishTo(scanner, launch), 300).isEmpty());
        }
    }

    @Test
    public void anIDCardScanGivesThePageTheCardsFieldsAndImages() throws Exception {
        List<String> resultDatas = new ArrayList<>();
        // The conversion is called directly with a front-side ResultData, an empty JSON object, an
        // intent naming the image, and the output list. The first entry holds exit false, the card
        // fields and two encoded images, bigPic longer than smallPic.
        CPScanUtil.idCardDiscern(new ResultData(true, "张三", "男", "汉", "1989年2月5日", "北京市东城区一号", "110101198902050011", null, null),
                new JSONObject(), new Intent().putExtra("EXTRA_KEY_RESULT_IMAGE", picture), resultDatas);
        JSONObject page = new JSONObject(resultDatas.get(0));
        assertFalse(page.getBoolean("exit"));
        assertTrue(page.getBoolean("isFront"));
        assertEquals("张三", page.getString("Name"));
        assertEquals("汉", page.getString("National"));
        assertEquals("110101198902050011", page.getString("Id"));
        assertTrue(page.getString("bigPic").length() > page.getString("smallPic").length());
    }

    @Test
    public void anIDCardScanWhoseImageIsMissingTellsThePageExit() throws Exception {
        List<String> resultDatas = new ArrayList<>();
        CPScanUtil.idCardDiscern(new ResultData(true, "张三", "男", "汉", "1989年2月5日", "北京市东城区一号", "110101198902050011", null, null),
                new JSONObject(), new Intent().putExtra("EXTRA_KEY_RESULT_IMAGE", picture + ".gone"), resultDatas);
        assertEquals(Arrays.asList("{\"exit\":true}"), resultDatas);
    }

    @Test
    public void aBankCardScanGivesThePageTheCardsFieldsAndImages() throws Exception {
        // bankDiscern reads the card image from CPScanUtil.BANKCARD_ORG_DIR, so the picture is
        // copied there first, creating any missing parent directories.
        File image = new File(CPScanUtil.BANKCARD_ORG_DIR);
        image.getParentFile().mkdirs();
        Files.copy(new File(picture).toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        CCREngine.ResultData card = new CCREngine.ResultData("6222020200112233445", "ZHANG SAN", "12/28", "中国工商银行", "2", null, "01020000");
        List<String> resultDatas = new ArrayList<>();
        CPScanUtil.bankDiscern(card, resultDatas, new JSONObject(), launch);
        JSONObject page = new JSONObject(resultDatas.get(0));
        assertEquals("6222020200112233445", page.getString("CardNumber"));
        assertEquals("ZHANG SAN", page.getString("CardHolderName"));
        assertEquals("中国工商银行", page.getString("CardInsName"));
        assertEquals("2", page.getString("BankCardType"));
        assertEquals("01020000", page.getString("kBankID"));
        assertTrue(page.getString("bigPic").length() > page.getString("smallPic").length());

        // the card image the scanner saved has gone missing: the page hears {exit:true}, the user a notice
        assertTrue(image.delete());
        // The list is cleared so the second call's output is checked alone.
        resultDatas.clear();
        CPScanUtil.bankDiscern(card, resultDatas, new JSONObject(), launch);
        assertEquals(Arrays.asList("{\"exit\":true}"), resultDatas);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = {CameraDevice.Hardware.class, CameraDevice.Preview.class})
    public void scanVisitingCardTakesThePictureAndEndsAtTheEnginesLicenceRefusal() throws Exception {
        // Registers a camera, mounted external storage and StatFs figures for
        // Storage.getDirectory() before the camera screen opens. These work with the CameraDevice
        // shadows in @Config.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.getDirectory(), 40000, 20000, 20000);
        PageHost.call(LaunchActivity.webView, "scanVisitingCard", "[]", 100);
        // The intent is peeked before startNext so it can later be passed to receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(launch).peekNextStartedActivityForResult();
        Activity camera = PageHost.startNext(launch);
        camera.findViewById(com.pelrofen.sdk.R.id.shutter_button).performClick();
        // Settling lets the capture work run after the shutter click, before the saved file is
        // read.
        PageHost.settle(100);
        // the picture taken is the one the recognition reads
        assertTrue(camera.isFinishing());
        assertArrayEquals(CameraDevice.lastJpeg, Files.readAllBytes(new File(LaunchActivity.mBusinessPath).toPath()));
        JSONObject page = answer(() -> shadowOf(launch).receiveResult(opened.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent()), "scanVisitingCard");
        // the engine refused the licence, so recognition reports an error and the page gets no card fields
        assertEquals(2, page.length());
        // The answer has exactly two keys: exit false, and path set to the saved picture's path.
        assertFalse(page.getBoolean("exit"));
        assertEquals(LaunchActivity.mBusinessPath, page.getString("path"));
    }
}

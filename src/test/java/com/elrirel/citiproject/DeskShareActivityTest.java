/*
 * Drives DeskShareActivity under Robolectric. Each test logs a fake chat client in as "agent",
 * makes "customer" the peer, and opens the screen through PageHost with a file URL in its "url"
 * extra. It then checks the results: the fake server's inbox, the intents the screen started, the
 * files it stored, and the pixels the graffiti view draws. page() finds the screen's WebView, and
 * page calls reach it through PageHost.call on its AndroidNative bridge.
 */
package com.elrirel.citiproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.utils.CPFileUtil;
import com.elrirel.citiproject.view.CPGraffiti;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Native graphics make Canvas really draw into a Bitmap, which the red-pixel counts in the
 * whiteboard test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskShareActivityTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    /**
     * A one-page PDF with a 200 x 200 media box, served by the backend and compared byte for byte
     * with the file the screen stores.
     */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    private String url;

    @Before
    public void setUp() throws Exception {
        // Clears the fake server so each inbox holds only the messages this test sends; the login
        // then makes "agent" the sender the first test expects.
        EMServer.reset();
        EMClient.getInstance().login("agent", "pw", null);
        // The peer the screen messages; the first test reads this same id's inbox.
        CPPluginNameSet.huanXinToId = "customer";
        url = "file:///" + RuntimeEnvironment.getApplication().getFilesDir() + "/www/index.html#VRHall-shareRcreen";
    }

    /**
     * Built and set up through PageHost so that PageHost.stop destroys it after the test.
     */
    private DeskShareActivity open() {
        return PageHost.show(DeskShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeskShareActivity.class).putExtra("url", url));
    }

    private static WebView page(DeskShareActivity activity) {
        // Assumes the WebView is the first child of the load_web frame.
        return (WebView) ((FrameLayout) activity.findViewById(R.id.load_web)).getChildAt(0);
    }

    @Test
    public void openingTellsThePeerAndLoadsThePageWithTheBridge() throws Exception {
        WebView webView = page(open());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("AndroidNative") instanceof CPJsInterface);
        // Opening must send exactly one CMD message, whose action string is JSON with type 4 and
        // the expected message text.
        List<EMMessage> inbox = EMServer.inbox("customer");
        assertEquals(1, inbox.size());
        assertEquals(EMMessage.Type.CMD, inbox.get(0).getType());
        assertEquals("agent", inbox.get(0).getFrom());
        JSONObject body = new JSONObject(((EMCmdMessageBody) inbox.get(0).getBody()).action());
        assertEquals(4, body.getInt("type"));
        assertEquals("当前正在屏幕共享", body.getString("message"));
    }

    @Test
    public void theTwoButtonsShowAndClearTheScribble() {
        DeskShareActivity activity = open();
        CPGraffiti graffiti = activity.findViewById(R.id.view_graffiti);
        View openButton = activity.findViewById(R.id.open_white_board);
        View closeButton = activity.findViewById(R.id.close_white_board);
        assertEquals(View.GONE, graffiti.getVisibility());

        // Opening the whiteboard swaps the buttons: close shows and open hides.
        openButton.performClick();
        assertEquals(View.VISIBLE, graffiti.getVisibility());
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        assertEquals(View.GONE, openButton.getVisibility());
        // The stroke runs in the same 100 x 100 space that drawn() lays the view out in.
        stroke(graffiti, 10, 10, 90, 90);
        assertTrue(redPixels(graffiti) > 0);

        // Hiding must also clear the drawing, because redPixels draws the view directly and so
        // would still see old strokes on a hidden view.
        closeButton.performClick();
        assertEquals(View.GONE, graffiti.getVisibility());
        assertEquals(View.VISIBLE, openButton.getVisibility());
        assertEquals(View.GONE, closeButton.getVisibility());
        assertEquals(0, redPixels(graffiti));
    }

    @Test
    public void openLocalUrlDownloadsOnceAndOpensThePdfScreenUntilClosed() throws Exception {
        app.backend.files.put("guide.pdf", PDF);
        String pdfUrl = BackendServer.url("/files/guide.pdf");
        DeskShareActivity activity = open();
        // The download runs off the main thread, so the test polls for up to 5 s until a started
        // screen appears.
        PageHost.call(page(activity), "openLocalURL", "[\"" + pdfUrl + "\"]", 100);
        assertTrue(PageHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));

        // The stored name is the MD5 of the URL, so the same URL always maps to the same file; the
        // second call below depends on this.
        String path = activity.getFilesDir() + "/downloadPDF/" + CPFileUtil.md5(pdfUrl) + ".pdf";
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(CPWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("url"));
        assertArrayEquals(PDF, Files.readAllBytes(new File(path).toPath()));
        // By the time the PDF screen starts, the latest popup window has been dismissed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Runs the started CPWebViewActivity so that the "close" event's effect on it can be
        // checked.
        CPWebViewActivity pdf = (CPWebViewActivity) PageHost.startNext(activity);

        // the stored file opens at once, with nothing to download
        app.backend.files.clear();
        // With the backend emptied, only the stored file can satisfy this call, and the intent is
        // read at once with no polling.
        PageHost.call(page(activity), "openLocalURL", "[\"" + pdfUrl + "\"]", 100);
        assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // the conference's "close" closes the share page and the PDF screen ("closePDF")
        EventBus.getDefault().post(new CPTransmitMessageBean("close", "", ""));
        assertTrue(activity.isFinishing());
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void aFailedDownloadOpensNoPdfScreen() {
        String pdfUrl = BackendServer.url("/files/missing.pdf");
        DeskShareActivity activity = open();
        // The backend has no such file; after a full second, nothing has started and no partial
        // file is left under the MD5 name.
        PageHost.call(page(activity), "openLocalURL", "[\"" + pdfUrl + "\"]", 1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "downloadPDF/" + CPFileUtil.md5(pdfUrl) + ".pdf").exists());
    }

    /** A finger stroke from (x0, y0) to (x1, y1). */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        // All four events share one time; for (10,10) to (90,90) the finger goes down at (10,10),
        // moves to (50,50), then (90,90), and lifts there.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** What the view draws at 100 x 100. */
    public static Bitmap drawn(View view) {
        // Exact 100 x 100 measure and layout give the view a size even if it was never laid out or
        // is GONE.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many red pixels the view draws at 100 x 100. */
    public static int redPixels(View view) {
        Bitmap bitmap = drawn(view);
        int red = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Only exactly opaque Color.RED counts, so blended or anti-aliased edge pixels of
                // a stroke are left out.
                if (bitmap.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        return red;
    }
}

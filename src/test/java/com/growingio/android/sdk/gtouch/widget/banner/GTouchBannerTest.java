/*
 * Runs GTouchBanner under Robolectric against a local host that is started once for the class and
 * serves two images and a notification config with one "home" banner of two messages, ids 21 and
 * 22. Each test builds a banner through load, which records every listener callback as a string in
 * heard. The test then polls with await until the expected string, or a matching event on the
 * host, appears. The first test checks the item count, the impression fields and a click. The
 * second empties the banner config, forces a refresh, and checks that "home" still shows its
 * earlier items while an unknown key shows the error image.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import static com.growingio.android.sdk.SdkTestProcess.await;
import static com.growingio.android.sdk.SdkTestProcess.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.SdkTestProcess;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
import com.growingio.standin.GrowingHostStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestProcess.FreshApplication.class)
public class GTouchBannerTest {
    /**
     * Base64 text of the image bytes; startHost decodes it once for each of the two image paths.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * Shared by both tests and by item, so startHost must have run before any URL is built.
     */
    private static GrowingHostStandIn host;
    /**
     * Kept so the second test can put the original banners back when it is done.
     */
    private static String config;

    /**
     * Builds one message's JSON, where id picks both the image path and the rule's target URL, and
     * index is its position. For example, item(21, 0) gives content host.url("/img/21.png") and a
     * rule pointing at host.url("/detail/21").
     */
    private static String item(int id, int index) {
        return String.format("{\"id\":%d,\"index\":%d,\"name\":\"item %d\",\"content\":\"%s\",\"priority\":1,\"updateAt\":1,"
                + "\"rule\":%s}", id, index, id, host.url("/img/" + id + ".png"),
                rule(host.url("/detail/" + id), null, null, 0, 0, "{\"expr\":\"\",\"exprs\":[]}"));
    }

    @BeforeClass
    public static void startHost() throws Exception {
        host = SdkTestProcess.startHost();
        // Both images are registered before the config is published, so every image URL in it
        // already resolves.
        host.putFile("/img/21.png", Base64.decode(PNG, Base64.DEFAULT), "image/png");
        host.putFile("/img/22.png", Base64.decode(PNG, Base64.DEFAULT), "image/png");
        // Message 21 has index 0, which is why the first test expects gio_message_id 21 and the
        // detail/21 URL for position 0.
        config = "{\"splashs\":[],\"popupWindows\":[],\"idMappings\":{},\"banners\":[{\"key\":\"home\",\"name\":\"首页\","
                + "\"isOften\":true,\"messages\":[" + item(21, 0) + "," + item(22, 1) + "]}]}";
        host.setNotifications(config);
    }

    @AfterClass
    public static void stopHost() {
        host.stop();
    }

    /**
     * JUnit makes a new instance for each test method, so heard and the activity start fresh every
     * time.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A banner of the app's page, loading the banner key. */
    private GTouchBanner load(String key) {
        GTouchBanner banner = new GTouchBanner(activity);
        banner.setBannerKey(key);
        banner.setErrorReplaceDrawableResId(android.R.drawable.ic_delete);
        // A fixed height of 300 gives the pager a nonzero size to lay out its pages in.
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The key and the error drawable are set before loading, because the failure path shows
        // that drawable and the second test checks its resource id.
        banner.loadData(new BannerStateChangedListener() {
            public void onLoadDataSuccess(GTouchBanner banner) { heard.add("loaded"); }
            public void onLoadDataFailed(GTouchBanner banner, int code, String text) { heard.add("failed " + code); }
            // Records the position together with the URL, so a test can check which message was
            // clicked and where it points.
            public boolean onItemClick(GTouchBanner banner, int position, String url) { heard.add("item " + position + " " + url); return true; }
            public void onErrorImageClick(GTouchBanner banner) { heard.add("error image"); }
        });
        return banner;
    }

    /**
     * Returns the first host event whose "n" is name and whose "u" is this SDK's device id, so
     * events from other devices are ignored; it returns null until one arrives, which is what
     * await polls on.
     */
    private JSONObject tracked(String name) {
        for (JSONObject event : host.events()) {
            if (name.equals(event.optString("n")) && BuryService.get().getDeviceId().equals(event.optString("u"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void aBannerShowsItsItemsAndTracksImpressionAndClick() throws Exception {
        GTouchBanner banner = load("home");
        await(() -> heard.contains("loaded"));
        // One page for each of the two configured messages.
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        // The impression is sent asynchronously, so the test waits for it before reading its
        // fields.
        await(() -> tracked("in_app_message_imp") != null);
        JSONObject impression = tracked("in_app_message_imp").getJSONObject("var");
        assertEquals("banner", impression.getString("gio_message_type"));
        assertEquals(21, impression.getInt("gio_message_id"));
        assertEquals("home", impression.getString("gio_campaign_key"));

        // Clicking waits until the downloaded bitmap is set, so the click lands on a shown item.
        ImageView first = (ImageView) banner.getViewPager().getChildAt(0);
        // the painter downloads the image and sets it on the main thread
        await(() -> first.getDrawable() instanceof BitmapDrawable);
        first.performClick();
        // Position 0 maps to message 21, so its detail URL is reported.
        assertTrue(heard.contains("item 0 " + host.url("/detail/21")));
        await(() -> tracked("in_app_message_cmp_click") != null);
    }

    @Test
    public void aFailedLoadShowsTheSavedItemsElseTheErrorImage() throws Exception {
        // The first load stores the "home" items that the later banner is expected to fall back
        // to.
        load("home");
        await(() -> heard.contains("loaded"));
        // A config with an empty banners list, so no key is configured any more.
        host.setNotifications("{\"splashs\":[],\"popupWindows\":[],\"idMappings\":{},\"banners\":[]}");
        try {
            // Runs every main-looper task posted within the next thirty minutes before fresh data
            // is requested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            GrowingTouch.loadBannerData("home", new BannerDataCallback() {
                public void onSuccess(BannerData data) { heard.add("still configured"); }
                public void onLoadFailed(int code, String text) { heard.add("refreshed " + code); }
            });
            // With no banners configured, the refresh reports failure code 997 rather than
            // success.
            await(() -> heard.contains("refreshed 997"));
            // Cleared so the next "loaded" can only come from the new banner.
            heard.clear();
            GTouchBanner saved = load("home");
            await(() -> heard.contains("loaded"));
            // Still two pages: the items saved by the earlier load are shown.
            assertEquals(2, saved.getViewPager().getAdapter().getCount());

            // "promo" was never loaded, so it has no saved items and fails with the same 997 code.
            GTouchBanner none = load("promo");
            await(() -> heard.contains("failed 997"));
            // The single page is the error image, not a message.
            assertEquals(1, none.getViewPager().getAdapter().getCount());
            ImageView errorImage = (ImageView) none.getViewPager().getChildAt(0);
            assertEquals(android.R.drawable.ic_delete, shadowOf(errorImage.getDrawable()).getCreatedFromResId());
            errorImage.performClick();
            assertTrue(heard.contains("error image"));
        } finally {
            // Restored in finally so the original banners come back even when an assertion fails.
            host.setNotifications(config);
        }
    }
}

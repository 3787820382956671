/*
 * Exercises the popup SDK in a freshly started app against the local host, which serves two
 * popups. Popup 11 fires once on appOpen with no filter; popup 12 fires on the custom "buy" event
 * for gold visitors only, up to 5 times with a day's cooldown. A listener records each callback as
 * text and can take over showing. Tests drive popups by opening activities, tracking events and
 * simulating link clicks in the popup web view, then check show counts, click flags, tracked
 * events and timeouts.
 */
package com.growingio.android.sdk.gtouch;

import static com.growingio.android.sdk.SdkTestProcess.await;
import static com.growingio.android.sdk.SdkTestProcess.popupWebView;
import static com.growingio.android.sdk.SdkTestProcess.rule;
import static com.growingio.android.sdk.SdkTestProcess.settle;
import static com.growingio.android.sdk.SdkTestProcess.webViewLoadsPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.growingio.android.sdk.SdkTestProcess;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.IdMappings;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.RuleFilters;
import com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.growingio.android.sdk.gtouch.rule.filter.UserAttributeExpressionFilter;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.banner.listener.CompletionCallback;
import com.growingio.android.sdk.gtouch.widget.webview.PopupWindowInjectedJs;
import com.growingio.standin.GrowingHostStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestProcess.FreshApplication.class)
public class GrowingTouchTest {
    /**
     * The expression is the single symbol A, true when the visitor attribute level equals "gold".
     */
    private static final String GOLD_ONLY = "{\"expr\":\"A\",\"exprs\":[{\"symbol\":\"A\",\"type\":\"visitorFilter\","
            + "\"key\":\"level\",\"op\":\"==\",\"valueType\":\"string\",\"values\":[\"gold\"]}]}";
    private static GrowingHostStandIn host;

    private static String popup(int id, String name, String content, String rule) {
        // The content path becomes a full host URL; updateAt and priority are fixed at 1.
        return String.format("{\"id\":%d,\"name\":\"%s\",\"content\":\"%s\",\"updateAt\":1,\"priority\":1,"
                + "\"abTest\":{},\"rule\":%s}", id, name, host.url(content), rule);
    }

    @BeforeClass
    public static void startHost() throws Exception {
        host = SdkTestProcess.startHost();
        String noFilter = "{\"expr\":\"\",\"exprs\":[]}";
        // The rule arguments are target, event, event type, limit, cooldown in seconds and
        // filters. Popup 12's 86400 s equals the one day by which the cooldown test moves the
        // server clock.
        host.setNotifications("{\"splashs\":[],\"banners\":[],\"idMappings\":{},\"popupWindows\":["
                + popup(11, "welcome", "/pop/11.html", rule(host.url("/detail/11"), "appOpen", "system", 1, 0, noFilter)) + ","
                + popup(12, "gold offer", "/pop/12.png", rule("", "buy", "custom", 5, 86400, GOLD_ONLY)) + "]}");
    }

    @AfterClass
    public static void stopHost() {
        host.stop();
    }

    private final List<String> heard = new ArrayList<>();
    private boolean showsItself;
    private ActivityController<Activity> app;

    /** The app's popup listener: records what it hears; may show popups itself. */
    @Before
    public void listen() {
        GTouchManager.getInstance().getTouchConfig().setEventPopupListener(new EventPopupListener() {
            // The first argument carries the trigger event, as the checks for "shown appOpen" and
            // "timeout buy/custom" show, so entries name the event.
            public void onLoadSuccess(String id, String type) { heard.add("shown " + id); }
            public void onLoadFailed(String id, String type, int code, String text) { heard.add("failed " + id); }
            public boolean onClicked(String id, String type, String url) { heard.add("clicked " + id); return false; }
            public void onCancel(String id, String type) { heard.add("closed " + id); }
            public void onTimeout(String id, String type) { heard.add("timeout " + id + "/" + type); }
            public boolean popupEventDecideShow(PopupWindowEvent popup, EventPopupDecisionAction action) {
                // When showsItself is set, the app takes over: it reports both the appearance and
                // a click to the SDK and returns true.
                if (showsItself) {
                    action.appeared();
                    action.clicked();
                }
                return showsItself;
            }
        });
    }

    /** The app comes to the foreground (an appOpen event). */
    private Activity openApp() {
        // setup() takes the activity to resume, which brings the app to the foreground.
        app = Robolectric.buildActivity(Activity.class).setup();
        return app.get();
    }

    private void click(String link) {
        // This hands the link to the popup's web view client as a navigation, then idles so the
        // resulting main-thread work runs.
        shadowOf(popupWebView()).getWebViewClient().shouldOverrideUrlLoading(popupWebView(), link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAppOpenPopupShowsWithinItsLimitAndRecordsShowAndClick() throws Exception {
        // It must run before the popup takes the pooled web view, so that view reports its page as
        // loaded.
        webViewLoadsPages();
        Activity activity = openApp();
        await(GrowingTouch::isEventPopupShowing);
        assertTrue(heard.contains("shown appOpen"));
        await(() -> DataHelper.queryPopupEventState(11).getShowCount() == 1);

        // The open-url link closes the popup and starts PreviewDetailsActivity with the URL as its
        // extra.
        click("growing.internal://open-url?url=" + host.url("/detail/11"));
        assertFalse(GrowingTouch.isEventPopupShowing());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(host.url("/detail/11"), details.getStringExtra("action_open_url"));
        await(() -> DataHelper.queryPopupEventState(11).isClicked());

        // Bringing the activity back must not show popup 11 again; with its limit of 1, the show
        // count stays at 1.
        app.pause().stop();
        app.start().resume();
        settle(500);
        assertFalse(GrowingTouch.isEventPopupShowing());
        assertEquals(1, DataHelper.queryPopupEventState(11).getShowCount());
    }

    @Test
    public void aCustomEventPopupFollowsTheUserAttributesAndItsCooldown() throws Exception {
        webViewLoadsPages();
        openApp();
        await(GrowingTouch::isEventPopupShowing);
        click("growing.internal://close-web-view");
        assertTrue(heard.contains("closed appOpen"));

        // A silver visitor fails GOLD_ONLY, so "buy" shows nothing during the 500 ms settle.
        GrowingIO.getInstance().setVisitor(new JSONObject("{\"level\":\"silver\"}"));
        GrowingIO.getInstance().track("buy");
        settle(500);
        assertFalse(GrowingTouch.isEventPopupShowing());

        GrowingIO.getInstance().setVisitor(new JSONObject("{\"level\":\"gold\"}"));
        GrowingIO.getInstance().track("buy");
        await(GrowingTouch::isEventPopupShowing);
        assertTrue(heard.contains("shown buy"));
        // The image popup loads a bundled asset page, which gets the image URL through the
        // GTouchPopupWindow JavaScript interface.
        assertEquals("file:///android_asset/growingTouchPopupWindow.html", shadowOf(popupWebView()).getLastLoadedUrl());
        PopupWindowInjectedJs image = (PopupWindowInjectedJs) shadowOf(popupWebView()).getJavascriptInterface("GTouchPopupWindow");
        assertEquals(host.url("/pop/12.png"), image.getImageUrl());
        click("growing.internal://close-web-view");

        // A second "buy" within the cooldown shows nothing.
        GrowingIO.getInstance().track("buy");
        settle(500);
        assertFalse(GrowingTouch.isEventPopupShowing());

        // Moving the server clock a day ahead passes the 86400 s cooldown, so popup 12 shows a
        // second time.
        TimeUtil.setServerCurrentTime(System.currentTimeMillis() + Duration.ofDays(1).toMillis());
        GrowingIO.getInstance().track("buy");
        await(GrowingTouch::isEventPopupShowing);
        await(() -> DataHelper.queryPopupEventState(12).getShowCount() == 2);
    }

    @Test
    public void aVisitorAttributeNotSetFailsOnlyItsOwnPartOfARule() throws Exception {
        GrowingIO.getInstance().setVisitor(new JSONObject("{\"level\":\"gold\"}"));
        String cityOrGold = "{\"expr\":\"B||A\",\"exprs\":[{\"symbol\":\"B\",\"type\":\"visitorFilter\",\"key\":\"city\","
                + "\"op\":\"==\",\"valueType\":\"string\",\"values\":[\"Paris\"]},{\"symbol\":\"A\",\"type\":\"visitorFilter\","
                + "\"key\":\"level\",\"op\":\"==\",\"valueType\":\"string\",\"values\":[\"gold\"]}]}";
        // B fails because city is not set, but B||A still holds through A.
        assertTrue(UserAttributeExpressionFilter.eval(RuleFilters.fromJson(new JSONObject(cityOrGold))));
    }

    @Test
    public void aPopupTheAppShowsItselfRecordsAndTracksItsShowAndClick() throws Exception {
        // With the app showing the popup itself, the SDK's popup is not on screen, yet the
        // impression and the click are still tracked and stored.
        showsItself = true;
        openApp();
        await(() -> tracked("in_app_message_imp") != null && tracked("in_app_message_cmp_click") != null);
        assertEquals("welcome", tracked("in_app_message_imp").getJSONObject("var").getString("in_app_message_name"));
        assertEquals("welcome", tracked("in_app_message_cmp_click").getJSONObject("var").getString("in_app_message_name"));
        assertFalse(GrowingTouch.isEventPopupShowing());
        await(() -> DataHelper.queryPopupEventState(11).isClicked());
        assertEquals(1, DataHelper.queryPopupEventState(11).getShowCount());
    }

    private JSONObject tracked(String name) {
        for (JSONObject event : host.events()) {
            // Only this device's events count, because the host collects events from every test in
            // the class.
            if (name.equals(event.optString("n")) && BuryService.get().getDeviceId().equals(event.optString("u"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void aPopupEventPastItsDeadlineTimesOutAndTheNextPopupStillShows() throws Exception {
        GrowingIO.getInstance().setVisitor(new JSONObject("{\"level\":\"gold\"}"));
        openApp();
        GrowingIO.getInstance().track("buy");
        // the popup's page never loads: time passes until its deadline
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return heard.contains("timeout buy/custom");
        });
        assertFalse(heard.contains("shown appOpen"));

        webViewLoadsPages();
        // Once pages load, another "buy" shows, so the timed-out event does not block later
        // popups.
        GrowingIO.getInstance().track("buy");
        await(GrowingTouch::isEventPopupShowing);
        assertTrue(heard.contains("shown buy"));
    }

    @Test
    public void idMappingsTheServerSendsAgainAfterTheyExpireAreUsedAgain() {
        IdMappings mappings = new IdMappings();
        mappings.setMappingDeviceId(7L);
        DataHelper.saveIdMappings(mappings);
        // Moving the clock 51 days ahead makes the saved mappings read as null; saving the same
        // mappings again must make them readable.
        TimeUtil.setServerCurrentTime(System.currentTimeMillis() + Duration.ofDays(51).toMillis());
        assertNull(DataHelper.getIdMappings());
        DataHelper.saveIdMappings(mappings);
        assertEquals(7L, DataHelper.getIdMappings().getMappingDeviceId());
    }

    @Test
    public void thePopupsAreListed() throws Exception {
        final List<String> names = new ArrayList<>();
        GrowingTouch.loadPopupWindowEvents(new CompletionCallback<List<PopupWindowEvent>>() {
            public void onSuccess(List<PopupWindowEvent> popups) {
                for (PopupWindowEvent popup : popups) {
                    names.add(popup.getName());
                }
            }

            public void onFailed(int errorCode, String message) {
                names.add("failed " + errorCode);
            }
        });
        await(() -> !names.isEmpty());
        // The names are expected in the order the host sent them.
        assertEquals("[welcome, gold offer]", names.toString());
    }
}

/*
 * Exercises the push SDK inside a freshly started app against the local host. A token handed on by
 * the XIAOMI channel is saved, reported with the visitor and passed to the receiver. Push-test
 * scans either upload the device or show a ScanErrorDialog, clicked messages open their targets
 * and are tracked, and unregistering clears the token. The host runs once for the class, while
 * FreshApplication resets the SDK singletons so each test starts as in a new process.
 */
package com.growingio.android.sdk.gpush.core;

import static com.growingio.android.sdk.SdkTestProcess.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.growingio.android.sdk.SdkTestProcess;
import com.growingio.android.sdk.common.R;
import com.growingio.android.sdk.common.scan.ScanErrorDialog;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.config.GPushConfig;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.PreviewDetailsActivity;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.standin.GrowingHostStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestProcess.FreshApplication.class)
public class GrowingPushTest {
    /**
     * Each scan's query is appended after this link and starts with &, since the link already
     * carries gtouchType.
     */
    private static final String SCAN = "growing.ecitiapp://growingio/push?gtouchType=uploadPushTest";
    private static GrowingHostStandIn host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = SdkTestProcess.startHost();
        // Only "qr-ok" is issued here; the later scan with "qr-old" expects the expired-code
        // message.
        host.issueAuthToken("qr-ok");
    }

    @AfterClass
    public static void stopHost() {
        host.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The token a push channel hands on to the SDK, as its adapter does. */
    private void channelHandsOnToken(String token) throws Exception {
        GPushCommand command = new GPushCommand();
        command.setCommandType(GPushCommand.REGISTER);
        command.setPushChannel(PushChannel.XIAOMI);
        command.setCommandArguments(new ArrayList<>(Collections.singletonList(token)));
        PushCommandDispatcher.dispatch(app, command);
        // Dispatch finishes on SDK threads, so await idles the main looper and polls for up to 5 s
        // until the saved token matches.
        await(() -> token.equals(DataHelper.getPushToken()));
    }

    /** A QR code of the push-test page opened in the app (the tracker posts its growing-scheme link). */
    private Activity scan(String query) {
        // setup() runs create, start and resume with the VIEW intent, so a dialog the scan causes
        // can be checked straight after.
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(SCAN + query))).setup().get();
    }

    private static boolean logged(String tag, String text) {
        // A match is any substring within any item for the tag; a tag with no logs gives false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.gtouch_tv_dialog_error_message)).getText().toString();
    }

    @Test
    public void appStartRegistersPushAndAHandedOnTokenReachesTheServerAndTheReceiver() throws Exception {
        // The start message is logged while the app is created, so it is already present before
        // any step runs.
        assertTrue(logged("GTouch.GTouchManager", "Thank you very much for using GrowingIO Touch"));

        channelHandsOnToken("tok-1");

        // The host keeps visitor attributes per device id; the push fields come from the token
        // handed on just above.
        JSONObject visitor = host.visitor(BuryService.get().getDeviceId());
        assertEquals("tok-1", visitor.getString("gio_push_token"));
        assertEquals("Xiaomi", visitor.getString("gio_push_channel"));
        assertEquals("com.sylarix.ecitiApp", visitor.getString("gio_push_package"));
        assertEquals("Xiaomi", DataHelper.getPushChannel());
        assertTrue(logged("PushMessageReceiver", "onRegister: channel = Xiaomi, pushToken = tok-1"));
    }

    @Test
    public void pushTestScanUploadsTheDeviceOrShowsWhatIsWrong() throws Exception {
        // This scan has no userId, so the dialog names the missing field and the host's device
        // list stays empty.
        scan("&authToken=qr-ok&projectId=ecitiapp&productId=p1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanErrorDialog);
        assertTrue(dialogMessage(dialog).contains("缺少字段userId"));

        channelHandsOnToken("tok-2");
        scan("&authToken=qr-ok&userId=u1&projectId=ecitiapp&productId=p1");
        // The upload is asynchronous, so the test waits for the success toast before reading the
        // host's devices.
        await(() -> "上传推送测试设备信息成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject device = host.devices().get(0);
        assertEquals("tok-2", device.getString("regId"));
        assertEquals("Xiaomi", device.getString("channelName"));
        assertEquals(BuryService.get().getDeviceId(), device.getString("deviceId"));

        scan("&authToken=qr-old&userId=u1&projectId=ecitiapp&productId=p1");
        // Two dialogs are now shown, the missing-field one and the expired-code one, and still
        // only one device is stored.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertTrue(dialogMessage(ShadowDialog.getLatestDialog()).contains("二维码过期"));
        assertEquals(1, host.devices().size());
    }

    @Test
    public void aRegisterFailureShowsTheScanErrorDialogOncePerRound() throws Exception {
        scan("&authToken=qr-ok&userId=u1&projectId=ecitiapp&productId=p1");
        // The scan shows no dialog by itself; the failure dispatches below are what produce one.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        PushCommandDispatcher.dispatchRegisterFailed(app, PushChannel.XIAOMI);
        PushCommandDispatcher.dispatchRegisterFailed(app, PushChannel.XIAOMI);
        // The failure is sent twice, yet one dialog is expected, so a repeat within the same round
        // must not show a second.
        SdkTestProcess.settle(500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogMessage(dialog).contains("无法获取推送令牌"));
        // The info button fills the log view with lines in the form :tag:LEVEL:message, including
        // the config dump and the failure.
        dialog.findViewById(R.id.gtouch_btn_dialog_error_info).performClick();
        String log = ((TextView) dialog.findViewById(R.id.gtouch_tv_dialog_error_log)).getText().toString();
        assertTrue(log.contains(":GTouchConfig:INFO:GTouchConfig {"));
        assertTrue(log.contains(":PushCommandDispatcher:ERROR:push registration failed"));
        dialog.findViewById(R.id.gtouch_btn_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.gtouch_btn_dialog_upload).performClick();
        assertEquals("日志已上报", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.gtouch_iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());

        scan("&authToken=qr-ok&userId=u1&projectId=ecitiapp&productId=p1");
        // Scanning again after closing shows a second dialog, and none of the host's devices
        // carries this device's id.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (JSONObject device : host.devices()) {
            assertFalse(BuryService.get().getDeviceId().equals(device.getString("deviceId")));
        }
    }

    @Test
    public void aClickedMessageOpensWhatItNamesAndIsTracked() throws Exception {
        channelHandsOnToken("tok-3");
        ComponentName launcher = new ComponentName(app, "com.elrirel.citiproject.LaunchActivity");
        // The template takes a name index, an actionType and an actionTarget; the policy extra is
        // expected back on the opened intent.
        String message = "{\"messageName\":\"m%d\",\"title\":\"t\",\"content\":\"c\",\"isPassThrough\":false,"
                + "\"actionType\":%d,\"actionTarget\":\"%s\",\"extra\":{\"policy\":\"P9\"}}";

        // actionType 1 opens the launcher activity, 2 opens actionTarget as an ACTION_VIEW URL,
        // and 3 starts the class named in actionTarget.
        PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(String.format(message, 1, 1, "")));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        assertEquals("P9", opened.getStringExtra("policy"));

        PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(String.format(message, 2, 2, "https://example.org/a")));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/a", opened.getDataString());

        PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(String.format(message, 3, 3, PreviewDetailsActivity.class.getName())));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P9", opened.getStringExtra("policy"));

        // actionType 4 starts no activity; it only reaches the receiver's click callback.
        PushMessageDispatcher.dispatch(app, OriginalPushMessage.fromJson(String.format(message, 4, 4, "")));
        await(() -> logged("PushMessageReceiver", "onNotificationMessageClicked"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // All four clicks are tracked, including the one that opened nothing, and each carries the
        // channel.
        await(() -> clicks().size() == 4);
        for (JSONObject click : clicks()) {
            assertEquals("Xiaomi", click.getJSONObject("var").getString("gio_push_channel"));
        }
    }

    private List<JSONObject> clicks() {
        // Events are filtered to this device because the class-wide host collects events from
        // every test.
        List<JSONObject> clicks = new ArrayList<>();
        for (JSONObject event : host.events()) {
            if ("gio_push_message_clicked".equals(event.optString("n"))
                    && BuryService.get().getDeviceId().equals(event.optString("u"))) {
                clicks.add(event);
            }
        }
        return clicks;
    }

    @Test
    public void unregisterReachesTheReceiverAndClearsTheToken() throws Exception {
        channelHandsOnToken("tok-4");

        // The SDK call is followed by the channel's unregister command; afterwards the saved token
        // is the empty string, not null.
        GrowingTouch.unRegisterPush();
        PushCommandDispatcher.dispatchUnregisterCommand(app, PushChannel.XIAOMI);
        await(() -> logged("PushMessageReceiver", "onUnregister"));
        assertEquals("", DataHelper.getPushToken());
    }

    /** The app with Xiaomi push configured by its app id only (manifest meta-data). */
    public static class XiaomiIdOnlyApp extends SdkTestProcess.FreshApplication {
        /**
         * The bundle is static so the test can add the key after start and the next registration
         * reads it.
         */
        static final Bundle META_DATA = new Bundle();

        @Override
        public void onCreate() {
            // It is cleared first because the static bundle outlives each app instance.
            META_DATA.clear();
            META_DATA.putString("GPUSH_XIAOMI_APP_ID", "2882303761517");
            // The package meta-data is replaced before super.onCreate, so the SDK starts with the
            // app id only.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData = META_DATA;
            super.onCreate();
        }
    }

    @Test
    @Config(application = XiaomiIdOnlyApp.class)
    public void aFailedRegistrationCanBeTriedAgain() throws Exception {
        // With no key, XiaomiPushRegister throws, and its message is expected in the SDK's log.
        assertTrue(logged("GTouch.GPushManager", "Xiaomi push needs an app key"));

        XiaomiIdOnlyApp.META_DATA.putString("GPUSH_XIAOMI_APP_KEY", "5601751756517");
        // With the key present, registering succeeds, and the token is "mi-token-" followed by the
        // app id.
        GrowingPush.registerPush(app, new GPushConfig());
        await(() -> "mi-token-2882303761517".equals(DataHelper.getPushToken()));
        assertTrue(logged("PushMessageReceiver", "pushToken = mi-token-2882303761517"));
    }
}

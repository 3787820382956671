/*
 * Robolectric tests of the video-conference screen, driven through the in-memory IM server. Each
 * test starts a backend and the launcher page, stores two local customers (cust1 as 张三, cust2 as
 * 李四) and logs agent1 in. A peer then invites or sends CMD messages, and the test checks three
 * things: what the screen shows, what the server records, and which scripts the page heard. ring()
 * keeps the real WebView as bridge and then swaps a recording PageLog into LaunchActivity.webView,
 * so it must run after the invitation has been delivered. tearDown resets the static recordState
 * as well as stopping the host and the backend.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.citiproject.DeskShareActivity;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.ui.IMHost;
import com.elrirel.citiproject.ui.chatui.conference.CallFloatWindow;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.location.DeviceLocation;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConferenceActivityTest {
    /**
     * A fresh backend is started for each test and stopped in tearDown.
     */
    private BackendServer backend;
    private LaunchActivity launch;
    /**
     * This is set only by ring(), so tests that never ring leave it null.
     */
    private IMHost.PageLog page;
    /** the page's own WebView, whose AndroidNative the page calls */
    private WebView bridge;

    @Before
    public void setUp() throws Exception {
        // The order matters: the login goes through the launcher's WebView, so IMHost.start must
        // come first, and the customers table must be filled before any screen looks up a name.
        backend = BackendServer.start();
        launch = IMHost.start();
        IMHost.customers("cust1", "张三", "cust2", "李四");
        IMHost.login("agent1", "pw");
    }

    @After
    public void tearDown() {
        PageHost.stop();
        backend.stop();
        // recordState is static, so a test that started capture would otherwise leave it true for
        // the next test.
        LaunchActivity.recordState = false;
    }

    /** An invitation from cust1 rings: the conference screen with the inviter's name. */
    private ConferenceActivity ring() throws Exception {
        // After the swap, LaunchActivity.webView is the PageLog, so page-side calls such as
        // startCapture must go through this saved view to reach the native bridge.
        bridge = LaunchActivity.webView;
        page = IMHost.pageLog(launch);
        // This returns the activity the delivered invitation started, which here is the conference
        // screen.
        return (ConferenceActivity) PageHost.startNext(launch);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The settle lets the work the click posted run before the caller asserts.
        PageHost.settle(100);
    }

    @Test
    public void invitationRingsAndAnsweringJoinsTheConference() throws Exception {
        String confId = IMHost.invite("cust1", "pw1");
        ConferenceActivity conference = ring();
        // The name 张三 comes from the local customers table, which maps cust1 to it in setUp.
        assertTrue(PageHost.texts(conference).contains("张三 邀请你加入视频会议"));
        assertTrue(ConferenceActivity.userCalling);

        click(conference, R.id.btn_pickup);
        // Answering joins agent1 on the server and tells the page, through sendHXId, both the
        // inviter's id and the conference id.
        assertTrue(EMServer.conferenceMembers(confId).contains("agent1"));
        assertEquals(View.GONE, conference.findViewById(R.id.incoming_call_view).getVisibility());
        assertEquals("javascript:sendHXId([\"{\\\"HXId\\\":\\\"cust1\\\",\\\"conferenceId\\\":\\\"" + confId + "\\\"}\"])",
                page.heard("sendHXId"));
        assertEquals(1, EMServer.streams(confId).size());

        // the page records the call and sends its data to the customer
        PageHost.call(bridge, "startCapture", "[\"{\\\"policyNo\\\":\\\"P001\\\"}\"]", 0);
        // startCapture with policyNo P001 sets recordState and creates P001_1.pcm in the folder
        // getFileOutPath gives for P001.
        assertTrue(LaunchActivity.recordState);
        assertTrue(new File(MyApplication.getFileOutPath("P001"), "P001_1.pcm").exists());
        PageHost.call(bridge, "remoteSendData", "[\"{\\\"type\\\":12,\\\"sign\\\":\\\"ok\\\"}\"]", 0);
        // The JSON handed to remoteSendData reaches cust1 unchanged as the body of a CMD message.
        assertTrue(IMHost.cmds("cust1").contains("{\"type\":12,\"sign\":\"ok\"}"));

        // the customer's phone rings: media pauses, and resumes after the phone call
        TelephonyManager telephony = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The OFFHOOK state closes voice transfer, and going back to IDLE reopens both voice and
        // video.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(EMClient.getInstance().conferenceManager().isVoiceTransferOpen());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(EMClient.getInstance().conferenceManager().isVoiceTransferOpen());
        assertTrue(EMClient.getInstance().conferenceManager().isVideoTransferOpen());

        // remote streams go to the policyholder's and the insured's views; one leaving hides its view
        String stream = EMServer.publish(confId, "cust1", EMConferenceStream.StreamType.NORMAL, false, false);
        // cust1's stream lands in big_show_view under the name 张三, and the screen subscribes to
        // it.
        PageHost.settle(100);
        View policy = conference.findViewById(R.id.big_show_view);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals("张三", ((TextView) policy.findViewById(R.id.tv_member_name)).getText().toString());
        assertTrue(EMClient.getInstance().conferenceManager().isSubscribed(stream));
        EMServer.joinConference(confId, "cust2");
        // cust2's stream goes to three_show_view; because it is published with the last flag set,
        // its mute icon shows.
        EMServer.publish(confId, "cust2", EMConferenceStream.StreamType.NORMAL, false, true);
        PageHost.settle(100);
        View insured = conference.findViewById(R.id.three_show_view);
        assertEquals(View.VISIBLE, insured.getVisibility());
        assertEquals(View.VISIBLE, insured.findViewById(R.id.icon_mute).getVisibility());
        // When cust2 leaves, its view is hidden and tv_members lists only cust1.
        EMServer.exitConference(confId, "cust2");
        PageHost.settle(100);
        assertEquals(View.GONE, insured.getVisibility());
        assertEquals("cust1", ((TextView) conference.findViewById(R.id.tv_members)).getText().toString());

        // hanging up: the page hears sendVRData, the screen closes and this device leaves
        click(conference, R.id.btn_hangup);
        String vrData = page.heard("sendVRData");
        // The sendVRData script must carry type 7 and this conference's id; the assertion message
        // prints the whole script if either is missing.
        assertTrue(vrData, vrData.contains("\\\"type\\\":7") && vrData.contains("\\\"confId\\\":\\\"" + confId + "\\\""));
        assertTrue(conference.isFinishing());
        assertFalse(EMServer.conferenceMembers(confId).contains("agent1"));
        // The default "x" tells a removed key apart from the key being set to the empty string
        // that hanging up leaves.
        assertEquals("", MyApplication.getInstance().getSharedPreferences().getString("confId", "x"));
    }

    @Test
    public void rejectingTellsTheCustomerAndThePage() throws Exception {
        IMHost.invite("cust1", "pw1");
        ConferenceActivity conference = ring();
        click(conference, R.id.btn_reject);
        // Rejecting sends exactly one CMD message to cust1 with type 7, and the page hears a type
        // 7 sendVRData with its own message.
        assertEquals(1, IMHost.cmds("cust1").size());
        assertEquals("{\"type\":7,\"message\":\"理财顾问已挂断\"}", IMHost.cmds("cust1").get(0));
        assertEquals("javascript:sendVRData([\"{\\\"type\\\":7,\\\"message\\\":\\\"当前已挂断\\\"}\"])", page.heard("sendVRData"));
        assertTrue(conference.isFinishing());
        // userCalling, which was true while ringing, is cleared.
        assertFalse(ConferenceActivity.userCalling);
    }

    @Test
    public void customerHangingUpWhileRingingClosesTheScreenWithoutAnswer() throws Exception {
        IMHost.invite("cust1", "pw1");
        ConferenceActivity conference = ring();
        IMHost.cmd("cust1", "{\"type\":7,\"message\":\"客户已挂断\"}");
        assertTrue(conference.isFinishing());
        // When the customer hangs up first, nothing is sent back to the customer.
        assertTrue(IMHost.cmds("cust1").isEmpty());
        // a second invitation rings again
        PageHost.stop();
        // This invitation comes from cust2, after the host was stopped, and must still start a
        // screen.
        IMHost.invite("cust2", "pw2");
        assertNotNull(PageHost.startNext(launch));
    }

    @Test
    public void aJoinTheServerRefusesClosesTheScreenWithTheHungUpAlert() throws Exception {
        // The invitation is built by hand with the wrong password so the server refuses the join;
        // its msg_extension has no group_id.
        String confId = EMServer.createConference("cust1", "pw1");
        EMMessage message = EMMessage.createTxtSendMessage("invite", "agent1");
        message.setAttribute("conferenceId", confId);
        message.setAttribute("password", "wrong");
        message.setAttribute("msg_extension", "{\"inviter\":\"cust1\"}");
        EMServer.send("cust1", message);
        PageHost.settle(100);
        ConferenceActivity conference = ring();
        click(conference, R.id.btn_pickup);
        assertTrue(conference.isFinishing());
        assertFalse(ConferenceActivity.talking);
        // The refusal is reported with the same alert the customer hanging up would show.
        assertEquals("客户已挂断！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void creatorInvitesTheMembersPickedOnThePicker() throws Exception {
        // With no conference given, the screen opens as the creator and starts the invite picker
        // at once, hence the two startNext calls.
        ConferenceActivity.startConferenceCall(MyApplication.getInstance(), null);
        ConferenceActivity conference = (ConferenceActivity) PageHost.startNext(launch);
        ConferenceInviteActivity picker = (ConferenceInviteActivity) PageHost.startNext(conference);
        ListView list = picker.findViewById(R.id.list);
        // populateItems lays out the rows so item clicks reach the adapter; rows 0 and 1 pick
        // cust1 and cust2.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        picker.findViewById(R.id.btn_save).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the picker's
        // result is handed to the conference together with the intent it was requested with.
        shadowOf(conference).receiveResult(shadowOf(conference).peekNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PageHost.settle(200);

        String confId = EMClient.getInstance().conferenceManager().getConference().getConferenceId();
        for (String peer : new String[]{"cust1", "cust2"}) {
            List<EMMessage> inbox = EMServer.inbox(peer);
            assertEquals(1, inbox.size());
            // Each invitation carries the new conference's id and an msg_extension naming agent1
            // as the inviter.
            assertEquals(confId, inbox.get(0).getStringAttribute("conferenceId", null));
            assertEquals("{\"inviter\":\"agent1\"}", inbox.get(0).getStringAttribute("msg_extension", null));
        }
        // the sent invitations are not kept in the conversations
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("cust1").getAllMsgCount());
    }

    @Test
    public void aContactPickedThenScrolledAwayAndBackStaysPicked() throws Exception {
        ConferenceActivity.startConferenceCall(MyApplication.getInstance(), null);
        ConferenceInviteActivity picker = (ConferenceInviteActivity) PageHost.startNext(PageHost.startNext(launch));
        ListView list = picker.findViewById(R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // back in view, the row's recycled view is bound again
        list.getAdapter().getView(0, list.getChildAt(0), list);
        picker.findViewById(R.id.btn_save).performClick();
        assertEquals(Collections.singletonList("cust1"), shadowOf(picker).getResultIntent().getStringArrayListExtra("members"));
    }

    @Test
    public void screenShareAndFloatWindowWithTheCustomersStopAndAlert() throws Exception {
        // The call float window needs the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
        String confId = IMHost.invite("cust1", "pw1");
        ConferenceActivity conference = ring();
        View share = conference.findViewById(R.id.btn_share);
        // sharing before any conference exists does nothing, even if the customer stops it at once
        long firstClick = System.currentTimeMillis();
        share.performClick();
        // The customer's closeDeskShare event arrives right after a tap made before answering, and
        // neither may turn sharing on.
        EventBus.getDefault().post(new CPTransmitMessageBean("closeDeskShare", "", ""));
        assertFalse(share.isActivated());

        // in the conference (a second tap within 2 s counts as a double click): the screen is
        // shared once the user allows the capture, and the share page opens
        click(conference, R.id.btn_pickup);
        // The sleep waits until 2.1 s after the first tap, so this tap is not taken as a double
        // click. For example, if 300 ms have passed, it sleeps 1800 ms; max(0, …) keeps the sleep
        // from going negative.
        Thread.sleep(Math.max(0, firstClick + 2100 - System.currentTimeMillis()));
        click(conference, R.id.btn_share);
        ShadowActivity.IntentForResult capture = shadowOf(conference).getNextStartedActivityForResult();
        // Request code 1000 is the screen-capture request; a RESULT_OK reply grants the capture.
        assertEquals(1000, capture.requestCode);
        shadowOf(conference).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The one-slot array lets the lambda keep the intent it found.
        Intent[] page = new Intent[1];
        // This polls the started activities for up to 3000 ms until the share page,
        // DeskShareActivity, appears.
        assertTrue(PageHost.waitFor(() -> (page[0] = shadowOf(conference).getNextStartedActivity()) != null
                && page[0].getComponent() != null && page[0].getComponent().getClassName().equals(DeskShareActivity.class.getName()), 3000));
        assertEquals("file:///" + conference.getFilesDir() + "/www/index.html#VRHall-shareRcreen", page[0].getStringExtra("url"));
        assertTrue(share.isActivated());
        // Sharing adds a second stream. A type 8 CMD from the customer stops it, removes the
        // stream and echoes the same type 8 body back to cust1.
        assertEquals(2, EMServer.streams(confId).size());
        IMHost.cmd("cust1", "{\"type\":8,\"message\":\"关闭屏幕共享\"}");
        assertFalse(share.isActivated());
        assertEquals(1, EMServer.streams(confId).size());
        assertTrue(IMHost.cmds("cust1").contains("{\"type\":8,\"message\":\"关闭屏幕共享\"}"));

        click(conference, R.id.back_btn);
        // Leaving the screen with back_btn shows the float window.
        assertTrue(CallFloatWindow.getInstance(conference).isShowing());
        // A type 10 CMD carries a nested message, and its inner text shows in the window's alert
        // line.
        IMHost.cmd("cust1", "{\"type\":10,\"message\":{\"type\":1,\"message\":\"请确认投保信息\"}}");
        TextView alert = floatAlert();
        assertEquals("请确认投保信息", alert.getText().toString());
        assertEquals(View.VISIBLE, alert.getVisibility());
        // the customer hangs up the call: the conference ends and the window goes
        IMHost.cmd("cust1", "{\"type\":7,\"message\":\"客户已挂断\"}");
        assertTrue(conference.isFinishing());
        // Ending the call also dismisses the float window and takes agent1 out of the conference.
        assertFalse(CallFloatWindow.getInstance(conference).isShowing());
        assertFalse(EMServer.conferenceMembers(confId).contains("agent1"));
    }

    @Test
    public void theFloatWindowShowsTheCityFoundWhenTheConferenceOpened() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        LocationManager manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with the current time and serves as the last known GPS location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        // The geocoder that DeviceLocation.geocoder returns answers with this address, whose
        // locality is 北京市.
        shadowOf(DeviceLocation.geocoder(MyApplication.getInstance())).setFromLocation(Collections.singletonList(address));
        IMHost.invite("cust1", "pw1");
        ConferenceActivity conference = ring();
        click(conference, R.id.btn_pickup);
        click(conference, R.id.back_btn);
        // After answering and leaving the screen, the float window's position line shows the city.
        TextView position = floatText(R.id.float_position);
        assertEquals(View.VISIBLE, position.getVisibility());
        assertEquals("北京市", position.getText().toString());
    }

    /** The alert line of the call float window (a window of its own). */
    private static TextView floatAlert() {
        return floatText(R.id.float_alert);
    }

    /** A text of the call float window. */
    private static TextView floatText(int id) {
        // The float window is added to the WindowManager, not to an activity, so every view the
        // shadow window manager holds is searched. The first view containing the id wins, and null
        // is returned if none does.
        WindowManager manager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }
}

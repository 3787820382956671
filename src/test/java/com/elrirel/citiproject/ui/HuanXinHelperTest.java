/*
 * Robolectric tests for the IM side of the bridge: loginIM and logoutIM, a lost connection,
 * incoming calls and the floating message button. IMHost logs the page in and registers customers,
 * and EMServer's static calls raise disconnects, incoming calls and hang-ups. Each check reads the
 * static CPPluginNameSet.isLoginIM flag, HuanXinHelper's login state, the screens the app starts
 * and the views added to the window manager.
 */
package com.elrirel.citiproject.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.dialog.ui.ShowAlertActivity;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.ui.chatui.ui.ConversationActivity;
import com.elrirel.citiproject.view.MessageConversation;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HuanXinHelperTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        launch = IMHost.start();
    }

    @Test
    public void pageLogsInAndOutOfIM() {
        // A good login answers success with the username, and both the static flag and the helper
        // report logged in.
        assertEquals(Collections.singletonList("javascript:success([\"{\\\"username\\\":\\\"agent1\\\"}\",\"loginIM\"])"),
                IMHost.login("agent1", "pw"));
        assertTrue(CPPluginNameSet.isLoginIM);
        assertTrue(HuanXinHelper.getInstance().isLoggedIn());

        assertEquals(Collections.singletonList("javascript:success([\"{}\",\"logoutIM\"])"),
                PageHost.call(LaunchActivity.webView, "logoutIM", "[]", 300));
        assertFalse(CPPluginNameSet.isLoginIM);
        assertFalse(HuanXinHelper.getInstance().isLoggedIn());

        // a wrong password for a known account is refused
        assertEquals(Collections.singletonList("javascript:error([\"[]\",\"loginIM\"])"), IMHost.login("agent1", "other"));
        assertFalse(CPPluginNameSet.isLoginIM);
    }

    @Test
    public void lostConnectionAsksToLogInAgain() throws Exception {
        IMHost.login("agent1", "pw");
        // Being logged in on another device clears the login flag and opens an alert.
        EMServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        PageHost.settle(100);
        assertFalse(CPPluginNameSet.isLoginIM);
        ShowAlertActivity alert = (ShowAlertActivity) PageHost.startNext(launch);
        assertTrue(PageHost.texts(alert).contains("链接不到聊天服务器，请重新登陆"));
        // Dismissing the alert finishes it and starts LaunchActivity again.
        alert.findViewById(R.id.finish_alert).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(LaunchActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingCallOpensTheCallScreen() throws Exception {
        IMHost.customers("cust1", "张三", "cust2", "李四");
        // no call screen while nobody is logged in here (the server does not ring)
        assertFalse(EMServer.incomingCall(MyApplication.getInstance(), "cust1", true));
        IMHost.login("agent1", "pw");
        assertTrue(EMServer.incomingCall(MyApplication.getInstance(), "cust1", true));
        PageHost.settle(100);
        // A video call opens VideoCallActivity with the caller's id as the username extra and
        // shows the name registered for that customer.
        VideoCallActivity call = (VideoCallActivity) PageHost.startNext(launch);
        assertEquals("cust1", call.getIntent().getStringExtra("username"));
        assertTrue(PageHost.texts(call).contains("张三"));

        call.findViewById(R.id.btn_call_answer).performClick();
        PageHost.settle(100);
        assertTrue(PageHost.texts(call).contains("通话中"));
        // A hang-up from the other side finishes the call screen.
        EMServer.hangUpCall("cust1");
        PageHost.settle(100);
        assertTrue(call.isFinishing());

        // a voice call opens the voice screen
        EMServer.incomingCall(MyApplication.getInstance(), "cust2", false);
        PageHost.settle(100);
        VoiceCallActivity voice = (VoiceCallActivity) PageHost.startNext(launch);
        assertTrue(PageHost.texts(voice).contains("李四"));
    }

    @Test
    public void theMessageButtonShowsWhileLoggedInAndOpensTheChatHub() {
        // the button's one instance keeps the application of the test that made it
        ReflectionHelpers.setStaticField(MessageConversation.class, "instance", null);
        // Overlays are allowed so the button can be added to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        IMHost.login("agent1", "pw");
        View button = messageButton();
        button.performClick();
        // The click starts the chat hub from the application context, so it is read from the
        // application's shadow.
        Intent hub = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), hub.getComponent().getClassName());

        PageHost.call(LaunchActivity.webView, "logoutIM", "[]", 300);
        // After logout no added view holds the message button.
        assertNull(messageButton());
    }

    /**
     * Searches every view added to the application's window manager for the message button; null
     * when none has it.
     */
    private static View messageButton() {
        WindowManager manager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.message_btn) != null) {
                return view.findViewById(R.id.message_btn);
            }
        }
        return null;
    }
}

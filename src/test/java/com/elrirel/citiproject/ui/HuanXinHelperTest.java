package com.elrirel.citiproject.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.dialog.ui.ShowAlertActivity;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        EMServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        PageHost.settle(100);
        assertFalse(CPPluginNameSet.isLoginIM);
        ShowAlertActivity alert = (ShowAlertActivity) PageHost.startNext(launch);
        assertTrue(PageHost.texts(alert).contains("链接不到聊天服务器，请重新登陆"));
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
        VideoCallActivity call = (VideoCallActivity) PageHost.startNext(launch);
        assertEquals("cust1", call.getIntent().getStringExtra("username"));
        assertTrue(PageHost.texts(call).contains("张三"));

        call.findViewById(R.id.btn_call_answer).performClick();
        PageHost.settle(100);
        assertTrue(PageHost.texts(call).contains("通话中"));
        EMServer.hangUpCall("cust1");
        PageHost.settle(100);
        assertTrue(call.isFinishing());

        // a voice call opens the voice screen
        EMServer.incomingCall(MyApplication.getInstance(), "cust2", false);
        PageHost.settle(100);
        VoiceCallActivity voice = (VoiceCallActivity) PageHost.startNext(launch);
        assertTrue(PageHost.texts(voice).contains("李四"));
    }
}

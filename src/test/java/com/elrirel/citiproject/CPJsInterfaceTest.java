/*
 * Exercises the JavaScript bridge of the app's web pages under Robolectric. Each test starts
 * LaunchActivity through PageHost and calls a named action with a JSON-array argument string on a
 * web view. It then checks the javascript: URLs the bridge answers with, the pages loaded or
 * activities started, dialogs, shared preferences, or requests seen by the local backend. Tests
 * reach the pages through the static webView fields of LaunchActivity and CPLoadWebViewActivity.
 */
package com.elrirel.citiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.elrirel.citiproject.jiguang.CPJiGuangPushUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CPJsInterfaceTest {
    /**
     * Holds the backend whose answers, served files and recorded requests the tests set and
     * inspect.
     */
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = PageHost.start();
    }

    /**
     * Runs an action on the launch page and returns the javascript: URLs the bridge answered with;
     * an empty list means no answer was sent.
     */
    private List<String> call(String action, String args) {
        return PageHost.call(LaunchActivity.webView, action, args, 500);
    }

    @Test
    public void getVersionAnswersTheAppAndH5Versions() {
        // A successful answer is success([payload as a JSON string, action name]), so the
        // payload's quotes arrive escaped twice.
        assertEquals(Collections.singletonList(
                "javascript:success([\"{\\\"AppVersion\\\":\\\"3.01084\\\",\\\"ResourceVersion\\\":\\\"02.01.78\\\"}\",\"getVersion\"])"),
                call("getVersion", "[]"));
    }

    @Test
    public void checkUpdateShowsTheUpdateTheBackendOffers() {
        // With Flag 1, the info text of the backend's answer becomes the update dialog's message.
        app.backend.appVersionAnswer = "{\"Flag\":1,\"info\":\"修复若干问题\",\"type\":\"apk\",\"DownLoadUrl\":\"" + BackendServer.url("/files/app.apk") + "\"}";
        call("checkUpdate", "[]");
        // The dialog appears only after the backend answers, so the test polls for up to five
        // seconds rather than checking at once.
        assertTrue(PageHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void navigationActionsLoadOrOpenTheirPages() throws Exception {
        // A path of " Home " leads to the fragment #/home, so the path is trimmed and lower-cased
        // before the versioned index page is loaded.
        call("goTo", "[\"{\\\"path\\\":\\\" Home \\\"}\"]");
        String loaded = shadowOf(LaunchActivity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/xbt/html/index.html?v=") && loaded.endsWith("#/home"));

        // When isSessionTimeOut is "Yes", the launch page reloads the plain index page instead.
        call("entryLocalSysFromOtherSys", "[\"{\\\"isSessionTimeOut\\\":\\\"Yes\\\",\\\"exitSysBtns\\\":\\\"1\\\"}\"]");
        assertEquals("http://127.0.0.1:18080/xbt/index.html", shadowOf(LaunchActivity.webView).getLastLoadedUrl());

        // gotoPage opens a second activity rather than loading in place: params {"a":"1"} become
        // the query a=1 and URL "list" becomes the fragment, under www in the files directory.
        call("gotoPage", "[\"{\\\"params\\\":\\\"{\\\\\\\"a\\\\\\\":\\\\\\\"1\\\\\\\"}\\\",\\\"URL\\\":\\\"list\\\"}\"]");
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(CPLoadWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///" + activity.getFilesDir() + "/www/index.html?a=1#list", started.getStringExtra("url"));
        CPLoadWebViewActivity second = (CPLoadWebViewActivity) PageHost.startNext(activity);
        assertEquals(started.getStringExtra("url"), shadowOf(CPLoadWebViewActivity.webView).getLastLoadedUrl());
        // While the second page is open, the preference "CPLoadActivity" is true; it is false
        // again once the page is stopped.
        assertTrue(MyApplication.getInstance().getSharedPreferences().getBoolean("CPLoadActivity", false));

        // the second page leaves its system: closePage closes it
        PageHost.call(CPLoadWebViewActivity.webView, "entryLocalSysFromOtherSys",
                "[\"{\\\"isSessionTimeOut\\\":\\\"No\\\",\\\"exitSysPage\\\":\\\"2\\\"}\"]", 300);
        assertTrue(second.isFinishing());
    }

    @Test
    public void closePageClosesTheSecondPage() {
        CPLoadWebViewActivity second = PageHost.show(CPLoadWebViewActivity.class,
                new Intent(activity, CPLoadWebViewActivity.class).putExtra("url", "file:///x.html"));
        PageHost.call(CPLoadWebViewActivity.webView, "closePage", "[]", 300);
        assertTrue(second.isFinishing());
        PageHost.stop();
        assertFalse(MyApplication.getInstance().getSharedPreferences().getBoolean("CPLoadActivity", true));
    }

    @Test
    public void initProjectAndAPushAddsToTheCountersThePageReads() throws Exception {
        // initProject answers a call with no arguments.
        assertEquals(Collections.singletonList("javascript:successInitProject()"), call("initProject", "[]"));

        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(activity.getPackageName())
                .addCategory(activity.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"zhaohui\":2,\"daijiaofei\":1,\"daibuziliao\":0,\"huizhi\":3}");
        // The same message is sent twice, and each count in it is added to the stored counters:
        // 2+2=4, 1+1=2, 0+0=0, 3+3=6.
        activity.sendBroadcast(push);
        activity.sendBroadcast(push);
        // Gives the broadcasts time to be delivered before the counters are read.
        PageHost.settle(50);
        assertEquals(Collections.singletonList("javascript:success([\"{\\\"zhaohui\\\":4,\\\"daijiaofei\\\":2,\\\"daibuziliao\\\":0,\\\"huizhi\\\":6}\",\"receiveMessageNumber\"])"),
                call("receiveMessageNumber", "[]"));
        // Only the counter named by type is reset.
        call("setMessageNumberIs0", "[\"{\\\"type\\\":\\\"daijiaofei\\\"}\"]");
        assertEquals(0, CPJiGuangPushUtil.getAllMessage().getInt("daijiaofei"));
    }

    @Test
    public void anActionWithNoHandlerDoesNothingAndBadArgsAnswerError() {
        assertTrue(call("getContacts", "[]").isEmpty());
        assertNotNull(LaunchActivity.webView);
        // Arguments that are not a JSON array get an error answer carrying "[]" and the action
        // name.
        assertEquals(Collections.singletonList("javascript:error([\"[]\",\"setMessageNumberIs0\"])"),
                call("setMessageNumberIs0", "{\"type\":\"zhaohui\"}"));
    }

    @Test
    public void shareDownloadsTheThumbnailAndHandsTheMessageToWeChat() {
        // The thumbnail URL in the share request is served from these bytes.
        app.backend.files.put("thumb.jpg", new byte[]{9, 8, 7});
        call("share", "[\"{\\\"title\\\":\\\"产品介绍\\\",\\\"webpageUrl\\\":\\\"" + BackendServer.url("/p.html")
                + "\\\",\\\"thumbData\\\":\\\"" + BackendServer.url("/files/thumb.jpg") + "\\\"}\"]");
        // WeChat is not on this device: the SDK does not send the request
        assertTrue(PageHost.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")), 5000));
        // Confirms the thumbnail was fetched from the backend even though the share request itself
        // is not sent.
        assertTrue(app.backend.requests.contains("/files/thumb.jpg"));
    }
}

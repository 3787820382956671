package com.elrirel.citiproject.ui;

import android.Manifest;
import android.content.Context;
import android.webkit.WebView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.ImCustomer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The IM tests' part of the host: the page's login, the peers' side and what the page heard. */
public final class IMHost {
    private IMHost() {
    }

    /** Every URL the page's WebView was given (LaunchActivity.webView is swapped for it). */
    public static final class PageLog extends WebView {
        public final List<String> urls = new ArrayList<>();

        public PageLog(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }

        public String heard(String function) {
            for (String url : urls) {
                if (url.startsWith("javascript:" + function + "(")) {
                    return url;
                }
            }
            return null;
        }
    }

    /** Fresh IM server, the ring tone playable, the launcher up with its page. */
    public static LaunchActivity start() {
        EMServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the user has allowed the microphone
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return PageHost.start();
    }

    /** The page logs in to IM as user; returns the scripts the native side ran. */
    public static List<String> login(String user, String password) {
        return PageHost.call(LaunchActivity.webView, "loginIM",
                "[\"{\\\"username\\\":\\\"" + user + "\\\",\\\"password\\\":\\\"" + password + "\\\"}\"]", 300);
    }

    public static PageLog pageLog(LaunchActivity launch) {
        PageLog log = new PageLog(launch);
        LaunchActivity.webView = log;
        return log;
    }

    /** Customers of the local IM table (id, name, id, name, ...). */
    public static void customers(String... idsAndNames) {
        DaoMaster master = new DaoMaster(new DaoMaster.DevOpenHelper(MyApplication.getInstance(), "imBean").getWritableDatabase());
        for (int i = 0; i < idsAndNames.length; i += 2) {
            master.newSession().getImCustomerDao().insertOrReplace(new ImCustomer(idsAndNames[i], idsAndNames[i + 1], null, null));
        }
    }

    /** The peer opens a conference and invites the logged-in user, as the app's invitation is sent. */
    public static String invite(String peer, String password) {
        String confId = EMServer.createConference(peer, password);
        EMMessage message = EMMessage.createTxtSendMessage("邀请你加入视频会议 - " + confId, EMClient.getInstance().getCurrentUser());
        message.setAttribute("conferenceId", confId);
        message.setAttribute("password", password);
        message.setAttribute("msg_extension", "{\"inviter\":\"" + peer + "\",\"group_id\":null}");
        EMServer.send(peer, message);
        PageHost.settle(100);
        return confId;
    }

    public static void cmd(String peer, String body) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setTo(EMClient.getInstance().getCurrentUser());
        message.addBody(new EMCmdMessageBody(body));
        EMServer.send(peer, message);
        PageHost.settle(100);
    }

    /** The bodies of the CMD messages user was sent. */
    public static List<String> cmds(String user) {
        List<String> bodies = new ArrayList<>();
        for (EMMessage message : EMServer.inbox(user)) {
            if (message.getType() == EMMessage.Type.CMD) {
                bodies.add(((EMCmdMessageBody) message.getBody()).action());
            }
        }
        return bodies;
    }
}

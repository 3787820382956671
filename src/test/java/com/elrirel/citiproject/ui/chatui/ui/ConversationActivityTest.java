/*
 * These Robolectric tests cover the chat hub the page opens with goToVRMessage and the chat
 * screens it leads to. setUp starts the IM host, stores cust1 as 张三 and logs agent1 in. Messages
 * peers send through EMServer then show up as conversation rows. The hub's fragments are read by
 * index: 0 is the conversation list, 1 is the customer web page and 2 is the e-form list. Rows are
 * found by a recursive search of the list fragment's views.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.ui.IMHost;
import com.elrirel.citiproject.ui.chatui.ChatActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        launch = IMHost.start();
        IMHost.customers("cust1", "张三");
        IMHost.login("agent1", "pw");
    }

    private static WebView webOf(androidx.fragment.app.Fragment fragment) {
        // The message_web container holds the tab's WebView as its first child.
        return (WebView) ((android.view.ViewGroup) fragment.getView().findViewById(R.id.message_web)).getChildAt(0);
    }

    @Test
    public void chatHubShowsConversationsAndTheTwoWebTabs() throws Exception {
        // This one message from cust1 makes the row cust1 (1): 你好.
        EMServer.send("cust1", EMMessage.createTxtSendMessage("你好", "agent1"));
        String url = "file:///" + launch.getFilesDir() + "/www/index.html#us_customerList";
        // The URL passed to goToVRMessage is the one the customer tab loads.
        PageHost.call(LaunchActivity.webView, "goToVRMessage", "[\"{\\\"url\\\":\\\"" + url + "\\\"}\"]", 100);
        ConversationActivity hub = (ConversationActivity) PageHost.startNext(launch);
        PageHost.settle(100);
        assertTrue(PageHost.texts(hub).toString(), PageHost.texts(hub).contains("cust1 (1): 你好"));

        // tab 1: the customer page given by the page; tab 2: the e-form list
        hub.findViewById(R.id.customer_btn).performClick();
        PageHost.settle(100);
        androidx.fragment.app.Fragment[] tabs = hub.getSupportFragmentManager().getFragments().toArray(new androidx.fragment.app.Fragment[0]);
        // After customer_btn, tab 1 is visible; after list_btn, tab 2 replaces it and loads the
        // fixed e-form list URL.
        assertTrue(tabs[1].isVisible());
        assertEquals(url, shadowOf(webOf(tabs[1])).getLastLoadedUrl());
        hub.findViewById(R.id.list_btn).performClick();
        PageHost.settle(100);
        assertTrue(tabs[2].isVisible() && !tabs[1].isVisible());
        assertEquals("file:///" + launch.getFilesDir() + "/www/index.html#us_eformList", shadowOf(webOf(tabs[2])).getLastLoadedUrl());

        // a conversation opens its chat page with the customer's name
        hub.findViewById(R.id.chat_btn).performClick();
        PageHost.settle(100);
        ListView list = findList(tabs[0].getView());
        // Row 0 is cust1's conversation, the only one there, and the chat it opens is titled with
        // the stored name 张三.
        shadowOf(list).performItemClick(0);
        ChatActivity chat = (ChatActivity) PageHost.startNext(hub);
        PageHost.settle(100);
        assertTrue(PageHost.texts(chat).contains("张三"));
        assertTrue(PageHost.texts(chat).contains("cust1: 你好"));
    }

    @Test
    public void aChatWithAnUnknownPeerIsNotTitledWithTheLastPeersName() throws Exception {
        EMServer.send("cust1", EMMessage.createTxtSendMessage("你好", "agent1"));
        // cust9 has no entry in the customers table, so its chat has no stored name.
        EMServer.send("cust9", EMMessage.createTxtSendMessage("在吗", "agent1"));
        PageHost.call(LaunchActivity.webView, "goToVRMessage", "[\"{\\\"url\\\":\\\"about:blank\\\"}\"]", 100);
        ConversationActivity hub = (ConversationActivity) PageHost.startNext(launch);
        PageHost.settle(100);
        ListView list = findList(hub.getSupportFragmentManager().getFragments().get(0).getView());
        ChatActivity chat = null;
        // This opens cust1's chat and then cust9's, leaving chat as the second one. Matching the
        // id followed by a space keeps, for example, cust1 from matching a cust10 row.
        for (String peer : new String[]{"cust1", "cust9"}) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).toString().startsWith(peer + " ")) {
                    shadowOf(list).performItemClick(i);
                }
            }
            chat = (ChatActivity) PageHost.startNext(hub);
        }
        PageHost.settle(100);
        assertTrue(PageHost.texts(chat).toString(), PageHost.texts(chat).contains("cust9"));
        // The chat must show the peer's id, not the name left over from the first chat.
        assertFalse(PageHost.texts(chat).contains("张三"));
    }

    /**
     * A depth-first search that returns the first ListView under the view, or null if there is
     * none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the groups of the logged-in
// user, read from the in-process server.
package com.hyphenate.chat;

public class EMGroupManager {
    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The group, or null when it does not exist or the logged-in user is not in it. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = EMServer.group(groupId);
        String user = client.loggedInUser();
        return group != null && user != null && group.has(user) ? group : null;
    }
}

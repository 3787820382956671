// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the groups of the logged-in
// user. The in-process server holds no groups, so there are none.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** The group, or null when it does not exist or the logged-in user is not in it. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}

// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): a group, with what the app
// reads of it. The in-process server holds no groups (nothing here creates one), so
// EMGroupManager finds none. The getters hand out copies, which callers may change.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private String owner;
    private final List<String> members = new ArrayList<>();
    private final List<String> admins = new ArrayList<>();

    private EMGroup() {
    }

    public String getOwner() {
        return owner;
    }

    /** The members other than the owner. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public List<String> getAdminList() {
        return new ArrayList<>(admins);
    }
}

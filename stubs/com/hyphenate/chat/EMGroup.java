// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): a group as the server holds
// it. The getters hand out copies, which callers may change.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    final List<String> members = new ArrayList<>();
    final List<String> admins = new ArrayList<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The members other than the owner. */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized List<String> getAdminList() {
        return new ArrayList<>(admins);
    }

    public synchronized int getMemberCount() {
        return members.size() + 1;
    }

    synchronized boolean has(String user) {
        return owner.equals(user) || members.contains(user) || admins.contains(user);
    }

    synchronized List<String> everyone() {
        List<String> all = new ArrayList<>();
        all.add(owner);
        all.addAll(admins);
        for (String member : members) {
            if (!all.contains(member)) {
                all.add(member);
            }
        }
        return all;
    }
}

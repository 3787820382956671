// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): a member of a
// conference. memberName and nickName are the member's JID, "<appkey>_<user>@<domain>".
package com.hyphenate.chat;

public class EMConferenceMember {
    public String memberName;
    public String nickName;

    EMConferenceMember(String memberName, String nickName) {
        this.memberName = memberName;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return memberName;
    }
}

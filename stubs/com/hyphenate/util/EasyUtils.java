// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): helpers. A member JID has
// the form "<appkey>_<user>@<domain>[/<resource>]" (EMConferenceMember.memberName).
package com.hyphenate.util;

public class EasyUtils {
    /** "app#key_alice@easemob.com/mobile" gives "alice"; a plain name is returned as it is. */
    public static String useridFromJid(String jid) {
        if (jid == null) {
            return null;
        }
        String id = jid;
        int at = id.indexOf('@');
        if (at >= 0) {
            id = id.substring(0, at);
        }
        int underscore = id.indexOf('_');
        if (underscore >= 0) {
            id = id.substring(underscore + 1);
        }
        return id;
    }
}

// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): a conference
// attribute (key, value, action). The stand-in keeps no attributes.
package com.hyphenate.chat;

public class EMConferenceAttribute {
    public String key;
    public String value;

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

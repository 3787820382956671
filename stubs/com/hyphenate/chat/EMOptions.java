// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the options EMClient.init
// takes. The app key prefixes the member JIDs of conferences ("<appkey>_<user>@<domain>").
package com.hyphenate.chat;

public class EMOptions {
    private final String appKey = "standin#hyphenate";

    public String getAppKey() {
        return appKey;
    }
}

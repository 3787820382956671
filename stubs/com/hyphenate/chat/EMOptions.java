// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the options EMClient.init
// takes. The app key prefixes the member JIDs of conferences ("<appkey>_<user>@<domain>").
package com.hyphenate.chat;

public class EMOptions {
    private String appKey = "standin#hyphenate";
    private boolean autoLogin = true;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}

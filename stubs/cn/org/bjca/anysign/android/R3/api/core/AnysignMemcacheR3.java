// Stand-in for the BJCA AnySign SDK R3 API (not served): what a batch signature needs besides the
// core's store: the templates, one rule per template, the signature's cid, app name and channel.
package cn.org.bjca.anysign.android.R3.api.core;

import cn.org.bjca.anysign.android.R3.api.bean.TemplateList;
import cn.org.bjca.anysign.android.api.core.SignRule;

import java.util.List;

public class AnysignMemcacheR3 {
    private static AnysignMemcacheR3 instance;

    private String appName, channel;
    private TemplateList templateLists;
    private List<SignRule> mSignRules;
    private int cid;

    public static synchronized AnysignMemcacheR3 getInstance() {
        if (instance == null) {
            instance = new AnysignMemcacheR3();
        }
        return instance;
    }

    public void clearAll() {
        appName = channel = null;
        templateLists = null;
        mSignRules = null;
        cid = 0;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setTemplateLists(TemplateList templateLists) {
        this.templateLists = templateLists;
    }

    public TemplateList getTemplateLists() {
        return templateLists;
    }

    public void setmSignRules(List<SignRule> signRules) {
        this.mSignRules = signRules;
    }

    public List<SignRule> getmSignRules() {
        return mSignRules;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCid() {
        return cid;
    }
}

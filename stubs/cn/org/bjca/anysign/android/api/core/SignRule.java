// Stand-in for the BJCA AnySign SDK core (not served): where the server places a signature in the
// document, by keyword or by a rule configured on the server.
package cn.org.bjca.anysign.android.api.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRule {
    public enum SignRuleType {
        TYPE_KEY_WORD, TYPE_USE_SERVER_SIDE_CONFIG
    }

    /** Keyword rule: the keyword, the offset from it, the page and which occurrence. */
    public static class KWRule {
        public String keyword;
        public int xOffset, yOffset, page, index;

        public KWRule(String keyword, int xOffset, int yOffset, int page, int index) {
            this.keyword = keyword;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.page = page;
            this.index = index;
        }
    }

    private final SignRuleType type;
    private KWRule kwRule;
    private String serverConfigRule;

    private SignRule(SignRuleType type) {
        this.type = type;
    }

    public static SignRule getInstance(SignRuleType type) {
        return new SignRule(type);
    }

    public void setKWRule(KWRule rule) {
        this.kwRule = rule;
    }

    public void setServerConfigRule(String rule) {
        this.serverConfigRule = rule;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("type", type.name());
        if (type == SignRuleType.TYPE_KEY_WORD && kwRule != null) {
            json.put("keyword", kwRule.keyword).put("xOffset", kwRule.xOffset).put("yOffset", kwRule.yOffset)
                    .put("page", kwRule.page).put("index", kwRule.index);
        } else if (type == SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG) {
            json.put("serverConfigRule", serverConfigRule);
        }
        return json;
    }
}

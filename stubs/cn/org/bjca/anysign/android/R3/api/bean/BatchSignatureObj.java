// Stand-in for the BJCA AnySign SDK R3 API (not served): one signature applied to every template
// of a batch, with a placement rule per template.
package cn.org.bjca.anysign.android.R3.api.bean;

import cn.org.bjca.anysign.android.api.core.SignRule;

import java.util.List;

public class BatchSignatureObj extends SignatureObj {
    private final List<SignRule> mSignRules;

    public BatchSignatureObj(int cid, List<SignRule> signRules) {
        super(cid, signRules == null || signRules.isEmpty() ? null : signRules.get(0));
        this.mSignRules = signRules;
    }

    public List<SignRule> getmSignRules() {
        return mSignRules;
    }
}

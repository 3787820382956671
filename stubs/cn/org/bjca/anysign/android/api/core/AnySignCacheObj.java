// Stand-in for the BJCA AnySign SDK core (not served): a saved copy of the session store, kept
// under a business session id (SignatureAPI.saveCacheDataWithSessionId) with the key that must be
// given to read it back.
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

public class AnySignCacheObj {
    final String key;
    private final String channel;
    private final OriginalContent content;
    private final ArrayList<SignatureObj> signatureObjs;
    private final ArrayList<CommentObj> commentObjs;
    private final ArrayList<DataObj> datas;
    private final ArrayList<AnySignMemcache.Evidence> evidences;
    private final ArrayList<CachetObj> cachets;

    AnySignCacheObj(AnySignMemcache m, String key) {
        this.key = key;
        channel = m.channel;
        content = m.content;
        signatureObjs = new ArrayList<SignatureObj>(m.signatureObjs);
        commentObjs = new ArrayList<CommentObj>(m.commentObjs);
        datas = new ArrayList<DataObj>(m.datas);
        evidences = new ArrayList<AnySignMemcache.Evidence>(m.evidences);
        cachets = new ArrayList<CachetObj>(m.cachets);
    }

    void restoreTo(AnySignMemcache m) {
        m.channel = channel;
        m.content = content;
        m.signatureObjs = new ArrayList<SignatureObj>(signatureObjs);
        m.commentObjs = new ArrayList<CommentObj>(commentObjs);
        m.datas = new ArrayList<DataObj>(datas);
        m.evidences = new ArrayList<AnySignMemcache.Evidence>(evidences);
        m.cachets = new ArrayList<CachetObj>(cachets);
    }
}

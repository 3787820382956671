// Stand-in for the BJCA AnySign SDK core (not served): the in-memory store of one signing
// session: the document, the signature and comment objects with what was written on them, data,
// evidence, seals and the listener. SignatureAPI fills it; the pad (SignatureViewFactory) reads it.
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import java.util.ArrayList;

public class AnySignMemcache {

    /** evidence for a signature or comment: content (Base64) or a hash of it. */
    static class Evidence {
        int owner, index;
        String content, hash;
        DataType type;
    }

    private static AnySignMemcache instance;

    Context context;
    String channel;
    OriginalContent content;
    ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
    ArrayList<CommentObj> commentObjs = new ArrayList<CommentObj>();
    ArrayList<DataObj> datas = new ArrayList<DataObj>();
    ArrayList<Evidence> evidences = new ArrayList<Evidence>();
    ArrayList<CachetObj> cachets = new ArrayList<CachetObj>();
    OnSignatureResultListener listener;

    public static synchronized AnySignMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignMemcache();
        }
        return instance;
    }

    public ArrayList<DataObj> getDatas() {
        return datas;
    }

    public ArrayList<CommentObj> getCommentObjs() {
        return commentObjs;
    }

    public Context getContext() {
        return context;
    }

    /** the signature or comment object with this cid, or null. */
    Signature find(int cid) {
        for (Signature s : signatureObjs) {
            if (s.Cid == cid) return s;
        }
        for (Signature s : commentObjs) {
            if (s.Cid == cid) return s;
        }
        return null;
    }

    DataObj findData(int cid) {
        for (DataObj d : datas) {
            if (d.getCid() == cid) return d;
        }
        return null;
    }

    void clear() {
        channel = null;
        content = null;
        signatureObjs.clear();
        commentObjs.clear();
        datas.clear();
        evidences.clear();
        cachets.clear();
        listener = null;
    }
}

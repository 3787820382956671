// Stand-in for the BJCA AnySign SDK core (not served): the signing API. It keeps the document,
// the signature and comment objects, evidence and data in AnySignMemcache; showSignatureDialog /
// showCommentDialog open SignatureActivity with the pad for a cid, whose OK/cancel reach the
// listener; genSignRequest builds the datagram (JSON) from the document, the objects, their
// signers, rules, images and evidence. The real SDK encrypts the datagram for the server's
// certificate; this one makes no key and names the algorithm (AnySignBuild.Default_Cert_EncAlg).
// Results: 0 for success, else an ErrorCode or one of the codes below.
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.bean.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.R3.api.exceptions.ErrorCode;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignBjcaSingleInputApiNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SignatureAPI {
    /** a required (nessesary) object has not been written yet. */
    public static final int EC_NOT_WRITTEN = 301000201;
    /** no session saved under that id, or another key. */
    public static final int EC_NO_SESSION = 301000202;

    private static final HashMap<String, AnySignCacheObj> sessions = new HashMap<String, AnySignCacheObj>();

    private final AnySignMemcache m = AnySignMemcache.getInstance();

    public SignatureAPI(Context context) {
        m.clear();
        m.context = context;
    }

    public int setChannel(String channel) {
        m.channel = channel;
        return 0;
    }

    public int setOrigialContent(OriginalContent content) {
        if (content == null || content.content == null) return ErrorCode.EC_NO_TEMPLATE_DATA;
        if (!ContextID.isTemplateTypeID(content.type)) return ErrorCode.EC_UNKNOWN_TEMPLATE_TYPE;
        m.content = content;
        putData(new DataObj(content.type, b64(content.content), null));
        return 0;
    }

    public int addSignatureObj(SignatureObj obj) {
        if (!ContextID.isSingleInput(obj.Cid)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        m.signatureObjs.remove(m.find(obj.Cid));
        m.signatureObjs.add(obj);
        return 0;
    }

    public int addCommentObj(CommentObj obj) {
        if (!ContextID.isMassInput(obj.Cid)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        m.commentObjs.remove(m.find(obj.Cid));
        m.commentObjs.add(obj);
        return 0;
    }

    public int addPicAttach(int cid, byte[] data, DataType type) {
        if (!ContextID.isAttachment(cid)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        putData(new DataObj(cid, b64(data), type));
        return 0;
    }

    public int addDataObj(DataObj obj) {
        putData(obj);
        return 0;
    }

    public int addEvidence(int ownerCid, int index, byte[] content, DataType type) {
        return evidence(ownerCid, index, b64(content), null, type);
    }

    public int addEvidenceHash(int ownerCid, int index, String hash, DataType type) {
        return evidence(ownerCid, index, null, hash, type);
    }

    public void addChachetObj(CachetObj obj) {
        m.cachets.add(obj);
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        m.listener = listener;
    }

    public int showSignatureDialog(int cid) {
        return show(cid, m.signatureObjs, "sps");
    }

    /** opens the same pad; face detection and saving the camera's pictures need a camera. */
    public int showSignatureDialog(int cid, boolean openCamera, boolean openFaceDetection, boolean savePicData) {
        return showSignatureDialog(cid);
    }

    public int showCommentDialog(int cid) {
        return show(cid, m.commentObjs, "sds");
    }

    /** 0 when every object marked nessesary has been written. */
    public int isReadyToGen() {
        for (Signature s : all()) {
            if (s.nessesary && s.getSignature() == null) return EC_NOT_WRITTEN;
        }
        return 0;
    }

    public Object genSignRequest() {
        try {
            return datagram(m.content, null, -1).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** one datagram per template of the batch, each with the batch's rule for that template. */
    public Object getBatchSignRequest(AnysignMemcacheR3 batch) {
        ArrayList<String> list = new ArrayList<String>();
        TemplateList templates = batch.getTemplateLists();
        List<SignRule> rules = batch.getmSignRules();
        try {
            for (int i = 0; templates != null && i < templates.getSize(); i++) {
                SignRule rule = rules == null || rules.isEmpty() ? null : rules.get(Math.min(i, rules.size() - 1));
                JSONObject d = datagram(templates.get(i), rule, batch.getCid());
                list.add(d.put("appName", batch.getAppName()).put("channel", batch.getChannel()).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public Bitmap getSignatureBitmap(int cid) {
        return ContextID.isSingleInput(cid) && m.find(cid) != null ? m.find(cid).getSignature() : null;
    }

    public Bitmap getCommentBitmap(int cid) {
        return ContextID.isMassInput(cid) && m.find(cid) != null ? m.find(cid).getSignature() : null;
    }

    public int saveCacheDataWithSessionId(String sessionId, String key) {
        sessions.put(sessionId, new AnySignCacheObj(m, key));
        return 0;
    }

    public int readCacheDataWithSessionId(String sessionId, String key) {
        AnySignCacheObj saved = sessions.get(sessionId);
        if (saved == null || (saved.key == null ? key != null : !saved.key.equals(key))) return EC_NO_SESSION;
        saved.restoreTo(m);
        return 0;
    }

    public int deleteCacheDataWithSessionId(String sessionId) {
        return sessions.remove(sessionId) != null ? 0 : EC_NO_SESSION;
    }

    /** removes the sessions saved under ids that start with this one. */
    public int deleteCacheDataWithSubSessionId(String subSessionId) {
        int removed = 0;
        for (Iterator<String> it = sessions.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(subSessionId)) {
                it.remove();
                removed++;
            }
        }
        return removed > 0 ? 0 : EC_NO_SESSION;
    }

    public boolean hasBufferedRecord(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    /** forgets the session and closes an open pad. */
    public void resetAPI() {
        m.clear();
        BJCAAnySignBjcaSingleInputApiNew.finishMyActivity();
    }

    public void setContext(Context context) {
        m.context = context;
    }

    /** forgets what was written for a signature or comment, or the data kept under the cid. */
    public void deleteData(int cid) {
        Signature s = m.find(cid);
        if (s != null) {
            s.setSignature(null);
            s.track = null;
        } else {
            m.datas.remove(m.findData(cid));
        }
    }

    public String getAPIVersion() {
        // This stub returns a fixed text here, not the version of the AnySign SDK that the SDK's
        // own method reports, so nothing should parse it or compare it as an SDK version.
        return "AnySign stand-in 1.0";
    }

    private int show(int cid, List<? extends Signature> objs, String type) {
        Signature s = m.find(cid);
        if (s == null || !objs.contains(s)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        Intent intent = new Intent(m.context, SignatureActivity.class).putExtra("index", cid).putExtra("type", type);
        if (!(m.context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m.context.startActivity(intent);
        return 0;
    }

    private int evidence(int ownerCid, int index, String content, String hash, DataType type) {
        if (m.find(ownerCid) == null) return ErrorCode.EC_WRONG_CONTEXT_ID;
        AnySignMemcache.Evidence e = new AnySignMemcache.Evidence();
        e.owner = ownerCid;
        e.index = index;
        e.content = content;
        e.hash = hash;
        e.type = type;
        m.evidences.add(e);
        return 0;
    }

    private void putData(DataObj obj) {
        m.datas.remove(m.findData(obj.getCid()));
        m.datas.add(obj);
    }

    private ArrayList<Signature> all() {
        ArrayList<Signature> all = new ArrayList<Signature>(m.signatureObjs);
        all.addAll(m.commentObjs);
        return all;
    }

    private JSONObject datagram(OriginalContent doc, SignRule rule, int ruleCid) throws JSONException {
        JSONObject d = new JSONObject().put("channel", m.channel).put("encAlg", AnySignBuild.Default_Cert_EncAlg);
        if (doc != null) {
            d.put("template", new JSONObject().put("type", doc.type).put("businessId", doc.businessId)
                    .put("templateSerial", doc.templateSerial).put("content", b64(doc.content)));
        }
        JSONArray signatures = new JSONArray(), comments = new JSONArray(), datas = new JSONArray();
        for (SignatureObj s : m.signatureObjs) {
            signatures.put(object(s, s.Cid == ruleCid && rule != null ? rule : s.SignRule));
        }
        for (CommentObj c : m.commentObjs) {
            comments.put(object(c, c.Cid == ruleCid && rule != null ? rule : c.SignRule).put("commitment", c.commitment));
        }
        for (DataObj o : m.datas) {
            if (!ContextID.isTemplateTypeID(o.getCid())) {
                datas.put(new JSONObject().put("cid", o.getCid()).put("type", o.type == null ? null : o.type.name()).put("data", o.getData()));
            }
        }
        return d.put("signatures", signatures).put("comments", comments).put("datas", datas);
    }

    private JSONObject object(Signature s, SignRule rule) throws JSONException {
        JSONObject o = new JSONObject().put("cid", s.Cid).put("nessesary", s.nessesary);
        if (s.Signer != null) {
            o.put("signer", new JSONObject().put("name", s.Signer.UName).put("idNumber", s.Signer.IDNumber)
                    .put("cardType", s.Signer.CardType == null ? null : s.Signer.CardType.name()));
        }
        if (rule != null) o.put("signRule", rule.toJson());
        Bitmap image = s.getSignature();
        if (image != null && !image.isRecycled()) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            o.put("image", b64(png.toByteArray()));
        }
        o.put("track", s.track);
        JSONArray evidence = new JSONArray();
        for (AnySignMemcache.Evidence e : m.evidences) {
            if (e.owner == s.Cid) {
                evidence.put(new JSONObject().put("index", e.index).put("type", e.type == null ? null : e.type.name())
                        .put("content", e.content).put("hash", e.hash));
            }
        }
        return o.put("evidence", evidence);
    }

    private static String b64(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

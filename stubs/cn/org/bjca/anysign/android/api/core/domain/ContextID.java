// Stand-in for the BJCA AnySign SDK core (not served): what kind of object a context id (cid)
// names. Signature and comment ranges follow the SDK's callers (SignatureR3Core: "[20,39] or
// [200,399]"); the others are this stand-in's choice: template types 10..19 (the callers use 12),
// private evidence 40..49/400..499, attachments 50..59/500..599 (the old app photographs cid 50).
package cn.org.bjca.anysign.android.api.core.domain;

public class ContextID {

    private static boolean in(int cid, int from) {
        return (cid >= from && cid <= from + 9) || (cid >= from * 10 && cid <= from * 10 + 99);
    }

    public static boolean isSingleInput(int cid) {
        return in(cid, 20);
    }

    public static boolean isMassInput(int cid) {
        return in(cid, 30);
    }

    public static boolean isPriEvidence(int cid) {
        return in(cid, 40);
    }

    public static boolean isAttachment(int cid) {
        return in(cid, 50);
    }

    public static boolean isTemplateTypeID(int cid) {
        return cid >= 10 && cid <= 19;
    }
}

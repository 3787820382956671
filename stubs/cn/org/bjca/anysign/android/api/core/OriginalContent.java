// Stand-in for the BJCA AnySign SDK core (not served): the document (template) being signed.
package cn.org.bjca.anysign.android.api.core;

public class OriginalContent {
    public int type;
    public byte[] content;
    public String businessId;
    public String templateSerial;

    public OriginalContent(int type, byte[] content, String businessId) {
        this(type, content, businessId, null);
    }

    public OriginalContent(int type, byte[] content, String businessId, String templateSerial) {
        this.type = type;
        this.content = content;
        this.businessId = businessId;
        this.templateSerial = templateSerial;
    }
}

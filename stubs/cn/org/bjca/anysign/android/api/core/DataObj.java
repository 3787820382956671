// Stand-in for the BJCA AnySign SDK core (not served): data carried in the datagram under a cid
// (the template content, picture attachments, other data), kept as Base64.
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.DataType;

public class DataObj {
    private final int cid;
    private String data;
    DataType type;

    public DataObj(int cid, String data, DataType type) {
        this.cid = cid;
        this.data = data;
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

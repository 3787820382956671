// Stand-in for the BJCA AnySign SDK's writing engine (not served): what the signature pad needs
// to know of a signature object (SignatureObj.getWriteObj).
package cn.org.bjca.anysign.core;

public class BJCAAnySignSignatureObj {
    public String signName;
    public boolean enableSignatureRecording;
    public int penColor;
    public String title;
    public int titleSpanFromOffset;
    /** the last character of the span (inclusive); 0 for no span. */
    public int titleSpanToOffset;
    public float penSize;
    public String distinguishErrorText;
    public boolean isdistinguish;
}

// Stand-in for the BJCA AnySign SDK core (not served): what signature and comment objects share:
// the box id, placement rule, signer, pen, and the image written on the pad.
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Signature {
    public int Cid;
    public SignRule SignRule;
    public Signer Signer;
    public int penColor = Color.BLACK;
    /** stroke width in px; 0 or less uses the pad's own width. */
    public float penSize;
    public boolean isdistinguish;
    public boolean nessesary;
    public boolean antialias = true;
    public boolean IsTSS;

    private Bitmap signature;
    /** the strokes as points "x,y,ms;..." with "|" between strokes, when recording is on. */
    String track;

    public int getCid() {
        return Cid;
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    public Bitmap getSignature() {
        return signature;
    }
}

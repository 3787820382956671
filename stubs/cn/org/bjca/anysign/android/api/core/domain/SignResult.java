// Stand-in for the BJCA AnySign SDK core (not served): what a pad hands back on OK.
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {
    /** cid of the signature or comment object that was written. */
    public int signIndex;
    /** the strokes as drawn, cropped to the ink. */
    public Bitmap signature;

    public SignResult(int signIndex, Bitmap signature) {
        this.signIndex = signIndex;
        this.signature = signature;
    }
}

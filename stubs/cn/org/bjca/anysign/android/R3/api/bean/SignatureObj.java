// Stand-in for the BJCA AnySign SDK R3 API (not served): the R3 facade's settings for one
// signature (cid 20-29/200-299) or comment (30-39/300-399) box, copied by SignatureR3Core onto
// the core's SignatureObj or CommentObj.
package cn.org.bjca.anysign.android.R3.api.bean;

import cn.org.bjca.anysign.android.R3.api.core.MassInputType;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.Signer;

public class SignatureObj {
    /** options of the signature pad's camera. */
    public static class Parameters {
        public boolean openFaceDetection;
        public boolean savePicData;

        public boolean getOpenFaceDetection() {
            return openFaceDetection;
        }

        public boolean getSavePicData() {
            return savePicData;
        }
    }

    public int Cid;
    public Signer Signer;
    public SignRule SignRule_2;
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    public boolean antialias = true;
    public boolean IsTSS;
    public int penColor;
    public int single_dialog_width;
    public int single_dialog_height;
    public float single_width;
    public float single_height;
    public boolean nessesary;
    public String commitment;
    public MassInputType mass_dlg_type;
    public int mass_word_height;
    public int mass_word_width;
    public int mass_words_in_single_line;

    public SignatureObj(int cid, SignRule signRule) {
        this.Cid = cid;
        this.SignRule_2 = signRule;
    }
}

// Stand-in for the BJCA AnySign SDK core (not served): a comment (批注) the signer copies out by
// hand, e.g. a commitment text.
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

public class CommentObj extends Signature {
    public String commitment;
    public CommentInputType mass_dlg_type = CommentInputType.Normal;
    public int mass_word_height;
    public int mass_word_width;
    public int mass_words_in_single_line;
    public int editBarTextSize;
    public int editBarTextColor;
    public int currentEditBarTextSize;
    public int currentEditBarTextColor;
    public String distinguishErrorText;
    /** shows the commitment faintly on the pad to be written over. */
    public boolean isShowBgText;

    public CommentObj(int cid, SignRule signRule, Signer signer) {
        this.Cid = cid;
        this.SignRule = signRule;
        this.Signer = signer;
    }
}

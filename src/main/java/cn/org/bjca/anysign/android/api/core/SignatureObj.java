/*
 * Per-box signature settings layered on Signature: canvas size, recording, camera and face
 * detection options, watermark title and recognition error text. getWriteObj copies only the
 * fields the writing side needs into a BJCAAnySignSignatureObj. The size, camera and evidence
 * fields are not part of that copy.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.SignInputType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

public class SignatureObj extends Signature {
	/**
	 * Transient, so standard Java serialization skips this runtime handle.
	 */
	public transient BJCAAnySignAbsSingleInputApi customSignature;

	/**
	 *  签名框默认宽(px)
	 */
	private static final int DEFAULT_SINGLE_WIDTH=150;
	/**
	 *  签名框默认高(px)
	 */
	private static final int DEFAULT_SINGLE_HEIGHT=120; 
	/**
	 *  签名框默认屏幕宽(px)
	 */
	private static final int DEFAULT_DIALOG_WIDTH=800;
	/**
	 *  签名框默认屏幕高(px)
	 */
	private static final int DEFAULT_DIALOG_HEIGHT=600;
	
	/**
	 * 签名框默认屏幕宽(px) 已过时
	 */
	@Deprecated
	public int single_dialog_width = DEFAULT_DIALOG_WIDTH;
	/**
	 * 签名框默认屏幕高(px) 已过时
	 */
	@Deprecated
	public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;
	
	/**
	 * 指定签名框宽度
	 *  <p>
	 *  默认为150
	 *  </p>     
	 */
	public float single_width = DEFAULT_SINGLE_WIDTH;


	/**
	 * 指定签名框高度
	 * <p>默认为120</p>
	 */
	public float single_height = DEFAULT_SINGLE_HEIGHT;
	
	/**
	 * 是否开启签名录制功能
	 */
	public boolean enableSignatureRecording = false;
	
	/**
	 * 是否开启摄像头
	 */
	public boolean openCamera=false;
	
	/**
	 * 是否开启人脸识别
	 */
	public boolean openFaceDetection=false;
	
	public boolean isAddEvidence = true;
	
	/**
	 * 签名板类型
	 */
	protected SignInputType sign_dlg_type = SignInputType.Normal;
	
	/**
	 * 自定义文字识别错误提醒，默认为"识别失败"
	 */
	public String distinguishErrorText = "识别失败";
	
	/**
	 * 签名水印标题，为空时不写入
	 */
	public String title;
	
	/**
	 * 签名水印标题跨字体起始下标
	 */
	public int titleSpanFromOffset;
	
	/**
	 * 签名水印标题跨字体结束下标，大于0时才写入起止下标
	 */
	public int titleSpanToOffset;
	
	/**
	 * Fills the identity fields inherited from Signature: box id, placement rule and signer.
	 */
	public SignatureObj(int cid, SignRule signRule, Signer signer){
		super();
		this.Cid = cid;
		this.SignRule = signRule;
		this.Signer = signer;
	}
	
	/**
	 * Reads from the argument, not from this, so a.getWriteObj(b) copies b's settings; the
	 * argument's Signer must be non-null.
	 */
	public BJCAAnySignSignatureObj getWriteObj(SignatureObj signobj){
		BJCAAnySignSignatureObj sign = new BJCAAnySignSignatureObj();
		sign.signName = signobj.Signer.UName;
		sign.enableSignatureRecording = signobj.enableSignatureRecording;
		sign.penColor = signobj.penColor;
        // The title is copied only when it is non-null and non-empty; otherwise the target keeps
        // its own default.
        if(!("").equals(signobj.title)&&signobj.title!=null){
        	sign.title = signobj.title;
        }
        // The offsets travel as a pair and only when the end offset is positive. For example, from
        // 2 with to 0 copies neither value.
        if(signobj.titleSpanToOffset>0){
        	sign.titleSpanFromOffset = signobj.titleSpanFromOffset;
        	sign.titleSpanToOffset = signobj.titleSpanToOffset;
        }
		sign.penSize = signobj.penSize;
		sign.distinguishErrorText = signobj.distinguishErrorText;
		sign.isdistinguish = signobj.isdistinguish;
		return sign;
	}
}

/*
 * Wraps one SignatureAPI and one SignPluginAPI behind an R3-style facade that collects templates,
 * signature and comment objects, evidence and media, then shows input dialogs and builds the
 * upload request. Either constructor must run first: it creates both underlying objects, wipes the
 * shared AnysignMemcacheR3 singleton and sets isInitialized, which almost every public method
 * checks. A typical flow is setTemplate or setTemplates, then addSignatureObj or
 * addBatchSignatureObj, then showInputDialog, isReadyToUpload and getUploadDataGram. Whether
 * setTemplates was called decides if the upload datagram is a single String or an ArrayList.
 * Session methods save, restore and delete the underlying API's cached state by session id.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.bean.BatchSignatureObj;
import cn.org.bjca.anysign.android.R3.api.bean.TemplateList;
import cn.org.bjca.anysign.android.R3.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R3.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DocumentNotSpecifiedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;

import java.util.ArrayList;

public class SignatureR3Core {


	/**
	 * Kept from the constructor; takePictureEvidence tests it for being an Activity, and
	 * setContext does not replace it.
	 */
	private Context mContext ;

	/**
	 * Set true only by the constructors and cleared by reset(), so after reset() the guarded
	 * methods throw or return false or null until a new instance is built.
	 */
	private boolean isInitialized = false ;

	/**
	 * Process-wide singleton shared with every other instance; each constructor clears it, so
	 * creating a second core discards batch templates and rules held for the first.
	 */
	private AnysignMemcacheR3 memcacheR3;
	
	/**
	 * Stored by addMediaObj; startMediaRecording reads its max_duration, so addMediaObj must be
	 * called before recording.
	 */
	private MediaObj mediaObj ;
	
	/**
	 * Stored by addPhotoObj; takePicture does nothing and returns false while it is null.
	 */
	private PhotoObj photoObj ;

	/**
	 * Channel used when the two-argument constructor is chosen; it is also written to memcacheR3
	 * by setTemplates.
	 */
	private String mChannel = "999999";
	
	private int animation_id = 0 ;
	
	private SignatureAPI api ;
	
	private SignPluginAPI pluginCore ;
	
	private String mAppName ;
	
	/**
	 * Holds the adapter from this instance's most recent setOnSignatureResultListener call.
	 */
	private OnSignatureResultListener miniCoreListener ;
	
	private cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener mListenerInternal ;
	
	/**
	 * Set by setTemplates and not cleared by reset(); it switches getUploadDataGram to the batch
	 * request path.
	 */
	private boolean isBatchSignature = false;

	/**
	 * Builds the underlying API objects with the given context, applies the default channel,
	 * clears the shared R3 cache and marks the instance ready; appName is stored unchecked and may
	 * be null.
	 */
	public SignatureR3Core(Context context, String appName) throws IllegalArgumentException {
		if(context == null){
			throw new IllegalArgumentException("Argument context must not be null.");
		}
		mContext  = context ;
			
		mAppName = appName ;
				
		api = new SignatureAPI(context) ;
		
		pluginCore = new SignPluginAPI(context) ;
		
		api.setChannel(mChannel);
		
		memcacheR3 = AnysignMemcacheR3.getInstance() ;
		memcacheR3.clearAll();
		
		isInitialized = true ;
		
	}

	/**
	 * Same setup as the two-argument constructor, but rejects a null or empty channel and uses it
	 * for both the field and the underlying API.
	 */
	public SignatureR3Core(Context context, String appName, String channel) throws IllegalArgumentException {
		if(context == null){
			throw new IllegalArgumentException("Argument context must not be null.");
		}else if(channel == null || channel.length() == 0){
			throw new IllegalArgumentException("Argument channel must not be null or empty.");
		}
		
		mContext = context ;
		mAppName = appName ;
		mChannel = channel;
				
		api = new SignatureAPI(context) ;
		
		pluginCore = new SignPluginAPI(context) ;
		
		api.setChannel(channel);
		
		memcacheR3 = AnysignMemcacheR3.getInstance() ;
		memcacheR3.clearAll();
		
		isInitialized = true ;

	}

	
	/**
	 * Wraps the content and business id in an OriginalContent and returns the underlying API's
	 * result code; empty content or an empty business id is rejected before any call.
	 */
	public int setTemplate(int template_type, byte[] contentUtf8, String businessId) throws WrongContextIdException, DataFormErrorException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		if(contentUtf8 == null || contentUtf8.length == 0 || businessId == null || businessId.length() == 0) {
			throw new DataFormErrorException("contentUtf8 or businessId can not be null or empty.") ;
		}
		return api.setOrigialContent(new OriginalContent(template_type, contentUtf8, businessId));
	}

	
	/**
	 * Same as the three-argument form, but also passes template_serial, which is not checked for
	 * null or empty here.
	 */
	public int setTemplate(int template_type, byte[] contentUtf8, String businessId, String template_serial) throws WrongContextIdException, DataFormErrorException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		if(contentUtf8 == null || contentUtf8.length == 0 || businessId == null || businessId.length() == 0) {
			throw new DataFormErrorException("contentUtf8 or businessId can not be null or empty.") ;
		}
		
		return api.setOrigialContent(new OriginalContent(template_type, contentUtf8, businessId, template_serial));

	}
	
	/**
	 * Switches the instance to batch mode and hands the list, app name and channel to the R3
	 * cache; nothing goes to the underlying API here, and 0 is returned whenever validation
	 * passes.
	 */
	public int setTemplates(TemplateList templates) throws DataFormErrorException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		if(templates == null || templates.getSize() == 0) {
			throw new DataFormErrorException("parameter TemplateList can't be null or empty.");
		}
		isBatchSignature = true;
		
		memcacheR3.setAppName(mAppName);
		memcacheR3.setChannel(mChannel);
		memcacheR3.setTemplateLists(templates);
		
		return 0;
	}


	/**
	 * Always builds a single-signature SignatureObj with a fixed default Signer and the title span
	 * offsets start and end, leaving context-id validation to the underlying addSignatureObj.
	 */
	public int addSignatureObj(int context_id,SignRule signRule,String title,int start,int end)
			throws WrongContextIdException, BadFormatException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		Signer signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
		SignatureObj obj = new SignatureObj(context_id,signRule,signer);
		obj.title = title ;
		obj.titleSpanFromOffset = start ;
		obj.titleSpanToOffset = end ;

		return api.addSignatureObj(obj);
	}
	
	public int addSignatureObj(int context_id,SignRule signRule,String commitment)
			throws WrongContextIdException, BadFormatException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		// Only mass-input ids are accepted; any other id returns the fixed code 31000406 instead
		// of throwing.
		if(ContextID.isMassInput(context_id)){
			Signer signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
			CommentObj obj = new CommentObj(context_id,signRule,signer);
			obj.commitment = commitment ;
			return api.addCommentObj(obj);
		}
		
		return 31000406;
	}
	
	/**
	 * 添加单组或多组签名对象
	 */
	public int addSignatureObj(cn.org.bjca.anysign.android.R3.api.bean.SignatureObj obj)
			throws WrongContextIdException, BadFormatException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		// Single-input ids are tried first. A missing Signer is replaced by the fixed default and
		// written back into the caller's obj, so the caller sees it afterwards.
		if(ContextID.isSingleInput(obj.Cid)) {
			if(obj.Signer == null){
				obj.Signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
			}
			
			SignatureObj signatureObj = new SignatureObj(obj.Cid, obj.SignRule_2, obj.Signer);
			signatureObj.title = obj.title;
			signatureObj.titleSpanFromOffset = obj.titleSpanFromOffset ;
			signatureObj.titleSpanToOffset = obj.titleSpanToOffset ;
			signatureObj.antialias = obj.antialias ;
			signatureObj.IsTSS = obj.IsTSS;
			signatureObj.penColor = obj.penColor;
			signatureObj.single_dialog_height = obj.single_dialog_height;
			signatureObj.single_dialog_width = obj.single_dialog_width;
			signatureObj.single_height = obj.single_height;
			signatureObj.single_width = obj.single_width;
			signatureObj.nessesary = obj.nessesary;
			
			return api.addSignatureObj(signatureObj);
		}
		
		if(ContextID.isMassInput(obj.Cid)){
			if(obj.Signer == null){
				obj.Signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
			}
			CommentObj commentObj = new CommentObj(obj.Cid, obj.SignRule_2, obj.Signer);
			commentObj.antialias = obj.antialias ;
			commentObj.commitment = obj.commitment ;
			commentObj.IsTSS = obj.IsTSS;
			// MassInputType is mapped to CommentInputType by matching name; any other value leaves
			// commentObj's own default dialog type.
			if(obj.mass_dlg_type == MassInputType.Scrollable){
				commentObj.mass_dlg_type = CommentInputType.Scrollable;
			} else if(obj.mass_dlg_type == MassInputType.Normal){
				commentObj.mass_dlg_type = CommentInputType.Normal;
			} else if(obj.mass_dlg_type == MassInputType.WhiteBoard){
				commentObj.mass_dlg_type = CommentInputType.WhiteBoard;
			}
			commentObj.mass_word_height = obj.mass_word_height;
			commentObj.mass_word_width = obj.mass_word_width;
			commentObj.mass_words_in_single_line = obj.mass_words_in_single_line;
			commentObj.nessesary = obj.nessesary;
			commentObj.penColor = obj.penColor;
			
			return api.addCommentObj(commentObj);
		}
		
		// An id that is neither single nor mass input returns 31000406 rather than throwing,
		// unlike addBatchSignatureObj.
		return 31000406;
	}

	public int addBatchSignatureObj(BatchSignatureObj obj)throws WrongContextIdException, BadFormatException, RuntimeException{	
		
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		if(obj == null || obj.getmSignRules() == null || obj.getmSignRules().size() == 0 ){
			throw new RuntimeException("BatchSignatureObj is null.");				
		}
		
		// The whole rule list and Cid go to the R3 cache, which getUploadDataGram's batch path
		// passes to getBatchSignRequest; the underlying API receives only the first rule below.
		memcacheR3.setmSignRules(obj.getmSignRules());
		memcacheR3.setCid(obj.Cid);
		
		if(ContextID.isSingleInput(obj.Cid)) {
			if(obj.Signer == null){
				obj.Signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
			}

			// Only get(0) is used to register the object, so with rules [r1, r2, r3] the dialog is
			// configured by r1 while all three remain in the cache.
			SignatureObj signatureObj = new SignatureObj(obj.Cid, obj.getmSignRules().get(0), obj.Signer);
			signatureObj.single_width = obj.single_width ;
			signatureObj.single_height = obj.single_height ;
			signatureObj.single_dialog_width = obj.single_dialog_width ;
			signatureObj.single_dialog_height = obj.single_dialog_height ;
			signatureObj.penColor = obj.penColor ;
			signatureObj.IsTSS = obj.IsTSS ;
			signatureObj.antialias = obj.antialias ;
			signatureObj.titleSpanToOffset = obj.titleSpanToOffset ;
			signatureObj.titleSpanFromOffset = obj.titleSpanFromOffset ;
			signatureObj.nessesary =obj.nessesary ;
			
			return api.addSignatureObj(signatureObj);		
		}
		if(ContextID.isMassInput(obj.Cid)){
			// Unlike addSignatureObj, the batch mass-input path requires a non-empty commitment
			// and throws BadFormatException otherwise.
			if(obj.commitment == null || obj.commitment.length() == 0){
				throw new BadFormatException("could not add multi-sign object, please set commitment first.");			
			}
			if(obj.Signer == null){
				obj.Signer = new Signer("李明","111111111111111111",Signer.SignerCardType.TYPE_IDENTITY_CARD);
			}

			CommentObj commentObj = new CommentObj(obj.Cid,obj.getmSignRules().get(0), obj.Signer);
			commentObj.antialias = obj.antialias ;
			commentObj.commitment = obj.commitment ;
			commentObj.IsTSS = obj.IsTSS;
			if(obj.mass_dlg_type == MassInputType.Scrollable){
				commentObj.mass_dlg_type = CommentInputType.Scrollable;
			} else if(obj.mass_dlg_type == MassInputType.Normal){
				commentObj.mass_dlg_type = CommentInputType.Normal;
			} else if(obj.mass_dlg_type == MassInputType.WhiteBoard){
				commentObj.mass_dlg_type = CommentInputType.WhiteBoard;
			}
			commentObj.mass_word_height = obj.mass_word_height;
			commentObj.mass_word_width = obj.mass_word_width;
			commentObj.mass_words_in_single_line = obj.mass_words_in_single_line;
			commentObj.nessesary = obj.nessesary;
			commentObj.penColor = obj.penColor;
			return api.addCommentObj(commentObj);		
		}
		
		// Ids outside both single and mass input raise WrongContextIdException here, with the id
		// in the message.
		throw new WrongContextIdException(String.format("obj.context_id=%d is illigal, expect value ∈ [20,39] or [200,399]", obj.Cid));
	}

	
	/**
	 * @param owner_cid 作为evidence owner 的cid
	 * @param index 证据序号
	 * @param evidenceType type of evidence
	 * @param content 证据内容
	 * @param saveOrignal 为 true 时作为图片附件添加，否则作为证据添加
	 * **/
	public int setEvidence(int owner_cid,int index,BioType evidenceType,byte[] content,boolean saveOrignal,int context_id_if_save_orignal) throws WrongContextIdException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		
		// Picks the media type from the evidence kind: photo and location kinds become IMAGE_PNG,
		// the two video kinds MEDIA_MP4 and the two sound kinds MEDIA_WAVE; any other BioType
		// leaves dataType null and it is passed on as is.
		DataType dataType = null ;
		switch (evidenceType) {
		case FACE_PHOTO_OF_SIGNER:
		case SIGNER_OTHER_CERTIFICATES:
		case SIGNATURE_ACTION_PHOTO:
		case SIGNATURE_SITE_ENVIRONMENT_PHOTO:
		case OTHER_PHOTO:
		case OTHER_TYPES_OF_EVIDENCE:
		case PHOTO_SIGNER_IDENTITY_CARD_FRONT:
		case PHOTO_SIGNER_IDENTITY_CARD_BACK:
		case CURRENT_SIGNER_POSITION:
			dataType = DataType.IMAGE_PNG ;
			break;
		case VIDEO_SIGNER_ACTIVE:
		case VIDEO_SIGNER_ACTIVE_OTHER:
			dataType = DataType.MEDIA_MP4 ;
			break;

		case SOUND_SIGNER_RETELL:
		case SOUND_SIGNER_OTHER:
			dataType = DataType.MEDIA_WAVE ;
			break;
		default:
			break;
		}
		
		// When saveOrignal is true the content is stored as a picture attachment keyed by index
		// alone, so owner_cid only matters on the evidence path.
		if(saveOrignal){
			
			return api.addPicAttach(index, content, dataType);
		}
		else
			return api.addEvidence(owner_cid, index, content, dataType);
	}

	/**
	 * @param obj 数据对象
	 * @return 0 success ，other failed
	 */

	public int addDataObj(cn.org.bjca.anysign.android.api.core.DataObj obj)throws WrongContextIdException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		// Passes the object straight to the underlying API; the result code is 0 on success as
		// documented above.
		return api.addDataObj(obj);
	}
	
	/**
	 * Maps a DataType to a MIME-style string, falling back to "image/png" for any type not listed;
	 * for example MEDIA_3GP gives "media/3gp" and IMAGE_JPEG gives "image/jpeg".
	 */
	private String findDataFormat(DataType dataType){
		String format = "image/png" ;
		switch (dataType) {
		case IMAGE_PNG:
			format = "image/png" ;
			break;
		case IMAGE_JPEG:
			format = "image/jpeg" ;
			break;
		case IMAGE_GIF:
			format = "image/gif" ;
			break;

		case MEDIA_AU:
			format = "media/au" ;
			break;
		case MEDIA_AIFF:
			format = "media/aiff" ;
			break;
		case MEDIA_WAVE:
			format = "media/wave" ;
			break;
		case MEDIA_MIDI:
			format = "media/midi" ;
			break;

		case MEDIA_MP4:
			format = "media/mp4" ;
			break;
		case MEDIA_M4V:
			format = "media/m4v" ;
			break;
		case MEDIA_3G2:
			format = "media/3g2" ;
			break;
		case MEDIA_3GP2:
			format = "media/3gp2" ;
			break;
		case MEDIA_3GP:
			format = "media/3gp" ;
			break;
		case MEDIA_3GPP:
			format = "media/3gpp" ;
			break;
		default:
			break;
		}
		return format;
	}
	
	/**
	 * 其它数据采集
	 * @throws BadFormatException 
	 * @throws WrongContextIdException 
	 */

	public void addMediaObj(MediaObj obj) throws WrongContextIdException, BadFormatException, RuntimeException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		// Only stores the object; recording reads it later, and a second call replaces the first.
		mediaObj = obj ;
	}
	
	/**
	 * 拍照
	 * @param obj
	 * @throws BadFormatException 
	 * @throws WrongContextIdException 
	 */

	public void addPhotoObj(PhotoObj obj) throws WrongContextIdException, BadFormatException{
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		// Only stores the object for takePicture; a later call replaces it.
		photoObj = obj ;
	}

	/**
	 * 添加印章
	 */

	public void addChachetObj(CachetObj obj){
		if(isInitialized == false) {
			throw new RuntimeException("api is not initialized.Please initialize the construction method.") ;
		}
		
		// Forwards the cachet to the underlying API without checking or returning a result.
		api.addChachetObj(obj);
	}

	/**
	 * 添加签名回调
	 */
	protected void setOnSignatureResultListenerInternal(cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener listener){
		// Only stores the listener; nothing in this class reads it back.
		mListenerInternal = listener ;
	}
	/**
	 * 添加签名回调
	 */

	public void setOnSignatureResultListener(final cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener listener){
		// Adapts the underlying listener to the R3 one: a SignResult becomes (signIndex,
		// signature), and cancel or dismiss pass only the index, dropping the SignatureType.
		miniCoreListener = new OnSignatureResultListener(){

			@Override
			public void onSignResult(SignResult signResult) {
				listener.onSignatureResult(signResult.signIndex, signResult.signature);
			}

			@Override
			public void onCancel(int index,SignatureType signType) {
				listener.onDialogCancel(index);
			}

			@Override
			public void onDismiss(int index,SignatureType signType) {
				listener.onDialogDismiss(index);
			}

		};
		api.setOnSignatureResultListener(miniCoreListener);
	}

	public void setRecordStatusListener(final OnRecordStatusListener listener){
		// Registered on the plugin object, so it receives status from startMediaRecording and
		// stopMediaRecording.
		pluginCore.setOnRecordStatusListener(listener);
	}
	/**
	 * 显示输入框
	 * @throws DocumentNotSpecifiedException 
	 * @throws WrongContextIdException 
	 * @throws ApiNotInitializedException 
	 * @throws BadFormatException 
	 * @throws ConfigNotFoundException 
	 */

	public int showInputDialog(int context_id) throws ConfigNotFoundException, BadFormatException, ApiNotInitializedException, WrongContextIdException, DocumentNotSpecifiedException{
		if(isInitialized == false) {
			throw new ApiNotInitializedException("api is not initialized.Please initialize the construction method.") ;
		}
		// Mass-input ids open the comment dialog and single-input ids the signature dialog; any
		// other id returns 31000406 without showing anything.
		if(ContextID.isMassInput(context_id))
			return api.showCommentDialog(context_id);
		else if(ContextID.isSingleInput(context_id))
			return api.showSignatureDialog(context_id);
		else
			return 31000406;
	}
	/**
	 * 显示输入框
	 * @throws DocumentNotSpecifiedException 
	 * @throws WrongContextIdException 
	 * @throws ApiNotInitializedException 
	 * @throws BadFormatException 
	 * @throws ConfigNotFoundException 
	 */

	public void showInputDialog(int context_id, cn.org.bjca.anysign.android.R3.api.bean.SignatureObj.Parameters params) throws ConfigNotFoundException, BadFormatException, ApiNotInitializedException, WrongContextIdException, DocumentNotSpecifiedException{
		if(isInitialized == false) {
			throw new ApiNotInitializedException("call commit() first.") ;
		}
		// Unlike the one-argument form, result codes are discarded and an unknown id is silently
		// ignored. With params, the signature dialog is opened with true plus the face-detection
		// and save-picture flags taken from params.
		if(ContextID.isMassInput(context_id))
			api.showCommentDialog(context_id);
		else if(ContextID.isSingleInput(context_id)){
			if(params != null){
				api.showSignatureDialog(context_id, true, params.getOpenFaceDetection(),params.getSavePicData());
			}else{
				api.showSignatureDialog(context_id);
			}
		}
	}

	/**
	 * 录音录像(开启录音)
	 * @param context_id cid
	 * @return true 开启成功 ，false 开启失败
	 * @throws ApiNotInitializedException 
	 * @throws WrongContextIdException 
	 * @throws BadFormatException 
	 */
	public boolean startMediaRecording(int context_id,boolean showUI) throws BadFormatException, ApiNotInitializedException, WrongContextIdException{
		if(isInitialized == false) {
			throw new ApiNotInitializedException("api is not initialized.Please initialize the construction method.") ;
		}
		
		// The RECORD_AUDIO permission is checked before mediaObj is touched, so a missing
		// permission surfaces as BadFormatException.
		if(PermissionList.hasPermission("android.permission.RECORD_AUDIO")== false){
			throw new BadFormatException("Permission denied, please add android.permission.RECORD_AUDIO in AndroidManifest.xml.");
		}
		AudioObj audioObj = new AudioObj();
		// Dereferences mediaObj, which requires addMediaObj to have been called after
		// construction.
		audioObj.setMaxDuration(mediaObj.max_duration);
		audioObj.setShowAudioUI(showUI);
		int apiResult = pluginCore.startAudioRecording(audioObj);

		// A plugin result of 0 maps to true; every other code maps to false.
		return apiResult==0?true:false;
	}
	

	/**
	 * 录音录像(停止录音)
	 * @param context_id cid
	 * @return true 停止成功 ，false 停止失败
	 * @throws ApiNotInitializedException 
	 * @throws WrongContextIdException 
	 * @throws BadFormatException 
	 */
	public boolean stopMediaRecording(int context_id) throws BadFormatException, ApiNotInitializedException, WrongContextIdException{
		if(isInitialized == false) {
			throw new ApiNotInitializedException("api is not initialized.Please initialize the construction method.") ;
		}
		// Stops through the same plugin object that started recording; a result of 0 maps to true.
		int apiResult = pluginCore.stopAudioRecording();
		return apiResult == 0?true:false;
	}

	/**
	 * 拍照，
	 * @param context_id cid
	 * @return true OR false;
	 * @throws BadFormatException 
	 * @throws ApiNotInitializedException 
	 * @throws WrongContextIdException 
	 */

	public boolean takePicture(int context_id) throws BadFormatException, WrongContextIdException, ApiNotInitializedException{
		// Unlike the other capture methods, there is no initialization check here; without a
		// stored PhotoObj the plugin is never called and the result is false.
		if(photoObj != null){
			int apiResult = pluginCore.takePicture(photoObj);
			return apiResult==0?true:false;
		}
		return false ;
	}
	
	/**
	 * 拍照，提供证据类型
	 * @param context_id cid
	 * @param container 拍照实体类
	 * @param index 证据序号
	 * @param evidenceType 证据类型，详见 BioType
	 * @param getGeo 是否拍摄地理位置
	 * @throws BadFormatException 
	 * @return true OR false;
	 * @throws ApiNotInitializedException 
	 * @throws WrongContextIdException 
	 * @throws DocumentNotSpecifiedException 
	 */
	
	public boolean takePictureEvidence(int context_id,PhotoObj container,int index,BioType evidenceType,boolean getGeo) throws BadFormatException, WrongContextIdException, ApiNotInitializedException, DocumentNotSpecifiedException{
		if(isInitialized == false) {
			throw new ApiNotInitializedException("api is not initialized.Please initialize the construction method.") ;
		}
		// Preconditions are checked in this order: the constructor's context must be an Activity,
		// CAMERA must be granted, and CameraActivity must be declared in the manifest; each
		// failure throws BadFormatException with its own message.
		if(!(mContext  instanceof Activity)){
			throw new BadFormatException("Context is not instance of Activity, can not take picture.");
		}
		if(PermissionList.hasPermission("android.permission.CAMERA") == false){
			throw new BadFormatException("Permission denied, please add android.permission.CAMERA in AndroidManifest.xml.");
		}
		if(ActivityList.hasActivity(CameraActivity.class.getName())==false){
			String errorMessage = String.format("CameraActivity not found, please add <activity>%s</activity> in AndroidManifest.xml.", CameraActivity.class.getName());
			throw new BadFormatException(errorMessage);
		}else{
			
			
			return false ;
		}
			
	}

	/**
	 * 判断是否签名完毕，并准备上传获得生成接口的DataGram
	 * @return true OR false;
	 */
	public boolean isReadyToUpload(){
		if(isInitialized == false) {
			return false ;
		}
		// A zero readiness code from the underlying API means ready. An uninitialized instance
		// returns false instead of throwing.
		return api.isReadyToGen()==0?true:false;
	}

	/***
	 * 获取生成接口的DataGram
	 * @return String OR ArrayList;
	 * @throws BadFormatException 
	 * @throws ConfigNotFoundException 
	 * @throws SignatureNotGeneratedException 
	 */
	public Object getUploadDataGram() throws SignatureNotGeneratedException, ConfigNotFoundException, BadFormatException{
		
		
		if(isInitialized == false) {
			throw new SignatureNotGeneratedException("SignatureAPI is not initialized or is not configurated correctly") ;
		}

		// Callers must check the type: after setTemplates this returns the ArrayList built from
		// the R3 cache, otherwise the String from genSignRequest.
		if(isBatchSignature){		
			return (ArrayList)api.getBatchSignRequest(memcacheR3);						
		} else {			
			return (String)api.genSignRequest() ;
		}

	}

	/***
	 * 获取位图
	 * @return Bitmap OR null;
	 */

	public Bitmap getSignatureBitmap(int context_id){
		if(isInitialized == false) {
			return null ;
		}
		// Single-input ids return the signature bitmap, mass-input ids the comment bitmap, and any
		// other id returns null.
		if(ContextID.isSingleInput(context_id)){

			return api.getSignatureBitmap(context_id);
		}
		else if(ContextID.isMassInput(context_id)){
			return api.getCommentBitmap(context_id);
		}
		else return null;
	}

	/**
	 * 获取附件数据
	 * @return key = CID, value = data
	 */

	public SparseArray<String> getAttachments(){
		if(isInitialized == false) {
			return null ;
		}
		
		try {
			// Reads from the underlying AnySignMemcache rather than the R3 cache, keeping only
			// objects whose cid is an attachment id. No matches give an empty array, while any
			// exception is printed and null is returned.
			SparseArray<String> ret = new SparseArray<String>();
			ArrayList<cn.org.bjca.anysign.android.api.core.DataObj> datas = 
					AnySignMemcache.getInstance().getDatas();
			String data ;
			for(cn.org.bjca.anysign.android.api.core.DataObj obj : datas){
				if(ContextID.isAttachment(obj.getCid())){
					data = obj.getData();
					ret.put(obj.getCid(),data);
				}			
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null ;
	}

	/**
	 * 设置对话框动画
	 */

	public void setDialogAnimation(int style_id){

		// Only stores the style id in animation_id.
		animation_id = style_id;
	}
	
	/**
	 * 保存用户已录入笔迹或原始文字。
	 * 拍照或录音将以 BASE64 编码保存至缓存。
	 * 如果要保存原始笔迹，data应填写 Bitmap
	 * 如果要保存原文，data应填写字符串，以 UTF-8 编码保存
	 * 如果要附加拍照，data应填写 byte[] 格式的数据
	 * 如果要附加录音，data应填写 byte[] 格式的数据
	 */
	public void setData(int context_id,Object data) throws WrongContextIdException{
		// A Bitmap is accepted only for a mass-input id and becomes that CommentObj's signature; a
		// Bitmap for any other id matches no branch and ends in the unsupported-type exception.
		if(data instanceof Bitmap && ContextID.isMassInput(context_id)){
			ArrayList<CommentObj> sigs = AnySignMemcache.getInstance().getCommentObjs() ;
			for(CommentObj obj : sigs){
				if(obj.getCid() == context_id){
					if(data instanceof Bitmap)
						obj.setSignature((Bitmap)data);
					return ;
				}
			}
			throw new WrongContextIdException("context_id not found in config:"+context_id);
		}else if(data instanceof String){
			ArrayList<cn.org.bjca.anysign.android.api.core.DataObj> datas = 
					AnySignMemcache.getInstance().getDatas();
			for(cn.org.bjca.anysign.android.api.core.DataObj obj : datas){
				if(obj.getCid() == context_id){
					// Template-type and private-evidence ids may be found but never overwritten,
					// and they throw instead.
					if(ContextID.isTemplateTypeID(context_id) || ContextID.isPriEvidence(context_id)){
						throw new WrongContextIdException(String.format("context_id: %d could not be modified.",context_id));
					}else{
						try {
							// Strings are stored as Base64 of their UTF-8 bytes without line
							// breaks; for example "ab" gives bytes 0x61 0x62 and is stored as
							// "YWI=". An encoding failure is printed and leaves the old data in
							// place.
							obj.setData(Base64.encodeToString(
								((String)data).getBytes ("utf-8"),Base64.NO_WRAP));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return ;
				}
			}
			
			throw new WrongContextIdException("context_id not found in config:"+context_id);
		}else if(data instanceof byte[]){
			ArrayList<cn.org.bjca.anysign.android.api.core.DataObj> datas = 
					AnySignMemcache.getInstance().getDatas();
			for(cn.org.bjca.anysign.android.api.core.DataObj obj : datas){
				if(obj.getCid() == context_id){
					if(ContextID.isTemplateTypeID(context_id) || ContextID.isPriEvidence(context_id)){
						throw new WrongContextIdException(String.format("context_id: %d could not be modified.",context_id));
					}else{
						// Raw bytes are Base64-encoded with NO_WRAP, the same format the String
						// branch produces.
						obj.setData(Base64.encodeToString((byte[])data, Base64.NO_WRAP));
					}
					return ;
				}
			}
			
			throw new WrongContextIdException("context_id not found in config:"+context_id);
		}else{
			// Null and any other class end here, with null reported by name rather than through
			// getClass.
			throw new WrongContextIdException("data class:"+(data==null?"null":data.getClass().toString())+", not supported.");
		}
	}
	
	/**
	 * session 相关功能
	 */

	public boolean setBusinessSessionID(String id,String key){

		// Saves the underlying API's cached state under the session id and key; a result of 0
		// means saved, and no initialization check is made.
		int i = api.saveCacheDataWithSessionId(id,key);
		return i==0?true:false;
	}
	
	public boolean restoreBusiness(String sessionId,String key){
		
		// Reloads the state saved under sessionId with the same key; success is a zero result.
		return api.readCacheDataWithSessionId(sessionId,key) == 0;
	}
	public boolean deleteBusinessSession(String sessionId){
		
		// Deletes the cached state for one session id; success is a zero result.
		return api.deleteCacheDataWithSessionId(sessionId) == 0;
	}
	public boolean deleteBusinessSessionWithSub(String sessionIdSub){
		
		// Passes a sub-session id to the underlying sub-session delete; success is a zero result.
		return api.deleteCacheDataWithSubSessionId(sessionIdSub) == 0;
	}
	/**
	 * 重置 API
	 */

	public void reset(){
		// The flag is cleared before the underlying reset, so guarded methods refuse work
		// afterwards even though api is kept.
		isInitialized = false ;
		api.resetAPI();
	}
	
	/**
	 * 提交（无操作）
	 */

	public void commit(){

	}
	

	/**
	 * 设置 Context
	 */
	public void setContext(Context context){
		// Updates only the underlying API; mContext keeps the constructor's context, which
		// takePictureEvidence still checks.
		api.setContext(context);
	}

	/**
	 * 删除已经录入的数据
	 */
	public void deleteData(int context_id){
		// Forwards to the underlying API without an initialization check.
		api.deleteData(context_id);
	}
	/**
	 * 是否有缓存会话
	 */
	public boolean hasBufferedRecord(String sessionId){
		
		// Asks the underlying API whether state is cached for sessionId, without an initialization
		// check.
		return api.hasBufferedRecord(sessionId);
	}

	/**
	 * 结束API
	 * 释放资源
	 */

	public void finalizeAPI(){
		// Resets the underlying API but, unlike reset(), leaves isInitialized set.
		api.resetAPI();
	}
	/**
	 * 获取 API 版本
	 */
	public String getAPIVersion(){
		// Returns whatever version string the underlying API reports.
		return api.getAPIVersion();
	}
}

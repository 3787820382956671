/*
 * Wraps the native card engine in one shared instance that initializes it behind a license check
 * and runs card recognition with optional follow-up work. InitEngine stores the temp directory,
 * context and callback, then either starts the engine directly from a long auth key or validates
 * stored or server-side authorization first, and may then schedule an update check, a usage report
 * and pick a server region. recognizeCard sets languages, runs native recognition, hands the
 * result to a ResultCallback, and on success scales the image for a background precise query and
 * optional enhancement, joining that thread before deleting temporaries. InitEngine must run
 * first, since the success path reads mTmpDir.
 */
package com.pelrofen.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.pelrofen.nativelib.BCREngine;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

@NBSInstrumented
public class BCRSDK extends BaseClient{
	/**SDK 初始化正常执行*/
	public static final int SDK_INIT_OK = 0;
	/**licence key 错误*/
	public static final int SDK_INIT_KEY_ERROR = -1;
	/**licence 过期*/
	public static final int SDK_INIT_EXPIRE_ERROR = -3;
	/**包名、签名错误*/
	public static final int SDK_INIT_APP_PKG_ERROR = -4;
	/**应用签名错误*/
	public static final int SDK_INIT_APP_SIG_ERROR = -5;
	/**软件在短时间内被多次初始化，禁止正常初始化，请由商务与销售人员取得联系*/
	public static final int SDK_INIT_APP_CATCH_MAX = -6;
	/**其他新践踏应用的问题*/
	public static final int SDK_INIT_APP_ERROR = -2;
	/**SDK 引擎初始化错误*/
	public static final int SDK_INIT_ERROR_INITIALIZE = -9;
	
	/**指针为空*/
	public static final int BCR_ERROR_MEMORY_POINTER = -1;
	/**内存不能对齐*/
	public static final int BCR_ERROR_MEMORY_ALIGHMENT = -2;
	/**分配内存不够*/
	public static final int BCR_ERROR_MEMORY_ALLOCATION = -3;
	/**类名不匹配*/
	public static final int BCR_LOSE_FOCUS = -4;
	/**光照太弱*/
	public static final int BCR_LIGHT_TOO_WEAK = -5;
	/**非法的坐标或矩形*/
	public static final int BCR_ERROR_ILLEGAL_POINT_OR_RECT = -6;
	/**没有可识别的文本行*/
	public static final int BCR_NOT_RECOGNIZABLE = -7;
	/**没有文本行*/
	public static final int BCR_NO_TEXT_LINE_IN_PAGE = -8;
	/**输入数据错误*/
	public static final int BCR_ERROR_BADINPUTDATA = -10;
	/**取消识别*/
	public static final int BCR_CANCELED_BY_USER = -11;
	/**语言库选项错误*/
	public static final int BCR_LANGUAGE_CONFICT = -90;
	/**不支持的语言库选项*/
	public static final int BCR_LANGUAGE_NOT_SUPPORTED = -100;
	
	
	/**
	 * OCR识别语言库选项<br>
	 * @ref ISLangOpt_XXXX
	 */
	public static final int ISLangOpt_Chinese_Simp = 5; // 简体中文
	/**
	 * These codes equal BCREngine's ISLangOpt values, so an array of them can be passed straight
	 * through to SetLanguage as recognizeCard does.
	 */
	public static final int ISLangOpt_Chinese_Trad = 6; // 繁体中文
	public static final int ISLangOpt_Japanese = 22; // 日文
	public static final int ISLangOpt_Korean = 23; // 韩文
	public static final int ISLangOpt_English = 11; // 英文
	public static final int ISLangOpt_French = 49; // 法文
	public static final int ISLangOpt_German = 50; // 德文
	public static final int ISLangOpt_Italian = 52; // 意大利文
	public static final int ISLangOpt_Spanish = 55; // 西班牙文
	public static final int ISLangOpt_Portuguese = 54; // 葡萄牙文
	public static final int ISLangOpt_Russia = 59; // 俄文
	public static final int ISLangOpt_Dutch = 47; // 荷兰文
	public static final int ISLangOpt_Swedish = 56; // 瑞典文
	public static final int ISLangOpt_Norwegian = 53; // 挪威文
	public static final int ISLangOpt_Danish = 46; // 丹麦文
	public static final int ISLangOpt_Finnish = 48; // 芬兰文
	public static final int ISLangOpt_Hungarian = 61; // 匈牙利文
	
	
	/**
	 * Created eagerly and returned by getInstance; with the private constructor every caller
	 * shares this one object and all its fields.
	 */
	static BCRSDK sBCRSDK = new BCRSDK();
	/**
	 * Sent to the server as the client_app parameter in the form sdkName@VERSION.
	 */
	final String VERSION = "1.0.3.20151201";
	/**
	 * Replaced by the decoded key suffix after a successful local-auth init; passed to the engine
	 * and sent in precise and update queries.
	 */
	String vendorId = "ExampleVendor";
	
	final String sdkName = "CamCardSDK";
	/**
	 * Refreshed from getDeviceId2 on every InitEngine call and used as the engine clientID and the
	 * client_id and ID query values.
	 */
	String deviceId = null;
	private Context mContext;
	final int TYPE_NO_REPORT = 0;
	/**每次启动汇报*/
	final int TYPE_REPORT_EVERY_TIME = 1;
	final int TYPE_REPORT_AFTER_YEAR = 2;
	final int TYPE_REPORT_EVERY_WEEK = 3;
	
	/**
	 * Only the local-auth branch of InitEngine changes this, from parseVersionDigit; ReportCheck
	 * acts on values 1 and 2 only.
	 */
	int type_of_report = TYPE_NO_REPORT;
	public interface UpdateCallback{
	}
	/**识别回调：onRecognize 收到识别错误码（>=0 成功）与联系人信息*/
	public interface ResultCallback extends UpdateCallback{
		/**
		 * Called once per recognizeCard, before any scaling, with the raw engine code even when it
		 * is negative.
		 */
		boolean onRecognize(int code, ContactInfo info);
		boolean onReceivePrecisedResult(int code, ContactInfo info);
		boolean onImageProcessed(int code, String path);
	}
	
	/**
	 * Indexed by the REGION_ constants 0 to 3, so the array order must match them.
	 */
	String[] BAPILIST = {
			"https://bcrs-cn.example/bcr",
			"https://bcrs-jp.example/bcr",
			"https://bcrs-us.example/bcr",
			"https://bcrs-eu.example/bcr"
	};
	
	final int REGION_CH = 0;
	final int REGION_JP = 1;
	final int REGION_US = 2;
	final int REGION_EU = 3;
	final int REGION_OTHER = -1;
	
	/**
	 * Stays -1 unless the engine reports the partner vendor in InitEngine; while -1, getAPI always
	 * defers to the base class.
	 */
	int currentRegionCode = REGION_OTHER;
	
	private BCRSDK(){
	}
	
	public static BCRSDK getInstance(){
		return sBCRSDK;
	}
	
	/**
	 * 识别名片<br>
	 * @param data 照片数据
	 * @param langs 语言
	 * @param enhance 是否生成增强照片
	 * @param precised 是否需要精准识别
	 * @param callback 回调
	 * @return 错误码
	 */
	public int recognizeCard(byte[]data , int[] langs , boolean enhance , boolean precised , UpdateCallback callback){
		
		// Languages are set on each call because the engine keeps a single global setting shared
		// by all callers.
		BCREngine.SetLanguage(langs);
		BCREngine.Result r = BCREngine.RecognizeCard(data);
		int cardRecognizeRet = r.getResultCode();
		if(callback instanceof ResultCallback){
			((ResultCallback) callback).onRecognize(r.getResultCode(), new ContactInfo(r));
		}
		if(cardRecognizeRet>=0){
			// The input bytes are copied to a file named by the current millisecond time, since
			// ScaleImage only takes paths.
			File tmpInput = new File(mTmpDir.getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg");
			try {
				FileOutputStream out = new FileOutputStream(tmpInput);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Here the caller gets -1 even though onRecognize has already received the success
				// code.
				return -1;
			}
			String scaledPath = mTmpDir.getAbsolutePath()+"/scaled.jpg";
			if (precised || enhance) {
				int[] size = getImageSize(tmpInput.getAbsolutePath());
				int max = Math.max(size[0], size[1]);
				// Fits the longer side to 1024 pixels without enlarging: 2048x1536 gives 0.5,
				// while 800x600 gives 1.28, clamped to 1.0.
				float winExp = 1024.0f / max;
				if (winExp > 1.0f) {
					winExp = 1.0f;
				}
				
				
				// Turns the image back by the angle the engine reported, e.g. a reported 90
				// becomes 270.
				BCREngine.ScaleImage(tmpInput.getAbsolutePath(), 360-r.getRotateAngle(), winExp
						, 70, scaledPath);
			}
			
			Thread precisedThread = null;
			if(precised){
				// May return null when the precise query is skipped, so later code checks before
				// joining.
				precisedThread = startPrecisedQuery(scaledPath, callback);
			}
			
			if(enhance){
				BCREngine.ImageProcess(scaledPath, mTmpDir.getAbsolutePath()+"/"+tmpInput.getName());
				
			}
			
			
			if(null!=precisedThread){
				try {
					// Waiting here keeps scaled.jpg on disk until the query thread is done with
					// it, because it is deleted right after.
					precisedThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			File deletedFile = new File(scaledPath);
			if (deletedFile.exists()) {
				deletedFile.delete();
			}
			if(tmpInput.exists()){
				tmpInput.delete();
			}
			// Any non-negative engine code is reported to the caller as 0.
			cardRecognizeRet = 0;
		}
		return cardRecognizeRet;
	}
	/**
	 * 识别名片<br>
	 * @param path 照片地址
	 * @param langs 语言
	 * @param enhance 是否生成增强照片
	 * @param precised 是否需要精准识别
	 * @param callback 回调
	 * @return 错误码
	 */
	public int recognizeCard(String path , int[] langs , boolean enhance , boolean precised , UpdateCallback callback){
	
		BCREngine.SetLanguage(langs);
		BCREngine.Result r = BCREngine.RecognizeCard(path);
		int cardRecognizeRet = r.getResultCode();
		if(callback instanceof ResultCallback){
			((ResultCallback) callback).onRecognize(r.getResultCode(), new ContactInfo(r));
		}
		if(cardRecognizeRet>=0){
			
			String scaledPath = mTmpDir.getAbsolutePath()+"/scaled.jpg";
			if (precised || enhance) {
				// The caller's file is read in place, so no temporary copy is made or deleted in
				// this overload.
				int[] size = getImageSize(path);
				int max = Math.max(size[0], size[1]);
				float winExp = 1024.0f / max;
				if (winExp > 1.0f) {
					winExp = 1.0f;
				}
				
				
				BCREngine.ScaleImage(path, 360-r.getRotateAngle(), winExp
						, 70, scaledPath);
			}
			
			Thread precisedThread = null;
			if(precised){
				precisedThread = startPrecisedQuery(scaledPath, callback);
			}
			
			if(enhance){
				File f = new File(path);
				// The enhanced image is written into the temp directory under the source file's
				// name and is not deleted below.
				BCREngine.ImageProcess(scaledPath, mTmpDir.getAbsolutePath()+"/"+f.getName());
				
			}
			
			
			if(null!=precisedThread){
				try {
					precisedThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
			// Only the scaled copy is removed; the caller's original file is left alone.
			File deletedFile = new File(scaledPath);
					if (deletedFile.exists()) {
						deletedFile.delete();
					}
			cardRecognizeRet = 0;
		}
		return cardRecognizeRet;
	}
	/**
	 * 识别名片（带识别回调）<br>
	 * @return 错误码
	 */
	public int RecognizeCard(String path , int[] langs , boolean enhance , boolean precised , ResultCallback callback){
		return recognizeCard(path, langs, enhance, precised, callback);
	}
	/**
	 * 图片文件类型<br>
	 * @return 0 JPEG，1 PNG，2 其他图片，-1 不是可解码的图片
	 */
	public int DetectImagePathType(String path){
		// With inJustDecodeBounds set, the decode fills in only size and MIME type without
		// building a bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outMimeType == null) {
			return -1;
		}
		// For example image/jpeg gives 0, image/png gives 1, and a decodable GIF gives 2.
		return "image/jpeg".equals(options.outMimeType) ? 0 : "image/png".equals(options.outMimeType) ? 1 : 2;
	}
	File mTmpDir;
	BcrEngine mInnerUtil;
	UpdateCallback mOnUpdateCallback;
	
	/**
	 * 
	 * 初始化SDK<br>
	 * @param context 不要使用activity的conetxt，以防内存泄漏，建议使用getApplicationContext
	 * @param tmpDir sdk 临时文件目录，请确保该目录可写<br>
	 * @param modelPath 初始化数据文件路径
	 * @param authKey 授权解密密钥
	 * @param cb 初始化回调
	 * @return 应用程序错误码，SDK_INIT_OK or Others
	 */
	
	public int InitEngine(Context context , File tmpDir ,String modelPath,  String authKey, UpdateCallback cb){
		return InitEngine(context,tmpDir,modelPath, authKey, cb, true);
	}
	
	/**
	 *
	 * 初始化SDK<br>
	 * @param context 不要使用activity的conetxt，以防内存泄漏，建议使用getApplicationContext
	 * @param tmpDir sdk 临时文件目录，请确保该目录可写<br>
	 * @param modelPath 初始化数据文件路径
	 * @param authKey 授权解密密钥
	 * @param cb 初始化回调
	 * @param china 特定渠道下是否使用中国区服务器
	 * @return 应用程序错误码，SDK_INIT_OK or Others
	 */
	public int InitEngine(Context context , File tmpDir ,String modelPath, String authKey, UpdateCallback cb , boolean china){
		// These are stored before the key check, so even a failed init replaces the temp directory
		// and callback.
		mTmpDir = tmpDir;
		mContext = context;
		mOnUpdateCallback = cb;
		int errorCode;
		if (null == mInnerUtil) {
			// Built once and reused on later InitEngine calls.
			mInnerUtil = new BcrEngine(context);
		}
		deviceId = mInnerUtil.getDeviceId2(context);
		if (null == authKey) {
			return SDK_INIT_KEY_ERROR;
		}
		//授权码足够长且与应用签名摘要不同时，直接用授权码初始化引擎
		boolean localAuth = false;
		// A key of at least 26 characters that differs from the app signature MD5 takes the local
		// path; shorter keys or the digest itself go to stored or server authorization.
		if (authKey.length() >= 26) {
			String pkg = mInnerUtil.context.getPackageName();
			if (!authKey.equals(BcrEngine.getSignatureMd5(mInnerUtil.context, pkg))) {
				localAuth = true;
			}
		}
		if(localAuth){
			errorCode = BCREngine.InitEngine(context, modelPath, vendorId, deviceId, authKey);
			if (SDK_INIT_OK == errorCode) {
				// Report type and vendor are updated only when the engine accepted the key.
				type_of_report = BcrEngine.parseVersionDigit(authKey);
				String app;
				if (authKey.length() > 26) {
					//第27个字符之后为 ROT13 编码的渠道名
					String encoded = authKey.substring(27);
					char[] chars = new char[encoded.length()];
					for (int idx = 0; idx < chars.length; idx++) {
						int ch = encoded.charAt(idx);
						if (ch >= 'a' && ch <= 'z') {
							ch += 13;
							if (ch > 'z') {
								// Wraps past the end of the alphabet: x is 120, plus 13 is 133,
								// then 133 - 122 + 97 - 1 = 107, which is k.
								ch = ch - 'z' + 'a' - 1;
							}
						} else if (ch >= 'A' && ch <= 'Z') {
							ch += 13;
							if (ch > 'Z') {
								ch = ch - 'Z' + 'A' - 1;
							}
						}
						chars[idx] = (char) ch;
					}
					app = new String(chars);
				} else {
					app = null;
				}
				if (null != app) {
					vendorId = app;
				}
				System.out.println("vendor " + vendorId);
			}
		}else{
			String pkg = mInnerUtil.context.getPackageName();
			String md5 = BcrEngine.getSignatureMd5(mInnerUtil.context, pkg);
			//先校验本地保存的授权信息，失败时向服务器校验
			String authInfo = mInnerUtil.prefs.getString("AUTHINFO", null);
			if (null != authInfo) {
				errorCode = mInnerUtil.checkAuthResponse(authInfo, md5);
			} else {
				// -14 marks that nothing was stored, which forces the server check below.
				errorCode = -14;
			}
			if (SDK_INIT_OK == errorCode) {
				// With valid stored authorization, usage is reported on a background thread and
				// init does not wait.
				new Thread(new UsageReportTask(mInnerUtil, mInnerUtil.context, pkg, authKey, md5)).start();
			} else {
				Log.d("BCREngine", "server check");
				// Otherwise the server check runs on the calling thread, so InitEngine blocks on
				// the network here.
				errorCode = mInnerUtil.reportUsage(mInnerUtil.context, pkg, authKey, md5);
			}
			if(SDK_INIT_OK != errorCode){
				return errorCode;
			}
			//检验成功，继续初始化
			BCREngine.InitEngine(context, modelPath, vendorId, deviceId, mInnerUtil.authSecret);
			errorCode = SDK_INIT_OK;
		}
		
		// The update check only runs when an init callback was supplied.
		if(null!=mOnUpdateCallback){
			checkSDKUpdate();
		}
		ReportCheck();
		// Region selection applies only when the engine's vendor matches this string; otherwise
		// currentRegionCode keeps its value.
		if ("PartnerVendor".equals(BCREngine.GetVendor())) {
			if (china) {
				currentRegionCode = REGION_CH;
			} else {
				currentRegionCode = getRegionCode();
			}
		}
		
	return errorCode;
	}
	
	private int getRegionCode(){
		// Uses the default locale's country code; US and JP map directly, the listed European
		// codes give REGION_EU, anything else -1.
		String regionStr = Locale.getDefault().getCountry();
		String[] EU = {"AT","BE","BG","CY","CZ","DK","EE","FI","FR","DE",
				"GR","HU","IE","IT","LV","LT","LU","MT","NL","PL","PT",
				"RO","SK","SI","ES","SE","GB","NO","IS","LI"};
		if ("US".equalsIgnoreCase(regionStr)) {
			return REGION_US;
		} else if ("JP".equalsIgnoreCase(regionStr)) {
			return REGION_JP;
		} else {
			
			for (String string : EU) {
				if (string.equalsIgnoreCase(regionStr)) {
					return REGION_EU;
				}
			}
		}
		return REGION_OTHER;
	}
	
	
	private ContactInfo[] QueryCardUpdates(ContactInfo[] c)throws BaseException{
		// One result slot per input card is handed to the callback, so entries never filled stay
		// null.
		ContactInfo[] ret = new ContactInfo[c.length];
		
		operation("/dm/cardupdate", new CardUpdatesCallback(this,c , ret) , 0);
		
		return ret;
	}
	
	final String KEY_LAST_CHECK_UPDATE_TIME = "KEY_LAST_CHECK_UPDATE_TIME";
	
	void checkSDKUpdate(){
		long lastCheckUpdateTime = mInnerUtil.getStoredLong(KEY_LAST_CHECK_UPDATE_TIME, -1L);
		long now = System.currentTimeMillis();
		// Runs at most once per 604800000 ms since the stored time; with no stored time the
		// default -1 always passes.
		if(now-lastCheckUpdateTime>=604800000L){
			Thread t = new Thread(new UpdateCheckTask(this,now));
			t.start();
		}
	}
	
	@Override
	public String getAPI(int type) {
		// Only request type 1 gets the regional host; every other type, and every call while no
		// region is set, uses the base address.
		if(currentRegionCode!=-1){
			if(type==1){
				return BAPILIST[currentRegionCode];
			}else{
				return super.getAPI(type);
			}
		}else{
			return super.getAPI(type);
		}
	}
	
	Thread startPrecisedQuery(String path , UpdateCallback cb){
		Thread t = null;
		// This vendor outside a supported region gets no thread, and null is returned.
		if("PartnerVendor".equals(BCREngine.GetVendor())&&currentRegionCode==REGION_OTHER){
			//该渠道在未支持的地区无精准识别
		}else{
			t = new Thread(new PreciseQueryTask(this,path,cb));
			t.start();
		}
		
		return t;
	}
	
	
	
	final void downloadFile(String path , OutputStream outputStream)throws BaseException{
		operation(path, new DownloadCallback(this,outputStream),-1);
		
	}
	final String queryPrecisedResult(String imagePath)throws BaseException{
		// The key is the current Unix time in seconds plus a hash of that time joined with a fixed
		// suffix, e.g. 1000 gives 1000-hash.
		long now = System.currentTimeMillis()/1000;
		String time="" + now;
		StringBuilder sb = new StringBuilder(time);
		sb.append("-").append(encrypt(time));
		String key = sb.toString();
		String clientId = deviceId;
		
		sb = new StringBuilder("/BCR_VCF3?");
		sb.append("account=ACCOUNT_ID&").append("key=").append(urlencode(key)).append("&");
		sb.append("client_id=").append(urlencode(clientId)).append("&");
		sb.append("client_app=").append(urlencode(sdkName + "@" + VERSION)).append("&");
		sb.append("vendor_id=").append(urlencode(vendorId)).append("&");
		sb.append("dps=1");
		String[] ret = new String[1];
		// The callback receives ret; its first slot is returned and stays null if the callback
		// never sets it.
		operation(sb.toString(), new PreciseResultCallback(this,ret,imagePath), 1 , 3000);
		return ret[0];
	}
	
	final String[] querySDKUpdate()throws BaseException{
		String clientId = deviceId;
		String pl = "Android "+ Build.VERSION.SDK_INT;
		String pv = BCREngine.GetVersion();
		// The product name is built from the upper-cased vendor id, so a vendor change alters it.
		String p = "CamCardSDK_AD_"+vendorId.toUpperCase();
		String ve = vendorId;
		StringBuilder sb = new StringBuilder("/query_updates2?");
		sb.append("ID=").append(urlencode(clientId)).append("&");
		sb.append("PL=").append(urlencode(pl)).append("&");
		sb.append("PV=").append(pv).append("&");
		sb.append("P=").append(urlencode(p)).append("&");
		sb.append("VE=").append(ve);
		String [] ret = new String[2];
		operation(sb.toString(), new SdkUpdateCallback(this, ret), 2);
		return ret;
	}
	void ReportCheck(){
		long firstInitTime;
		switch (type_of_report) {
		// Type 0, type 3 and unknown values send nothing.
		case TYPE_NO_REPORT:
			break;
		case TYPE_REPORT_EVERY_TIME:
			//每次启动上报
			sendReport();
			break;
		case TYPE_REPORT_AFTER_YEAR:
			//自首次初始化起超过一定时间后上报
			firstInitTime = this.mInnerUtil.getStoredLong("PELROFEN-SDK-INSTALL-TIME", -1);
			// The first run stores the current time as the install time, so the threshold is
			// measured from then.
			if(-1 == firstInitTime){
				firstInitTime = System.currentTimeMillis();
				mInnerUtil.setLong("PELROFEN-SDK-INSTALL-TIME", firstInitTime);
			}
			innerCheck(firstInitTime);
			break;
		default:
			break;
		}
	}
	private void innerCheck(long firstInitTime){
		long now = System.currentTimeMillis();
		int inited;
		// On the very first run now equals the stored time, so no report is sent until the offset
		// has passed.
		if(now>firstInitTime+1471228928L){

			inited = this.mInnerUtil.prefs.getInt("InitTimes", 0)+1;
			// commit writes the incremented counter synchronously before the report thread starts.
			mInnerUtil.prefs.edit().putInt("InitTimes", inited).commit();
			sendReport();
			
		}
	
	}
	void sendReport(){
		Thread reportThread = new Thread(new ReportTask(this));
		reportThread.start();
	}

	final String report()throws BaseException{
		// The update query's result is discarded; the report is the request itself, and null is
		// always returned.
		querySDKUpdate();
		
		return null;
	}
	
	/**
	 * On an encoding exception the string is returned unencoded.
	 */
	private String urlencode(String str){
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		return str ;
	}
	
	private String encrypt(String timetag){
		StringBuilder sb = new StringBuilder(timetag);
		// The fixed suffix makes the hash in the key depend on more than the public time value.
		sb.append("-SALT_PLACEHOLDER");
		return toMD516(sb.toString());
		
	}
	
	private int[] getImageSize(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);

		int width = options.outWidth;
		int height = options.outHeight;
		return new int[] { width, height };
	}

	public String DecodeQRYUV(byte[] data, int width, int height) {
		// Passes straight to the native decoder with no length check of data against width and
		// height.
		return BCREngine.DecodeQRYUV(data, width, height);
	}
	
}

/*
 * Bridges an H5 page running in Cordova to native features, routing numeric action codes from
 * JavaScript to local customer storage through greenDAO, scanner and info activities, the
 * signature SDK's handwriting and photo capture, broadcasts to other app components, message
 * counters in SharedPreferences, and a background customer sync over HTTP. Each execute call
 * replaces the static mCallbackContext, so synchronous helpers answer the current caller, while
 * the signature and photo builders copy it into a final local so their later callbacks reach the
 * request that started them. Constants.USER_CODE, set by updateUser, scopes every customer and
 * user query. Sync runs as a chain: startSynCustomer reads the stored time, synCustomerNew posts
 * it on a worker thread, and insertCustomAndRequestAgain writes the returned records and calls
 * synCustomerNew again with the server's newer time until the server reports no data.
 */
package com.sylarix.test.xincheng.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;

import cn.org.bjca.anysign.android.R2.api.BioType;
import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R2.api.MassInputType;
import cn.org.bjca.anysign.android.R2.api.PhotoObj;
import cn.org.bjca.anysign.android.R2.api.SignRule;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.SignatureObj;
import cn.org.bjca.anysign.android.R2.api.Signer;
import cn.org.bjca.anysign.android.R2.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DocumentNotSpecifiedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.WrongContextIdException;

import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.NBSAppAgent;
import com.sylarix.test.MainActivity;
import com.sylarix.test.MyApplication;
import com.sylarix.test.xincheng.db.Customer;
import com.sylarix.test.xincheng.db.CustomerDao;
import com.sylarix.test.xincheng.db.Upfile;
import com.sylarix.test.xincheng.db.UpfileDao;
import com.sylarix.test.xincheng.db.User;
import com.sylarix.test.xincheng.db.UserDao;
import com.sylarix.test.xincheng.utils.CommonUtils;
import com.sylarix.test.xincheng.utils.Constants;
import com.sylarix.test.xincheng.utils.DateUtil;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every entry point is execute; the other public methods are helpers it calls, or parts of the
 * sync chain that call one another across worker threads.
 */
public class SignaPlugin extends CordovaPlugin {

	private CordovaWebView webView;
	/**
	 * Request codes passed to startActivityForResult so a returning activity can be matched to its
	 * launch; the scanner launchers and takePhotoByNativie use the literals 101, 102, 103 and 108
	 * directly, so a new code must avoid those as well as these constants.
	 */
	public static final int start_CustomerMainActivity = 100;
	public static final int start_ShowIdInfActivity = 104;
	public static final int start_ShowBCInfoActivity = 105;
	public static final int start_ShowBusiCInfoActivity = 106;
	public static final int start_LockSetUpActivity = 109;


	/**
	 * Directory for the signature and photo bitmaps saved below; Upfile rows build their path from
	 * Constants.SIGN_PATH directly, so the stored path and the saved file agree only while this
	 * field keeps its initial value.
	 */
	String root_path = Constants.SIGN_PATH;

	/**
	 * Static, so it is shared by every instance and holds only the most recent caller; any method
	 * that answers after a later execute call must capture it first, as the two SDK builders do.
	 */
	public static CallbackContext mCallbackContext;
	/**
	 * Set only by action 3003, which also copies the same object into MyApplication.jsonObject for
	 * code outside this plugin.
	 */
	public static JSONObject jsonObject ;

	Logger mlogger = Logger.getLogger("SignaPlugin");

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		// The base call must run first so the inherited cordova field is set before any launcher
		// uses it.
		super.initialize(cordova, webView);
		this.webView = webView;
	}
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// Assigned before dispatch so helpers such as getCustomerInfo and updateUser answer this
		// call through the static field.
		mCallbackContext = callbackContext;
		mlogger.info("H5页面请求数据======================================");
		mlogger.info("请求action： " + action);
		mlogger.info("请求JSONArray： " + args);
		if(action.equals("2001")){

		}else if(action.equals("2002")){
			goCustomerfromH5(args);
		}else if(action.equals("2003")){
			getCustomerInfo(args);
		}else if(action.equals("2004")){
			// A true result means the customer row was replaced or inserted; false covers both
			// parse failures and database errors.
			if (synCustomerfromH5(args)) {
				mCallbackContext.success();
			}else{
				mCallbackContext.error("同步数据失败！");
				mlogger.error("同步数据失败！");
			}
		}else if(action.equals("2005")){
			// Actions 2005 to 2010 only start an activity; none of them completes the callback
			// here.
			IdCardRecognize();

		}else if(action.equals("2006")){
			bankCardRecognize();
		}else if(action.equals("2007")){
			businessCardRecognize();

		}else if(action.equals("2008")){
			verifyID(args);
		}else if(action.equals("2009")){
			verifyBankCard(args);
		}else if(action.equals("2010")){
			verifyBusiCard(args);
		}else if(action.equals("2011")){
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			// Success is reported whether or not a matching row existed, because deleteCustomer
			// returns nothing.
			deleteCustomer(jsonObject);
			mCallbackContext.success();
		}else if(action.equals("2012")){
			System.out.println("-------------------->"+action);
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			// Order matters: updateUser sets Constants.USER_CODE, which startSynCustomer then uses
			// to find the user's stored sync time. updateUser also answers the callback itself, so
			// this branch does not.
			updateUser(jsonObject);
			filedate = DateUtil.getTimeString();
			startSynCustomer();

		}else if(action.equals("3001")){
			String jsonobjectstring = args.getString(0);
			final JSONObject jsonObject = new JSONObject(jsonobjectstring);
			// Type "0" opens the dialog for signature object 30, the commitment built in
			// initSignatureAPITemplate; any other type opens object 20, the titled single
			// signature. All five SDK exceptions give the same error text.
			if (jsonObject.getString("businessType").equals("0")) {
				try {
					initSignatureAPITemplate(jsonObject).showInputDialog(30);
				} catch (ConfigNotFoundException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (BadFormatException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (ApiNotInitializedException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (WrongContextIdException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (DocumentNotSpecifiedException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				}
			}else{
				try {
					initSignatureAPITemplate(jsonObject).showInputDialog(20);
				} catch (ConfigNotFoundException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (BadFormatException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (ApiNotInitializedException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (WrongContextIdException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				} catch (DocumentNotSpecifiedException e) {
					e.printStackTrace();
					callbackContext.error("签名初始化失败！");
				}
			}
		}else if(action.equals("3002")){
			String jsonobjectstring = args.getString(0);
			final JSONObject jsonObject = new JSONObject(jsonobjectstring);
			try {
				// The id 50 matches the PhotoObj registered in initPhotoApi; the photo result is
				// delivered later through that method's listener.
				initPhotoApi(jsonObject).takePicture(50);
			} catch (BadFormatException e) {
				e.printStackTrace();
				callbackContext.error("图片返回失败！");
			} catch (WrongContextIdException e) {
				e.printStackTrace();
				callbackContext.error("图片返回失败！");
			} catch (ApiNotInitializedException e) {
				e.printStackTrace();
				callbackContext.error("图片返回失败！");
			}
		}else if(action.equals("3003")){
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			this.jsonObject = jsonObject;
			MyApplication.jsonObject = jsonObject;
			if (this.jsonObject ==  null) {
				mCallbackContext.error("");
				return false;
			}
			// The string must equal "true" exactly: that value sends broadcast action 4001, and
			// anything else sends 4000. A missing key throws out of execute before any broadcast.
			if (jsonObject.getString("openFromGallery").equals("true")) {
				Intent intent = new Intent();
				intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
				intent.putExtra("come", "SignaPlugin");
				intent.putExtra("deviceType", "android");
				intent.putExtra("jsonobject", jsonObject.toString());
				intent.putExtra("action", 4001);
				MyApplication.getInstance().sendBroadcast(intent);
			}else{
				Intent intent = new Intent();
				intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
				intent.putExtra("come", "SignaPlugin");
				intent.putExtra("deviceType", "android");
				intent.putExtra("jsonobject", jsonObject.toString());
				intent.putExtra("action", 4000);
				MyApplication.getInstance().sendBroadcast(intent);
			}

		}else if(action.equals("3004")){
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			// Actions 3004, 3006, 3007 and 4005 all forward the JSON on the same broadcast action
			// string, and receivers tell them apart by the integer "action" extra, which equals
			// the H5 code.
			Intent intent = new Intent();
			intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("come", "SignaPlugin");
			intent.putExtra("jsonobject", jsonObject.toString());
			intent.putExtra("action", 3004);
			MyApplication.getInstance().sendBroadcast(intent);
		}else if(action.equals("3005")){
			// The flag is set before inforEcho runs, so it is already true whichever path
			// inforEcho takes.
			Constants.DIALOG_SHOW = true;
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			inforEcho(jsonObject);
		}else if(action.equals("3006")){
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			Intent intent = new Intent();
			intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("come", "SignaPlugin");
			intent.putExtra("jsonobject", jsonObject.toString());
			intent.putExtra("action", 3006);
			MyApplication.getInstance().sendBroadcast(intent);
		}else if (action.equals("3007")) {
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			Intent intent = new Intent();
			intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("come", "SignaPlugin");
			intent.putExtra("jsonobject", jsonObject.toString());
			intent.putExtra("action", 3007);
			MyApplication.getInstance().sendBroadcast(intent);
		}else if (action.equals("4000")) {//给H5提供的数据
			// Returns the four message counters straight from SharedPreferences; nothing is reset
			// by reading.
			JSONObject jsonObject = getAllMessage();
			mlogger.info(jsonObject);
			mCallbackContext.success(jsonObject);
		}else if (action.equals("4001")) {//删除某一条消息
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			// Reports success even when the type names no known counter, since deleteSigleMessage
			// then changes nothing.
			deleteSigleMessage(jsonObject);
			mCallbackContext.success();
		}else if (action.equals("4003")) {//添加手势密码
			setGestureLock(args);
		}else if (action.equals("4004")) {//未设置时添加手势密码
			SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
			// The literal "null" is the default used to detect an unset lock, so a stored value of
			// "null" is also treated as unset and the setup screen opens again.
			String lock = preferences.getString(Constants.APP_LOCK, "null");
			if (lock.equals("null")) {
				setGestureLock(args);
			}
		}else if (action.equals("4005")) {
			String jsonobjectstring = args.getString(0);
			JSONObject jsonObject = new JSONObject(jsonobjectstring);
			Intent intent = new Intent();
			intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("come", "SignaPlugin");
			intent.putExtra("jsonobject", jsonObject.toString());
			intent.putExtra("action", 4005);
			MyApplication.getInstance().sendBroadcast(intent);
		}else if(action.equals("9999")){
			// Lets the page write into the native log; args is logged as the whole array.
			mlogger.info("+++++++++++++++++++H5 log+++++++++++++++++++++++++++++");
			mlogger.info(args);
			mlogger.info("+++++++++++++++++++H5 log+++++++++++++++++++++++++++++");
			callbackContext.success();
		}else if(action.equals("1")){
			// Action "1" does nothing but succeed, so the page can use it to check that the bridge
			// answers.
			callbackContext.success();
		}else if(action.equals("1001")){
			SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
			// "000" is returned when no resource version has been stored yet.
			String reversion = sharedPreferences.getString("RE_Version", "000");
			String appVersion = CommonUtils.getAppVersion(MyApplication.getInstance());

			JSONObject respone = new JSONObject();
			respone.put("AppVersion", (Object)appVersion);
			respone.put("ResourceVersion", (Object)reversion);

			callbackContext.success(respone);
		}
		// Runs after every branch, including unknown actions; its return value is discarded.
		super.execute(action, args, callbackContext);
		return true;
	}



	/**
	 * 身份证扫描
	 */
	public void IdCardRecognize(){
		Intent intent = new Intent();// 创建Intent对象
		// Started by implicit action, so an activity declaring this action must be installed or
		// startActivityForResult fails. Images are written under Constants.OCR_PATH.
		intent.setAction("com.intent.start.idcardscan.ISCardScanActivity");
		intent.putExtra("EXTRA_KEY_IMAGE_FOLDER",Constants.OCR_PATH);
		intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);// 字体颜色
		intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);// 不显示颜色

		intent.putExtra("EXTRA_KEY_APP_KEY",Constants.OCR_APP_KEY);
		intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
		cordova.startActivityForResult( (CordovaPlugin) this, intent, 101);
	}

	/**
	 * 银行卡扫描
	 */
	public void bankCardRecognize(){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.ccrengine.ISCardScanActivity");
		intent.putExtra("EXTRA_KEY_COLOR_MATCH" , 0xffff0000);
		intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
		intent.putExtra("EXTRA_KEY_TIPS",	"请将银行卡放在框内识别");
		intent.putExtra("EXTRA_KEY_APP_KEY",Constants.OCR_APP_KEY);

		// The trimmed and original card images go to fixed file paths, so each scan overwrites the
		// previous scan's files.
		intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
		intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", "/sdcard/trimedcard.jpg");
		intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", "/sdcard/origianlcard.jpg");
		cordova.startActivityForResult((CordovaPlugin) this, intent, 102);
	}

	/**
	 * 商务名片
	 */
	public void businessCardRecognize(){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.pelrofen.BCRSDKActivity");

		intent.putExtra("EXTRA_IMAGE_FOLDER", Constants.OCR_PATH);
		intent.putExtra("EXTRA_APP_KEY", Constants.OCR_APP_KEY);
		// 识别语言
		int[] languages = {
				0x00000016,
				0x0000000b,
				0x00000005,
				0x00000006
		};
		// The language codes are passed through unchanged as an int array; the scanning activity
		// defines what they select.
		intent.putExtra("EXTRA_RECOGNIZE_LANGUAGE", languages);
		cordova.startActivityForResult((CordovaPlugin) this, intent, 103);
	}

	/**
	 * 身份证信息展示界面
	 * @param args  身份信息集合
     */
	public void verifyID(JSONArray args){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.ocr.test.ShowIdInfActivity");
		// The whole args array is serialized, not just its first element, so the info activity
		// receives the same JSON array the page sent.
		intent.putExtra("json", args.toString());
		cordova.startActivityForResult(this, intent, start_ShowIdInfActivity);

	}

	/**
	 * 银行卡信息展示界面
	 * @param args  银行卡信息集合
	 */
	public void verifyBankCard(JSONArray args){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.ocr.test.ShowBCInfoActivity");
		// Same contract as verifyID: the full array travels under the "json" extra.
		intent.putExtra("json", args.toString());
		cordova.startActivityForResult(this, intent, start_ShowBCInfoActivity);
	}

	/**
	 * 商务名片展示界面
	 */
	public void verifyBusiCard(JSONArray args){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.ocr.test.ShowBusiCInfoActivity");
		// Same contract as verifyID, started with its own request code.
		intent.putExtra("json", args.toString());
		cordova.startActivityForResult(this, intent, start_ShowBusiCInfoActivity);
	}



	/**
	 * 同步H5数据到本地
	 * @param jsonArray
	 * @return
	 */
	public boolean synCustomerfromH5(JSONArray jsonArray) {

		// Expects args[0] to be a JSON string whose "CustomInfo" value is itself a customer JSON
		// string; for example a CustomInfo of "null" makes Gson return null, which leads to the
		// false branch below.
		boolean suc = false;
		Gson gson = new Gson();
		String cusomterjson;
		String jsonobjectstring;
		Customer customer;
		JSONObject jsonObject;
		try {
			jsonobjectstring = jsonArray.getString(0);
			jsonObject = new JSONObject(jsonobjectstring);
			cusomterjson = jsonObject.getString("CustomInfo");
			customer = gson.fromJson(cusomterjson, Customer.class);
			mlogger.info("客户信息:");
			mlogger.info(customer);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("客户信息获取失败！");
			return false;
		}

		try {
			CustomerDao customerDao = MyApplication.getInstance().getDaoSession().getCustomerDao();
			if (customer != null) {
				//先查询用户是否已经存入。
				//防止数据的重复存入。

				QueryBuilder<Customer> qb = customerDao.queryBuilder();
				// Customers are keyed by customer number and the logged-in operator, so the same
				// number under another operator is a separate row.
				qb.where(CustomerDao.Properties.CustomerNo.eq(customer.getCustomerNo()), CustomerDao.Properties.Operator.eq(Constants.USER_CODE));
				List<Customer> customers = qb.list();
				if (customers.size() > 0) {
					Customer cusNew = customers.get(0);
					// Only the first match is deleted before the insert; resending a customer
					// therefore replaces it instead of adding a copy, as long as only one row
					// existed.
					customerDao.deleteByKey(cusNew.getId());
					mlogger.info("delete 旧数据！");
				}

				if (customer.getCustomeFlag() == null) {
					// Only a null flag is defaulted here, while the server sync paths also default
					// an empty string.
					customer.setCustomeFlag("1");
				}
				// The inserted row gets its key from whatever id the page sent or a new one; the
				// deleted row's id is not carried over.
				customerDao.insert(customer);
				suc = true;
				mlogger.info("插入成功！");
				mlogger.info(customer);
			}else{
				suc = false;
				mlogger.error("客户信息为null！");
			}

		} catch (DaoException e) {
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	/**
	 * 跳转到用户信息界面
	 * @param jsonArray
	 */
	public void goCustomerfromH5(JSONArray jsonArray) {
		JSONObject jsonObject = null;
		String jsonstring = null;
		String transfData = null;
		try {
			jsonstring = jsonArray.getString(0);
			jsonObject = new JSONObject(jsonstring);
		} catch (JSONException e2) {
			e2.printStackTrace();
			mlogger.error("jsonarray 解析失败！");
		}

		try {
			// If parsing fails, transfData stays null and the activity is still started with a
			// null extra.
			transfData = jsonObject.getString("transfData");
		} catch (JSONException e2) {
			e2.printStackTrace();
			mlogger.error("transfData 解析出错！");
		}
		Intent startcus = new Intent();
		startcus.setAction("com.intent.start.test.Customeractivity");
		startcus.putExtra("transfData", transfData);
		// Request code 100 tags the result from the customer screen; the callback is not completed
		// here.
		cordova.startActivityForResult(this, startcus, start_CustomerMainActivity);

	}


	/**
	 * 从数据库上查询数据并给H5返回数据
	 * @param args   H5请求数据Array
	 *
	 */
	public void getCustomerInfo(JSONArray args) {
		String customerno = null;
		JSONObject jsonObject = null;
		String jsonobjectstring;
		try {
			jsonobjectstring = args.getString(0);
			jsonObject = new JSONObject(jsonobjectstring);
		} catch (JSONException e2) {
			e2.printStackTrace();
			mlogger.error("jsonobject 解析错误！");
		}
		try {
			customerno = jsonObject.getString("CustomerNo");
		} catch (JSONException e2) {
			e2.printStackTrace();
			mlogger.error("jsonobject 解析错误: 客户号获取失败");
		}
		Customer customer = null;
		try {
			CustomerDao customerDao = MyApplication.getInstance().getDaoSession().getCustomerDao();
			QueryBuilder<Customer> qb = customerDao.queryBuilder();
			// The query already filters on operator, so every returned row passes the check in the
			// loop below.
			qb.where(CustomerDao.Properties.CustomerNo.eq(customerno), CustomerDao.Properties.Operator.eq(Constants.USER_CODE));
			List<Customer> customers = qb.list();
			//现根据客户号查询出多条信息，再根据业务员是否是本人的来筛选
			if (customers.size() >0 ) {
				// The loop keeps the last matching row, so with two rows for one customer number
				// the second is returned.
				customer = new Customer();
				for (int i = 0; i < customers.size(); i++) {
					Customer cusNew = customers.get(i);
					if (cusNew.getOperator().equals(Constants.USER_CODE)) {
						customer = cusNew;
					}
				}
				Gson gson = new Gson();
				JSONObject jsonObject2 = new JSONObject();
				try {
					// The customer is stored as a Gson JSON string inside the response object, so
					// the page must parse CustomInfo a second time.
					jsonObject2.put("CustomInfo", gson.toJson(customer));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mCallbackContext.success(jsonObject2);
				mlogger.info(jsonObject2);
			} else {
				JSONObject jsonObjecterroe = new JSONObject();
				try {
					jsonObjecterroe.put("errormsg", "查询无结果!");
					// The error argument is a JSON text string, not an object, for example
					// {"errormsg":"查询无结果!"}.
					mCallbackContext.error(jsonObjecterroe.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mlogger.error(jsonObjecterroe);
			}
		} catch (DaoException e) {
			// Both catches only print, so on an exception the callback is never completed.
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除本地客户数据
	 * @param jsonObject  客户号
	 */
	public void deleteCustomer(JSONObject jsonObject) {
		String cusNo = null;
		try {
			// The key here is "customerNo" with a lower-case c, unlike the "CustomerNo" read by
			// getCustomerInfo.
			cusNo = jsonObject.getString("customerNo");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.info("customerNo 获取失败！");
		}
		try {
			CustomerDao customerDao = MyApplication.getInstance().getDaoSession().getCustomerDao();
			QueryBuilder<Customer> qb = customerDao.queryBuilder();
			qb.where(CustomerDao.Properties.CustomerNo.eq(cusNo), CustomerDao.Properties.Operator.eq(Constants.USER_CODE));
			List<Customer> customers = qb.list();
			// Only the first matching row is deleted; nothing reports whether a row was found.
			if (customers != null && customers.size() > 0) {
				Customer customer = customers.get(0);
				customerDao.delete(customer);
			}
		} catch (DaoException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 签名初始化API
	 *
	 */
	public SignatureAPI initSignatureAPITemplate(final JSONObject jsonObject) {

		// Captured once while the dialog is built; the result listener uses this copy, so a later
		// execute call that replaces mCallbackContext does not redirect the signature result.
		final CallbackContext resultCallback = mCallbackContext;
		//签名服务对象实例化
		final SignatureAPI signatureAPI = new SignatureAPI(MainActivity.mContext,null,"111111");
		//设置模版
		String template_serial = null;
		try {
			// A missing serial is logged and null is passed on to setTemplate.
			template_serial = jsonObject.getString("template_serial");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取电子投保标识号失败！");
		}
		byte[] bTemplate = new byte[1];//初始化参数

		try {
			// The one-byte array is passed as the template data, with the serial from the request
			// identifying the template.
			signatureAPI.setTemplate(12, bTemplate,template_serial,"");
		} catch (WrongContextIdException e1) {
			e1.printStackTrace();
		} catch (DataFormErrorException e1) {
			e1.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		//设置输入对象
		String serverConfigRule = null;String title = null;
		String fromOffset = null;String toOffset = null;
		String singlewitdth = null;String singleHeight = null;
		String identitycardnbr = null;String username = null;
		String nessesarynessesary = null; String commitment = null;
		try {
			// Each value below is read in its own try block, so a missing key only logs and leaves
			// that variable null instead of aborting the whole setup.
			serverConfigRule = jsonObject.getString("serverConfigRule");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名规则失败！");
		}
		try {
			title = jsonObject.getString("title");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名标题失败！");
		}
		try {
			fromOffset = jsonObject.getString("titleSpanFromOffset");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 titleSpanFromOffset失败！");
		}
		try {
			toOffset = jsonObject.getString("titleSpanToOffset");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 titleSpanToOffset 失败！");
		}

		try {
			singlewitdth = jsonObject.getString("singleWidth");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 singleWidth 失败！");
		}

		try {
			singleHeight = jsonObject.getString("singleHeight");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 singleWidth 失败！");
		}

		try {
			// The value is discarded here; a missing key is only logged, and the result listener
			// reads businessType again when it builds its reply.
			jsonObject.getString("businessType");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 businessType 失败！");
		}

		try {
			identitycardnbr = jsonObject.getString("Identitycardnbr");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 Identitycardnbr 失败！");
		}

		try {
			username = jsonObject.getString("username");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 username 失败！");
		}

		try {
			nessesarynessesary = jsonObject.getString("nessesary");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 nessesary 失败！");
		}

		try {
			commitment = jsonObject.getString("commitment");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("------> 获取签名 commitment 失败！");
		}

		SignRule signruleinsure = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
		// Both signature objects use the same server-side rule string from the request.
		signruleinsure.setServerConfigRule(serverConfigRule);
		try {
			// Object id 20 is the one execute opens for non-"0" business types. The offsets, width
			// and height must arrive as integer strings, because Integer.parseInt throws
			// NumberFormatException on null or non-numeric text and nothing here catches it.
			SignatureObj serviceCenter = new SignatureObj(20,signruleinsure,title,Integer.parseInt(fromOffset),Integer.parseInt(toOffset));
			// The dialog size is fixed at 300 wide by 480 high, while the signature area inside it
			// comes from the request.
			serviceCenter.single_dialog_height = 480;
			serviceCenter.single_dialog_width = 300;
			serviceCenter.single_width = Integer.parseInt(singlewitdth) ;
			serviceCenter.single_height = Integer.parseInt(singleHeight);
			// Boolean.parseBoolean gives true only for "true" in any case, so a missing or other
			// value makes the signature optional.
			serviceCenter.nessesary = Boolean.parseBoolean(nessesarynessesary);
			serviceCenter.penColor = Color.BLACK;
			serviceCenter.IsTSS = false;
			serviceCenter.Signer = new Signer(username, identitycardnbr);

			try {
				signatureAPI.addSignatureObj(serviceCenter);
			} catch (WrongContextIdException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} catch (BadFormatException e3) {
			e3.printStackTrace();
		}

		//郑重承诺
		SignRule signruleaccept = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
		signruleaccept.setServerConfigRule(serverConfigRule);
		try {
			// Object id 30 is the mass-input commitment opened for business type "0": 20 words per
			// line, each 75 by 50.
			SignatureObj accept = new SignatureObj(30, signruleaccept, commitment);
			accept.mass_dlg_type = MassInputType.Normal;
			accept.mass_words_in_single_line = 20;
			accept.mass_word_height = 50;
			accept.mass_word_width = 75;
			accept.nessesary = Boolean.parseBoolean(nessesarynessesary);
			accept.IsTSS = false;
			accept.Signer = new Signer(username, identitycardnbr);
			try {
				signatureAPI.addSignatureObj(accept);
			} catch (WrongContextIdException e) {
				e.printStackTrace();
				mlogger.error("signatureApi add obj error : wrongContext");
			}
		} catch (BadFormatException e) {
			e.printStackTrace();
			mlogger.error("signatureApi add obj error : badformatException ");

		}

		//提交签名设置
		signatureAPI.commit();
		signatureAPI.setOnSignatureResultListener(new OnSignatureResultListener() {
			@Override
			public void onSignatureResult(int signatureId, Bitmap image) {
				String strkey = null;

				// Upload data is fetched only when the SDK reports it ready; otherwise
				// signatureData in the reply is null.
				if(signatureAPI.isReadyToUpload()){
					try {
						strkey = (String)signatureAPI.getUploadDataGram();
						mlogger.info("数字签名key"+strkey);
					} catch (SignatureNotGeneratedException e1) {
						e1.printStackTrace();
					} catch (ConfigNotFoundException e1) {
						e1.printStackTrace();
					} catch (BadFormatException e1) {
						e1.printStackTrace();
					}
				}


				mlogger.info("SignatureReslt "+signatureId);

				//保持原图片和缩略图
				String UUID = java.util.UUID.randomUUID().toString();
				CommonUtils.saveBitmap(image, "ancestor"+UUID, root_path);
				JSONObject successobj = new JSONObject();
				try {
					successobj.put("businessType", jsonObject.get("businessType"));
				} catch (JSONException e) {
					e.printStackTrace();
					mlogger.error("生成businessType 失败");
				}
				//原签名
				String signImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(image));
				//压缩图片
				Bitmap smallbitmap = CommonUtils.scale(image, image.getWidth() / 2, image.getHeight() / 2);
				CommonUtils.saveBitmap(smallbitmap, "small"+UUID, root_path);
				String signMinImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(smallbitmap));
					try {
						successobj.put("signImg", signImg);
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("生成signImg 失败");
					}
					try {
						successobj.put("signMinImg", signMinImg);
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("signMinImg 失败");
					}
				try {
					// cancel is false on success; the cancel handler below sends true with no
					// images.
					successobj.put("cancel", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					successobj.put("signatureData", strkey);
					mlogger.info("签名回调的key"+strkey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultCallback.success(successobj);
				mlogger.info("签名结果返回---->");
				mlogger.info(successobj);

			}

			@Override
			public void onSignTrack(int signatureId, String signature) {

			}

			@Override
			public void onDialogDismiss(int sign) {

			}

			@Override
			public void onBufferSaved(boolean arg0) {
			}

			@Override
			public void onDataDeleted(int arg0, boolean arg1) {

			}

			@Override
			public void onLowMemory() {

			}
			@Override
			public void onDialogCancel(int signatureResult) {
				mlogger.info("签名取消的回调！"+signatureResult);
				JSONObject canjson = new JSONObject();
				try {
					canjson.put("cancel", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultCallback.success(canjson);
			}
		});
		return signatureAPI;
	}

	public SignatureAPI initPhotoApi(final JSONObject jsonObject){
		// The numeric values must be integer strings for the parseInt calls below. businessType
		// and template_serial are only checked here and logged if absent; businessType is read
		// again when the photo arrives.
		String width = null;		String height = null;		String mono = null;
		String quality = null;		String openFromGallery = null;
		mlogger.info("-----------> 开始解析：jsonobjct ："+jsonObject);

		try {
			width = jsonObject.getString("width");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 width");
		}
		try {
			height = jsonObject.getString("height");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 height");
		}
		try {
			mono = jsonObject.getString("mono");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 mono");
		}

		try {
			quality = jsonObject.getString("quality");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 quality");
		}
		try {
			openFromGallery = jsonObject.getString("openFromGallery");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 openFromGallery");
		}
		try {
			jsonObject.getString("businessType");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 businessType");
		}
		try {
			jsonObject.getString("template_serial");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mlogger.error("未获取 template_serial");
		}
		String channel = "channel";


		//签名服务对象实例化
		final SignatureAPI photoSign = new SignatureAPI(MainActivity.mContext,null,channel);
		final CallbackContext resultCallback = mCallbackContext;
		//设置模版
		byte[] bTemplate = new byte[1];//初始化参数
		try {
			photoSign.setTemplate(12, bTemplate,"123331","");
		} catch (WrongContextIdException e1) {
			e1.printStackTrace();
		} catch (DataFormErrorException e1) {
			e1.printStackTrace();
		}

		// Id 50 must match the takePicture(50) call in execute.
		PhotoObj photo = new PhotoObj(50, true);
		photo.widthPx = Integer.parseInt(width);
		photo.heightPx = Integer.parseInt(height);
		// Only the string "true", in any case, turns on the mono effect; otherwise the SDK's
		// default effect is kept.
		if(Boolean.parseBoolean(mono)){
			photo.effect = PhotoObj.Effect.mono;
		}
		photo.openFromGallary = Boolean.parseBoolean(openFromGallery);
		photo.quality = Integer.parseInt(quality);
		try {
			photoSign.addPhotoObj(photo);
		} catch (WrongContextIdException e) {
			e.printStackTrace();
		} catch (BadFormatException e) {
			e.printStackTrace();
		}

		// Committed before the listener is set; the photo is only taken when execute calls
		// takePicture after this method returns.
		photoSign.commit();

		photoSign.setRecordStatusListener(new RecordStatusListener() {

			@Override
			public void onStopRecording(int arg0) {

			}

			@Override
			public void onStartRecording(int arg0) {

			}

			@Override
			public void onPermissionDenied(int arg0) {

			}

			@Override
			public void onGeoRequestTimeout(int arg0, int arg1) {

			}

			@Override
			public void onGeoProviderDisabled(int arg0, int arg1, String arg2) {

			}

			@Override
			public void onGeoObtained(int arg0, int arg1, Location arg2) {

			}


			@Override
			public void onDataSaved(int phId, Object objPhotoBytes, BioType arg2) {

				String strkey = null;

				if(photoSign.isReadyToUpload()){
					try {
						strkey = (String)photoSign.getUploadDataGram();
						mlogger.info("数字签名key"+strkey);
					} catch (SignatureNotGeneratedException e1) {
						e1.printStackTrace();
					} catch (ConfigNotFoundException e1) {
						e1.printStackTrace();
					} catch (BadFormatException e1) {
						e1.printStackTrace();
					}
				}


				String businessType = null;
				byte[] data =(byte[]) objPhotoBytes;
				try {
					businessType = jsonObject.getString("businessType");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Business type "10" stores the photo as an Upfile row pending upload; every other
				// type only saves the image files and returns it as Base64.
				if (businessType!= null && businessType.equals("10")) {
					Upfile upfile = new Upfile();
					String imgID = null;
					String prtNum = null;
					String imgType = null;
					UpfileDao upfileDao = MyApplication.getInstance().getDaoSession().getUpfileDao();
					JSONObject signMininfo = new JSONObject();
					String UUID = java.util.UUID.randomUUID().toString();
					Bitmap bitmap = CommonUtils.getBitmapFromBytes(data);
					if (bitmap != null) {
						try {
							imgID = jsonObject.getString("imgID");
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("获取图片 imgID 出错");
						}
						try {
							prtNum = jsonObject.getString("prtNum");
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("获取图片 prtNum 出错");
						}
						try {
							imgType = jsonObject.getString("imgType");
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("获取图片 imgType 出错");
						}
						// The file is named by the UUID alone, with no prefix, and the row records
						// Constants.SIGN_PATH plus that UUID as its path.
						CommonUtils.saveBitmap(CommonUtils.getBitmapFromBytes(data), UUID, root_path);
						upfile.setPicPath(Constants.SIGN_PATH + UUID);
						// "false" marks the row as not yet uploaded.
						upfile.setUporNot("false");
						upfile.setPicNo(imgID);
						upfile.setPicType(imgType);
						upfile.setPrtNum(prtNum);
						upfile.setMakeDate(DateUtil.getTimeString());
						long insertId = upfileDao.insert(upfile);
						mlogger.info("插入数据----->" + insertId);
						mlogger.info(new Gson().toJson(upfileDao.load(insertId)));
						// Thumbnails here are a third of each side: a 900 by 1200 photo gives 300
						// by 400.
						Bitmap smallbitmap = CommonUtils.scale(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
						String signMinImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(smallbitmap));
						try {
							signMininfo.put("signMinImg", signMinImg);
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("signMinImg 失败");
						}
					}else {
						resultCallback.error("图片返回失败！");
					}


					try {
						signMininfo.put("businessType", jsonObject.getString("businessType"));
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("生成businessType 失败");
					}
					// For types 04, 05 and 06 the count includes the row just inserted; the third
					// type-05 photo for one prtNum returns "3". Other types return an empty
					// number.
					if ("04".equals(imgType) || "05".equals(imgType) || "06".equals(imgType)) {
						QueryBuilder<Upfile> qb = upfileDao.queryBuilder();
						qb.where(UpfileDao.Properties.PicType.eq(imgType), UpfileDao.Properties.PrtNum.eq(prtNum));
						List<Upfile> upfiles = qb.list();
						try {
							signMininfo.put("number", String.valueOf(upfiles.size()));
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("生成number 失败");
						}
					}else{
						try {
							signMininfo.put("number", "");
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("生成number 失败");
						}
					}
					try {
						signMininfo.put("type", imgType);
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("type 失败");
					}
					try {
						// exit is always false in this reply.
						signMininfo.put("exit",false);
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("exit 失败");
					}
					try {
						signMininfo.put("signatureData", strkey);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					resultCallback.success(signMininfo);
					mlogger.info("签名结果返回---->");
				}else {
					JSONObject successobj = new JSONObject();
					//保持原图片和缩略图
					String UUID = java.util.UUID.randomUUID().toString();
					// This branch saves an "ancestor" original and a "small" third-size copy under
					// a shared UUID and writes no database row.
					Bitmap bitmap = CommonUtils.getBitmapFromBytes(data);
					//原签名
					String signImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(bitmap));
					if (bitmap != null) {
						CommonUtils.saveBitmap(CommonUtils.getBitmapFromBytes(data), "ancestor" + UUID, root_path);
						//压缩图片
						Bitmap smallbitmap = CommonUtils.scale(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
						CommonUtils.saveBitmap(smallbitmap, "small" + UUID, root_path);
						String signMinImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(smallbitmap));
						try {
							successobj.put("signImg", signImg);
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("生成signImg 失败");
						}
						try {
							successobj.put("signMinImg", signMinImg);
						} catch (JSONException e) {
							e.printStackTrace();
							mlogger.error("signMinImg 失败");
						}
					} else {
						resultCallback.error("图片返回失败！");
					}


					try {
						successobj.put("businessType", jsonObject.getString("businessType"));
					} catch (JSONException e) {
						e.printStackTrace();
						mlogger.error("生成businessType 失败");
					}
					resultCallback.success(successobj);
					mlogger.info("签名结果返回---->");
					mlogger.info(successobj.toString().substring(0, successobj.toString().length() % 50));
				}
			}
		});

		return photoSign;
	}


	/**
	 * 直接拍照
	 */
	public void takePhotoByNativie(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String mPhotoPath = Constants.CameraPath;

		File mPhotoFile = new File(mPhotoPath);
		if (!mPhotoFile.exists()) {
			try {
				mPhotoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The camera writes straight into this file; the file is created first if it does not
		// exist.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		// Request code 108 tags the camera result.
		cordova.startActivityForResult((CordovaPlugin) this, intent, 108);
	}


	/**
	 * H5 信息回显，去检测是否有图片上传
	 * @param jsonObject
	 * @throws JSONException
     */
	public void inforEcho(JSONObject jsonObject) throws JSONException{
		// getString throws if prtNum is absent, and the exception leaves through execute.
		final String prtNum = jsonObject.getString("prtNum");
		JSONObject jsonObject2 = new JSONObject();
		mlogger.info("现在的上传状态--->"+Constants.UP_FILE_STATUS);
		// While an upload is running, a 3005 broadcast is sent instead, and this method does not
		// complete the callback.
		if (Constants.UP_FILE_STATUS) {
			Intent intent = new Intent();
			intent.setAction("com.xinchen.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("come", "SignaPlugin");
			intent.putExtra("action", 3005);
			MyApplication.getInstance().sendBroadcast(intent);
		}else{
			if (prtNum != null) {
				UpfileDao upfileDao = MyApplication.getInstance().getDaoSession().getUpfileDao();
				QueryBuilder<Upfile> qb = upfileDao.queryBuilder();
				qb.where(UpfileDao.Properties.PrtNum.eq(prtNum));
				List<Upfile> upfiles = qb.list();
				Upfile upfile1 = null;Upfile upfile2 = null;Upfile upfile3 = null;
				int number1 = 0;
				int number2 = 0;
				int number3 = 0;
				JSONArray imagebase64_01 = new JSONArray();
				JSONArray imagebase64_02 = new JSONArray();
				JSONArray imagebase64_03 = new JSONArray();
				// With no stored rows the reply is status 0 as a number, while the filled reply
				// below uses the string "2".
				if (upfiles == null || upfiles.size() <= 0) {
					jsonObject2.put("status", 0);
					mCallbackContext.success(jsonObject2);
					return;
				}else {
					for (int i = 0; i < upfiles.size(); i++) {
						Upfile upfile = upfiles.get(i);
						// Types 01 to 03 each collect a thumbnail of every row; 04 to 06 only
						// count their rows and keep the last one seen; any other type is ignored.
						if (upfile.getPicType().equals("01")) {
							Bitmap bitmap = BitmapFactory.decodeFile(upfile.getPicPath());
							JSONObject jsonObject1 = new JSONObject();
							// Thumbnails are scaled to a twentieth of each side: a 2000 by 1500
							// image becomes 100 by 75.
							jsonObject1.put("signMinImg", CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap, bitmap.getWidth()/20, bitmap.getHeight()/20))));
							imagebase64_01.put(jsonObject1);
							continue;
						}
						if (upfile.getPicType().equals("02")) {
							Bitmap bitmap = BitmapFactory.decodeFile(upfile.getPicPath());
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("signMinImg", CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap, bitmap.getWidth()/20, bitmap.getHeight()/20))));
							imagebase64_02.put(jsonObject1);
							continue;
						}
						if (upfile.getPicType().equals("03")) {
							Bitmap bitmap = BitmapFactory.decodeFile(upfile.getPicPath());
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("signMinImg", CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap, bitmap.getWidth()/20, bitmap.getHeight()/20))));
							imagebase64_03.put(jsonObject1);
							continue;
						}
						if (upfile.getPicType().equals("04")) {
							number1 ++;
							upfile1 = upfile;
							continue;
						}
						if (upfile.getPicType().equals("05")) {
							number2 ++;
							upfile2 = upfile;
							continue;
						}
						if (upfile.getPicType().equals("06")) {
							number3 ++;
							upfile3 = upfile;
							continue;
						}
					}
				}
				// The images array always has six entries in type order 01 to 06; an entry for 04,
				// 05 or 06 stays an empty object when no row of that type exists.
				JSONArray images =  new JSONArray();
				JSONObject jsonObject01 = new JSONObject();
				JSONObject jsonObject02 = new JSONObject();
				JSONObject jsonObject03 = new JSONObject();
				JSONObject jsonObject04 = new JSONObject();
				JSONObject jsonObject05 = new JSONObject();
				JSONObject jsonObject06 = new JSONObject();
				jsonObject01.put("type", "01");
				jsonObject01.put("img",imagebase64_01);
				jsonObject02.put("type", "02");
				jsonObject02.put("img",imagebase64_02);
				jsonObject03.put("type", "03");
				jsonObject03.put("img",imagebase64_03);
				// Only the last row of type 04 gets a thumbnail; for rows 01, 04, 04 the reply
				// holds one 01 image, and for 04 the number 2 with the second row's thumbnail.
				if (upfile1 != null) {
					Bitmap bitmap1 = BitmapFactory.decodeFile(upfile1.getPicPath());
					jsonObject04.put("number", number1);
					jsonObject04.put("type", "04");
					jsonObject04.put("img",CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap1, bitmap1.getWidth()/20, bitmap1.getHeight()/20))));
				}
				if (upfile2 != null) {
					jsonObject05.put("number", number2);
					Bitmap bitmap2 = BitmapFactory.decodeFile(upfile2.getPicPath());
					jsonObject05.put("type", "05");
					jsonObject05.put("img",CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap2, bitmap2.getWidth()/20, bitmap2.getHeight()/20))));
				}
				if (upfile3 != null) {
					jsonObject06.put("number", number3);
					Bitmap bitmap3 = BitmapFactory.decodeFile(upfile3.getPicPath());
					jsonObject06.put("type", "06");
					jsonObject06.put("img",CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(CommonUtils.scale(bitmap3, bitmap3.getWidth()/20, bitmap3.getHeight()/20))));
				}
				images.put(jsonObject01);
				images.put(jsonObject02);
				images.put(jsonObject03);
				images.put(jsonObject04);
				images.put(jsonObject05);
				images.put(jsonObject06);
				jsonObject2.put("images", images);
				jsonObject2.put("status", "2");
				mCallbackContext.success(jsonObject2);
				mlogger.info("***************************************************************************");
			}
		}
	}

	/**
	 * Set to the current time string by action 2012 just before startSynCustomer runs.
	 */
	String filedate;
	/**
	 * 根据上次同步时间向服务器请求客户数据，没有数据时不做更新。
	 */
	public void synCustomer() {
		// Posts operator SynCustom with the stored sync time; the server's CustomData is a string
		// of file names joined by "@#", each downloaded through downFileForCustomers.
		String filedate = this.filedate;
		cordova.getActivity();
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.build();
		// The request runs on a new thread because Android forbids network calls on the main
		// thread; failures only print.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
					QueryBuilder<User> qb = userDao.queryBuilder();
					qb.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
					List<User> user = qb.list();
					// Requires a stored User row for Constants.USER_CODE; without one, get(0)
					// throws and the catch below ends the sync silently.
					User us = user.get(0);
					mlogger.info("-------------> 上次更新时间 "+us.getSynCusTime());
					String device = CommonUtils.getDeviceUUID();
					mlogger.info("-------------> 跟新设备 "+device);
					System.out.println( "-------------> 跟新设备 "+device);
					RequestBody formBody =new FormBody.Builder()
							.add("userCode", Constants.USER_CODE)
							.add("operator", "SynCustom")
							.add("SynTime", us.getSynCusTime())
							.add("device",device)
							.build();
					Request request = new Request.Builder()
							.url(Constants.SYN_CUSTOMERS)
							.post(formBody)
							.build();
					Response response = null;
					response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						String responseStr = response.body().string();
						JSONObject responseJson = null;

						mlogger.info(responseStr);
						try {
							responseJson = new JSONObject(responseStr);
						} catch (JSONException e2) {
							e2.printStackTrace();
							mlogger.error("获取jsonobject 失败！");
						}
						boolean hasedata = false;
						try {
							hasedata = responseJson.getBoolean("HasData");
						} catch (JSONException e2) {
							e2.printStackTrace();
							mlogger.error("HasData 失败！");
						}
						if (hasedata) {
							String getsyntime = null;
							try {
								getsyntime = responseJson.getString("SynCustomTime");
							} catch (JSONException e2) {
								e2.printStackTrace();
								mlogger.error("SynCustomTime 失败！");
							}
							String data = null;
							try {
								data = responseJson.getString("CustomData");
							} catch (JSONException e) {
								e.printStackTrace();
								mlogger.error("CustomData 失败！");
							}
							CookieJar cookieJar = null;
							// For example "a@#b" gives two names, a and b, downloaded one after
							// another on this worker thread.
							String url[] = data.split("@#");
							try {
								// The client is built without a cookie jar, so this returns
								// OkHttp's default no-cookie jar, which is non-null and lets the
								// later null checks pass.
								cookieJar = client.cookieJar();
							} catch (Exception e) {
								e.printStackTrace();
							}
							downFileForCustomers(url,getsyntime,cookieJar);

						}
					}else{
						// Only a non-2xx reply has its body closed here; a successful body is
						// consumed by string().
						response.body().close();
						mlogger.info("服务器请求失败！");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}


			}
		}).start();
	}

	/**
	 * Start of the incremental sync: reads the user's last sync time and hands it to
	 * synCustomerNew. A user inserted by updateUser starts with an empty time, so the first
	 * request sends "".
	 */
	public void startSynCustomer (){
		try {
			UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
			QueryBuilder<User> qb = userDao.queryBuilder();
			qb.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
			List<User> user = qb.list();
			User us = user.get(0);
			mlogger.info("-------------> 上次更新时间 "+us.getSynCusTime());
			synCustomerNew(us.getSynCusTime());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * One round of the sync chain, run on its own thread. With HasData true, the JSON array in
	 * CustomData is written and the next round is requested with the server's SynCustomTime. With
	 * HasData false, sysCusTime, the time this round asked with, is stored. For example, stored T0
	 * returns data with T1, then T1 returns no data, so T1 is saved.
	 */
	public void synCustomerNew(final String sysCusTime) {
		String filedate = this.filedate;
		cordova.getActivity();
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String device = CommonUtils.getDeviceUUID();
				mlogger.info("-------------> 跟新设备 "+device);
				System.out.println( "-------------> 跟新设备 "+device);
				RequestBody formBody =new FormBody.Builder()
						.add("userCode", Constants.USER_CODE)
						.add("operator", "SynCustomNew")
						.add("SynTime",sysCusTime)
						.add("device",device)
						.build();
				Request request = new Request.Builder()
						.url(Constants.SYN_CUSTOMERS)
						.post(formBody)
						.build();
				Response response = null;
				try {
					response = client.newCall(request).execute();

					if (response.isSuccessful()) {
						String responseStr = response.body().string();
						JSONObject responseJson = null;

						mlogger.info(responseStr);
						try {
							responseJson = new JSONObject(responseStr);
						} catch (JSONException e2) {
							e2.printStackTrace();
							mlogger.error("获取jsonobject 失败！");
							System.out.println("-------------> 跟新设备 获取jsonobject 失败！");
						}
						boolean hasedata = false;
						try {
							hasedata = responseJson.getBoolean("HasData");
						} catch (JSONException e2) {
							e2.printStackTrace();
							mlogger.error("HasData 失败！");
							System.out.println("-------------> 跟新设备 HasData 失败！");
						}
						// A missing or unparsable HasData counts as false, which stores the time
						// this round used.
						if (hasedata) {
							String getsyntime = null;
							try {
								getsyntime = responseJson.getString("SynCustomTime");
							} catch (JSONException e2) {
								e2.printStackTrace();
								mlogger.error("SynCustomTime 失败！");
								System.out.println("-------------> 跟新设备 SynCustomTime 失败！");
							}
							JSONArray data = null;
							try {
								data = responseJson.getJSONArray("CustomData");
							} catch (JSONException e) {
								e.printStackTrace();
								mlogger.error("CustomData 失败！");
								System.out.println("-------------> 跟新设备 CustomData 失败！");
							}
							CookieJar cookieJar = null;
							try {
								cookieJar = client.cookieJar();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The stored time advances only when a round returns no data, so if
							// the chain stops partway, the next start asks again from the older
							// time.
							insertCustomAndRequestAgain(data,getsyntime,cookieJar);

						}else{
							try {
								UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
								QueryBuilder<User> qb = userDao.queryBuilder();
								qb.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
								List<User> user = qb.list();
								User us = user.get(0);
								// sysCusTime is the time this round was requested with, so the
								// saved value is the last one for which the server had nothing
								// new.
								us.setSynCusTime(sysCusTime);
								userDao.update(us);
							} catch (DaoException e) {
								e.printStackTrace();
							}
						}
					}else{
						response.body().close();
						mlogger.info("服务器请求失败！");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 解析客户数据并写入本地，然后按新的同步时间再次请求。
	 * @param data
	 */
	public void insertCustomAndRequestAgain(JSONArray data,String getsyntime,CookieJar cookieJar){
		// Writes one batch from synCustomerNew, then starts the next round. A null cookie jar
		// skips both the writes and the next request, which ends the chain.
		List<Customer> customers = getObjectlist(data);
		if (cookieJar != null) {
			String filedate = this.filedate;
			cordova.getActivity();

			try {
				CustomerDao customerDao = MyApplication.getInstance().getDaoSession().getCustomerDao();

				for (int i = 0; i < customers.size(); i++) {
					Customer customer = customers.get(i);
					//客户号不能出现为null的情况
					String cusid = customer.getCustomerNo();
					// Records without a customer number or name are skipped, since those fields
					// are needed for matching and for the pinyin index.
					if (cusid == null||cusid.equals("")) {
						continue;
					}
					//客户姓名不能为空
					String cusname = customer.getName();
					if (cusname == null||cusname.equals("")) {
						continue;
					}
					String pinyin = customer.getNamePinYin();
					//检测姓名缩写 为null的情况
					if (pinyin == null || "".equals(pinyin)) {
						String newpinyin = null;
						try {
							// A missing initials field is filled from the name's short pinyin; if
							// conversion throws, that record is skipped.
							newpinyin = PinyinHelper.getShortPinyin(customer.getName());
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						customer.setNamePinYin(newpinyin);
					}

					String costomerflag = customer.getCustomeFlag();
					//没有客户标志时默认为1
					if (costomerflag == null || "".equals(costomerflag)) {
						customer.setCustomeFlag("1");
					}



					String customerNum = customer.getCustomerNo();
					QueryBuilder<Customer> qb = customerDao.queryBuilder();
					// Matching uses the same key as the H5 paths: customer number plus the current
					// operator.
					qb.where(CustomerDao.Properties.CustomerNo.eq(customerNum),CustomerDao.Properties.Operator.eq(Constants.USER_CODE));
					List<Customer> custom = qb.list();
					if (custom.size() > 0) {
						//拿到删除标志DeleteFlag 来判断要更新的客户数据是否需要删除。
						//如果是删除操作，删除该条记录。
						try {
							String deleteFlag = customer.getDeleteFlag();
							// DeleteFlag "0" means the record is deleted: an existing row is
							// removed and a new one is never inserted. Any other value, including
							// null, keeps the record.
							if ("0" == deleteFlag || "0".equals(deleteFlag)) {

								customerDao.delete(custom.get(0));

							}else {
								Customer old = custom.get(0);
								// The local primary key is copied onto the server record so
								// update() overwrites the existing row instead of failing to find
								// it.
								customer.setId(old.getId());
								customerDao.update(customer);
							}
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}else{

						//拿到删除标志DeleteFlag 来判断要插入的客户数据是否是删除状态，如果不是，直接插入，否则不操作。
						try {
							String deleteFlag = customer.getDeleteFlag();
							if (!"0".equals(deleteFlag)) {
								customerDao.insert(customer);
							}
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}
				}
				// The next round runs only if the whole batch completed; a DaoException from the
				// queries above skips it. Errors on single records are caught inside the loop and
				// do not.
				synCustomerNew(getsyntime);
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从服务器上下载数据并存入数据库
	 * @param urls    线上数据Url
	 * @return
	 */
	public boolean downFileForCustomers(String[] urls,String systime,CookieJar cookieJar) {
		// Each file name is prefixed with Constants.DOWN_CUSTOMER and processed synchronously in
		// order; the method returns true whatever happens.
		if (urls != null && urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				final String url = Constants.DOWN_CUSTOMER + urls[i];
				downAndInsert(url,urls[i],systime,cookieJar);
			}
		}
		return true;
	}

	/**
	 * 下载客户数据，解密后写入数据库
	 *
	 * @param url : 下载地址
	 */
	public void downAndInsert(String url,final String beforeUrl,final String systime,CookieJar cookieJar) {
		// Downloads one file with the shared cookie jar and decrypts the body with
		// CommonUtils.decryptDES. If decryption fails, result stays null and the file is skipped,
		// so its delete notice and time update never happen. beforeUrl, the bare file name, goes
		// on to insertCustomers.
		if (cookieJar != null) {
			cordova.getActivity();
			String filedate = this.filedate;
			final String URL = url;
			mlogger.info("请求地址" + URL);
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.cookieJar(cookieJar)
					.build();
			final Request request = new Request.Builder()
					.url(URL)
					.build();

			Response response = null;
			try {
				response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					//解密
					String get = response.body().string();
					String result = null;
					try {
						System.out.println("数据更新成功！....");
						result = CommonUtils.decryptDES(get, "12345678");//解密
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result !=null) {
						JSONArray jsonArray = null;
						try {
							// The decrypted text must be a JSON array of customers; a
							// JSONException drops the whole file.
							jsonArray = new JSONArray(result);
							List<Customer> customers = getObjectlist(jsonArray);
							insertCustomers(customers,beforeUrl,systime,cookieJar);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					response.body().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mlogger.error("下载客户数据失败！");
			}

		}
	}

	/**
	 * 将JSON数组解析为客户列表
	 * @return
	 */
	public List<Customer> getObjectlist(JSONArray jsonArray){
		// Goes through a JSON string so Gson can build a typed List<Customer>; the TypeToken keeps
		// the generic element type at runtime. An input of [] gives an empty list.
		Gson gson = new Gson();
		String jsonString = null;
		Type type;
		if (jsonArray instanceof JSONArray) {
			jsonString = jsonArray.toString();
		}else{
			jsonString = jsonArray.toString();
		}
		type = new TypeToken<List<Customer>>() {
		}.getType();
		List<Customer> customers = gson.fromJson(jsonString, type);
		return customers;
	}


	/**
	 * 将客户数据写入数据库，再通知服务器删除已同步的数据并更新同步时间
	 */
	public void insertCustomers(List<Customer> customers,String url,String systime,CookieJar cookieJar) {
		// Uses the same record rules as insertCustomAndRequestAgain, then tells the server the
		// file was consumed. Only after the server confirms is the sync time stored, so one file's
		// time is stored only if it was written and acknowledged.
		if (cookieJar != null) {
			String filedate = this.filedate;
			cordova.getActivity();

			try {
				CustomerDao customerDao = MyApplication.getInstance().getDaoSession().getCustomerDao();

				for (int i = 0; i < customers.size(); i++) {
					Customer customer = customers.get(i);
					//客户号不能出现为null的情况
					String cusid = customer.getCustomerNo();
					if (cusid == null||cusid.equals("")) {
						continue;
					}
					//客户姓名不能为空
					String cusname = customer.getName();
					if (cusname == null||cusname.equals("")) {
						continue;
					}
					String pinyin = customer.getNamePinYin();
					//检测姓名缩写 为null的情况
					if (pinyin == null || "".equals(pinyin)) {
						String newpinyin = null;
						try {
							newpinyin = PinyinHelper.getShortPinyin(customer.getName());
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						customer.setNamePinYin(newpinyin);
					}

					String costomerflag = customer.getCustomeFlag();
					//没有客户标志时默认为1
					if (costomerflag == null || "".equals(costomerflag)) {
						customer.setCustomeFlag("1");
					}



					String customerNum = customer.getCustomerNo();
					QueryBuilder<Customer> qb = customerDao.queryBuilder();
					qb.where(CustomerDao.Properties.CustomerNo.eq(customerNum),CustomerDao.Properties.Operator.eq(Constants.USER_CODE));
					List<Customer> custom = qb.list();
					if (custom.size() > 0) {
						//拿到删除标志DeleteFlag 来判断要更新的客户数据是否需要删除。
						//如果是删除操作，删除该条记录。
						try {
							String deleteFlag = customer.getDeleteFlag();
							if ("0" == deleteFlag || "0".equals(deleteFlag)) {

								customerDao.delete(custom.get(0));

							}else {
								Customer old = custom.get(0);
								customer.setId(old.getId());
								customerDao.update(customer);
							}
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}else{

						//拿到删除标志DeleteFlag 来判断要插入的客户数据是否是删除状态，如果不是，直接插入，否则不操作。
						try {
							String deleteFlag = customer.getDeleteFlag();
							if ("0" == deleteFlag || "0".equals(deleteFlag)) {
							}else {
								customerDao.insert(customer);
							}
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (DaoException e) {
				e.printStackTrace();
			}
			mlogger.info("截取之前====="+url);
			// Keeps the last 36 characters of the file name; a 40-character name loses its first
			// 4. Names must be at least 36 characters long, or substring throws.
			String URL = url.substring(url.length() - 36);
			mlogger.info("截取之后===="+URL);
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.cookieJar(cookieJar)
					.build();
			FormBody formBody = new FormBody.Builder()
					.add("userCode", Constants.USER_CODE)
					.add("device", CommonUtils.getDeviceUUID())
					.add("urls",URL)
					.build();
			Request request = new Request.Builder()
					.url(Constants.DELETE_SYS_DATA)
					.post(formBody)
					.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String responseStr = response.body().string();
					// The body must be exactly "true"; any other reply leaves the stored sync time
					// unchanged. With several files, each confirmed file writes the same systime
					// again.
					if (responseStr.equals("true")) {
						try {
							UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
							QueryBuilder<User> qb = userDao.queryBuilder();
							qb.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
							List<User> user = qb.list();
							User us = user.get(0);
							us.setSynCusTime(systime);
							userDao.update(us);
							mlogger.info("更新成功的客户"+URL);
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}
				}else {
					response.body().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 如果登陆操作成功，同步更新用户到本地。
	 */
	public void updateUser(JSONObject jsonobject) {
		// Maps the login JSON onto User with Gson. A non-null userCode becomes the global
		// Constants.USER_CODE, which changes the operator used by every later customer query. Any
		// exception is only printed and the callback stays open.
		try {
			String jsonStr = null;
			if (jsonobject instanceof JSONObject) {
				jsonStr = jsonobject.toString();
			}else{
				jsonStr = jsonobject.toString();
			}
			Gson gson = new Gson();
			User updata = gson.fromJson(jsonStr, User.class);
			String usercode = null;
			if (updata != null) {
				usercode = updata.getUserCode();
			}
			if (usercode != null) {
				Constants.USER_CODE = usercode;
				UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();

				QueryBuilder<User> qb = userDao.queryBuilder();
				qb.where(UserDao.Properties.UserCode.eq(usercode));
				List<User> users = qb.list();
				//如果数据库有该用户
				if (users != null && users.size() > 0) {
					User user = users.get(0);
					// The local id and sync time are kept, so a login payload cannot reset how far
					// the customer sync has progressed.
					updata.setId(user.getId());
					updata.setSynCusTime(user.getSynCusTime());
					userDao.update(updata);

					mlogger.info("数据库更新成功---->"+gson.toJson(updata));
					mCallbackContext.success();

				}else{
					//如果数据库没有该用户
					updata.setUserCode(usercode);
					// A new user starts with an empty sync time, so the first sync requests from
					// "", and the message counters are reset to 0.
					updata.setSynCusTime("");
					Long updateId = userDao.insert(updata);
					mlogger.info("数据库插入成功---->"+updateId);
					InitSigleMessage();
					mCallbackContext.success();
				}
				// The user code is recorded as a breadcrumb and as crash-report user data through
				// NBSAppAgent.
				NBSAppAgent.leaveBreadcrumb(usercode);
				NBSAppAgent.setUserCrashMessage("userid", usercode);
			}else{
				// A payload with no userCode changes nothing and reports an error.
				mCallbackContext.error("用户同步失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * 查询本地缓存的未处理消息数量，给H5返回数据
	 */
	private JSONObject getAllMessage(){

		JSONObject jsonObject = new JSONObject();
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
		// Counters that were never stored read as 0.
		int zhaohui = sharedPreferences.getInt("zhaohui", 0);
		int daijiaofei = sharedPreferences.getInt("daijiaofei", 0);
		int daibuziliao = sharedPreferences.getInt("daibuziliao", 0);
		int huizhi = sharedPreferences.getInt("huizhi", 0);
		try {
			jsonObject.put("zhaohui", zhaohui);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("daijiaofei", daijiaofei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("daibuziliao", daibuziliao);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("huizhi", huizhi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mlogger.info(" give H5 data=================================================");
		mlogger.info(jsonObject);
		return jsonObject;
	}


	/**
	 * 删除某一条消息
	 */
	private void deleteSigleMessage(JSONObject jsonObject){
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String type = null;
		try {
			type = jsonObject.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only these four keys are reset to 0; any other type leaves the stored counters
		// unchanged.
		if (type.equals("zhaohui")) {
			editor.putInt("zhaohui", 0);
			editor.commit();
		}else if(type.equals("daijiaofei")){
			editor.putInt("daijiaofei", 0);
			editor.commit();
		}else if (type.equals("daibuziliao")) {
			editor.putInt("daibuziliao", 0);
			editor.commit();
		}else if (type.equals("huizhi")) {
			editor.putInt("huizhi", 0);
			editor.commit();
		}
	}


	/**
	 * 初始化缓存的消息
	 */
	private void InitSigleMessage(){
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("zhaohui", 0);
		editor.putInt("daijiaofei", 0);
		editor.putInt("daibuziliao", 0);
		editor.putInt("huizhi", 0);
		// All four counters are written in one synchronous commit.
		editor.commit();
	}


	/**
	 * 根据用户号查询本地用户的密码和修改时间
	 * @param jsonObject
	 */
	private void  ModifyUser(JSONObject jsonObject){
		String userCode = null;
		try {
			userCode = jsonObject.getString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.getString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(userCode != null){
			UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
			QueryBuilder<User> qb = userDao.queryBuilder();
			qb.where(UserDao.Properties.UserCode.eq(userCode));
			List<User> users = qb.list();
			if (users.size() > 0) {
				User user = users.get(0);
				user.getPassword();
				user.getModifyTime();
			}
		}
	}



	/**
	 * 获得屏幕宽
	 */
	private int getScreenWidth(){
		// Both screen helpers read the application resources' DisplayMetrics, so they report the
		// current pixel size, which changes with orientation.
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		mlogger.info("获取手机像素点"+width);
		return dm.widthPixels;
	}

	/**
	 * 获得屏幕高
	 */
	private int getScreenHeight(){
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		mlogger.info("获取手机像素点"+height);
		return dm.heightPixels;
	}

	/**
	 * Description 根据键值进行解密
	 * @param decryptString 待解密的字符串
	 * @param decryptKey 解密键值
	 * @return
	 * @throws Exception
	 */
	public  String decryptDES(String decryptString, String decryptKey) throws Exception {
		// Base64-decodes the input, then decrypts with DES in CBC mode and PKCS5 padding using the
		// fixed IV below. The key bytes from decryptKey.getBytes() must be at least 8 long, the
		// DES key length, or init throws. The plaintext is decoded with the platform default
		// charset.
		byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
		IvParameterSpec zeroIv = new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
		SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
		byte[] decryptedData = cipher.doFinal(byteMi);
		return new String(decryptedData);
	}


	/**
	 * args is not used; the lock setup screen opens with request code 109, and the callback is not
	 * completed here.
	 */
	public void setGestureLock(JSONArray args){
		Intent intent = new Intent();
		intent.setAction("com.intent.start.test.LockSetUpActivity");
		cordova.startActivityForResult(this, intent, start_LockSetUpActivity);
	}


}

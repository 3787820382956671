/*
 * Shows the identity-card fields recognised from one photo, lets the user confirm, edit or retake
 * them, and hands the result back to the calling activity. onCreate reads a JSON string from the
 * launching intent, and getIdInfo parses it into the fields and fills the edit boxes and the
 * cropped image. backOrFront then decides which rows are visible and editable, based on the card
 * side and Constants.CAN_MODIFY_ID_INFO. Each of the three exits (confirm, retake, key code 4)
 * builds a JSON reply, returns it as "rejson" with result code 1001, clears CAN_MODIFY_ID_INFO and
 * finishes.
 */
package com.elrirel.citiproject.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.CommonUtils;
import com.elrirel.citiproject.utils.Constants;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every setVisibility call in this class is paired with a VdsAgent.onSetViewVisibility call on the
 * same view and value, so any new visibility change should keep that pairing.
 */
@NBSInstrumented
public class ShowIdInfActivity extends Activity {
	public NBSTraceUnit _nbs_trace;
	public static final String TAG = "ShowIdInfoActivity";
	private LinearLayout llName,llGender,llBirthday,llIdNum,llIdAddress,llIdValidity;
	private EditText et_idName ,et_idNumber,et_idSex,et_idBithday,et_idAddress,et_idValidity;
	private String idName = null,idNumber = null,idSex = null,idBirthday = null,idAddress = null;
	/**
	 * Holds only the part of the validity text after the first "-", with "." turned into "-";
	 * definite sends the same part, taken from the current edit box text, as "Validity".
	 */
	private String idValidity = null;
	private TextView tvTip;
	private ImageView imageView;
	private String imagepath = null;
	private boolean isfront;
	/**
	 * The validity text exactly as parsed; it is what the validity edit box shows.
	 */
	private String allIdValidity = null;
	/**
	 * Holds the part of the validity text before the first "-", with "." turned into "-"; definite
	 * sends it as "OldValidity".
	 */
	private String oldIdValidity = null;
	/**
	 * Raw "json" extra from the launching intent, kept unchanged after parsing.
	 */
	String jsonExtra = null;
	String result = null;
	/**
	 * Reacts only to message code 100000, which ends the screen with result code 200 and an empty
	 * intent; the handler is given to CommonUtils.showGuetoreLock in onStart.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 100000) {
				Intent intent = new Intent();
				setResult(200,intent);
				finish();
			}
		};
	};
	private Button bt_define,bt_reset;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_id_inf);
		jsonExtra = getIntent().getStringExtra("json");
		// The views must be bound before getIdInfo runs, because it writes into them straight
		// away.
		initView();
		getIdInfo(jsonExtra);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	public void initView(){
		et_idName = (EditText) findViewById(R.id.show_id_name);
		et_idAddress = (EditText) findViewById(R.id.show_id_address);
		et_idNumber = (EditText) findViewById(R.id.show_id_number);
		et_idSex = (EditText) findViewById(R.id.show_id_sex);
		et_idValidity = (EditText) findViewById(R.id.show_id_validity);
		et_idBithday =(EditText) findViewById(R.id.show_id_birthday);
		bt_define = (Button) findViewById(R.id.show_id_define);
		bt_reset = (Button) findViewById(R.id.show_id_reset);

		imageView = (ImageView)findViewById(R.id.show_id_image);
		llName = (LinearLayout) findViewById(R.id.ll_name);
		llGender = (LinearLayout) findViewById(R.id.ll_gender);
		llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		llIdNum = (LinearLayout) findViewById(R.id.ll_idcard_number);
		llIdAddress = (LinearLayout) findViewById(R.id.ll_idcard_address);
		llIdValidity = (LinearLayout) findViewById(R.id.ll_idcard_validity);
		tvTip = (TextView) findViewById(R.id.tv_tip);
	}

	/***
	 * 获取身份证的详细信息
	 */
	public void getIdInfo(String jsonarrayString){
			// The extra is expected to be a JSON array whose first element is a string that itself
			// holds a JSON object, so parsing takes three steps: array, element string, object.
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray = new JSONArray(jsonarrayString != null ? jsonarrayString : "[]");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", "jsonarray 获取失败！");
			}
			String jsonobjectstring = "{}";
			try {
				jsonobjectstring = jsonArray.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", "获取Jsonobject 字符串失败！");
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(jsonobjectstring);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", "获取Jsonobject对象失败！");
			}
			// Each key is read in its own try block, so a missing key leaves only that field at
			// its default (null, or false for isfront) and the later keys are still read.
			try {
				isfront = jsonObject.getBoolean("isFront");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： isFront！");
			}
			try {
				idName = jsonObject.getString("Name");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Name！");
			}
			try {
				idSex = jsonObject.getString("Sex");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Sex！");
			}
			try {
				idBirthday = jsonObject.getString("Birthday");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Birthday！");
			}
			try {
				idNumber = jsonObject.getString("Id");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Id！");
			}
			try {
				idAddress = jsonObject.getString("Address");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Address！");
			}
			try {
				allIdValidity = jsonObject.getString("Validity");
				Log.i("uas", " 获取身份证信息 ： Validity！" +allIdValidity);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： Validity！");
			}

			try {
				imagepath = jsonObject.getString("TrimImagePath");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("uas", " 获取身份证信息 ： TrimImagePath！");
			}
		// Only non-null fields are written, so a missing key leaves that edit box with whatever
		// text the layout gave it.
		if(idName !=null){
			et_idName.setText(idName);
		}
		if(idSex!=null){
			et_idSex.setText(idSex);
		}

		if(idBirthday!=null){
			// The birthday is shown as reformatted by getDateString, for example "1989年2月5日"
			// becomes "1989-02-05".
			idBirthday = getDateString(idBirthday);
			et_idBithday.setText(idBirthday);
		}
		if(idNumber!=null){
			et_idNumber.setText(idNumber);
		}
		if(idAddress!=null){
			et_idAddress.setText(idAddress);
		}
		// Both derived validity parts are computed once here; later edits to the validity box do
		// not change them.
		if(allIdValidity!=null){
			idValidity = getIdValidityString(allIdValidity);
			oldIdValidity = getIdValidityByStartString(allIdValidity);
			et_idValidity.setText(allIdValidity);
			Log.i("uas", "有效期 ： "+allIdValidity+idValidity);
		}
		if(imagepath!=null){
			File file = new File(imagepath);
			// The image is decoded only if the path points to an existing file; otherwise the
			// image view keeps its layout content.
			if(file.exists()){
				Bitmap bm = NBSBitmapFactoryInstrumentation.decodeFile(imagepath);
				imageView.setImageBitmap(bm);
			}
		}
		// Runs last so the visibility rules are applied after every field has been filled.
		backOrFront(isfront);
	}

	/***
	 * 证件正面还是反面显示
	 * @param isfront
	 */
	private void backOrFront(boolean isfront){
		// With modifying allowed, the front side shows only the id-number row (read-only), and the
		// back side shows only the validity row (read-only); in any other case every row and the
		// tip are shown and both boxes are editable.
		if(isfront&& Constants.CAN_MODIFY_ID_INFO){
			llIdValidity.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llIdValidity, View.GONE);
			llName.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llName, View.GONE);
			llGender.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llGender, View.GONE);
			llBirthday.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llBirthday, View.GONE);
			llIdNum.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llIdNum, View.VISIBLE);
			llIdAddress.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llIdAddress, View.GONE);
			et_idNumber.setEnabled(false);
		}
		else if(!isfront&& Constants.CAN_MODIFY_ID_INFO){
			llIdValidity.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llIdValidity, View.VISIBLE);
			et_idValidity.setEnabled(false);
			llName.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llName, View.GONE);
			llGender.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llGender, View.GONE);
			llBirthday.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llBirthday, View.GONE);
			llIdNum.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llIdNum, View.GONE);
			llIdAddress.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(llIdAddress, View.GONE);
		}
		else{
			// This branch is taken whenever CAN_MODIFY_ID_INFO is false, whatever side the card
			// is.
			llIdValidity.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llIdValidity, View.VISIBLE);
			llName.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llName, View.VISIBLE);
			llGender.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llGender, View.VISIBLE);
			llBirthday.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llBirthday, View.VISIBLE);
			llIdNum.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llIdNum, View.VISIBLE);
			llIdAddress.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(llIdAddress, View.VISIBLE);
			et_idNumber.setEnabled(true);
			et_idValidity.setEnabled(true);
			tvTip.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(tvTip, View.VISIBLE);
		}
	}



	/**
	 * 确定按钮回调函数
	 * @param view
	 */
	public void definite(View view){
		// Marks a confirmed result: "exit" false and "ok" true.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("exit",false);
			jsonObject.put("ok",true);
			// "OldId" is the number as first parsed, so the caller gets it alongside the possibly
			// edited "Id".
			jsonObject.put("OldId",idNumber);
			jsonObject.put("OldValidity",oldIdValidity);
			jsonObject.put("isFront",isfront);
			jsonObject.put("Name",et_idName.getText().toString());
			jsonObject.put("Sex",et_idSex.getText().toString());
			jsonObject.put("Birthday",et_idBithday.getText().toString());
			jsonObject.put("Id",et_idNumber.getText().toString());
			jsonObject.put("Address",et_idAddress.getText().toString());
			// "Validity" is the end part of the current validity box text, so edits to that box
			// are returned here.
			jsonObject.put("Validity",getIdValidityString(et_idValidity.getText().toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = NBSJSONObjectInstrumentation.toString(jsonObject);

		Intent intent = new Intent();
		intent.putExtra("rejson",result);
		setResult(1001,intent);
		Log.i("uas",result);
		// The flag is cleared on every exit, so the next launch of this screen falls into the
		// all-rows-editable branch unless the flag is set again beforehand.
		Constants.CAN_MODIFY_ID_INFO = false;
		finish();
	}

	/***
	 * 重拍按钮回调
	 * @param view
	 */
	public void idreset(View view){
		// Marks a retake request: both "exit" and "ok" are false, and neither "OldId" nor
		// "OldValidity" is sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("exit",false);
			jsonObject.put("ok",false);
			jsonObject.put("isFront",isfront);
			jsonObject.put("Name",et_idName.getText().toString());
			jsonObject.put("Sex",et_idSex.getText().toString());
			jsonObject.put("Birthday",et_idBithday.getText().toString());
			jsonObject.put("Id",et_idNumber.getText().toString());
			jsonObject.put("Address",et_idAddress.getText().toString());
			// Unlike definite, the validity returned here is the box text as currently shown.
			jsonObject.put("Validity",et_idValidity.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = NBSJSONObjectInstrumentation.toString(jsonObject);

		Intent intent = new Intent();
		intent.putExtra("rejson",result);
		setResult(1001,intent);
		Log.i("uas",result);

		Constants.CAN_MODIFY_ID_INFO = false;
		finish();
	}

	/**
	 *   按键
	 * @param code
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction( code ,  getClass().getName() );
		// Only key code 4 produces a reply; it marks "exit" true and "ok" false, and "OldValidity"
		// here is the parsed end part of the validity.
		if(code == KeyEvent.KEYCODE_BACK){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("exit",true);
				jsonObject.put("ok",false);
				jsonObject.put("isFront",isfront);
				jsonObject.put("Name",et_idName.getText().toString());
				jsonObject.put("Sex",et_idSex.getText().toString());
				jsonObject.put("Birthday",et_idBithday.getText().toString());
				jsonObject.put("Id",et_idNumber.getText().toString());
				jsonObject.put("Address",et_idAddress.getText().toString());
				jsonObject.put("OldId",idNumber);
				jsonObject.put("OldValidity",idValidity);
				jsonObject.put("Validity",et_idValidity.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = NBSJSONObjectInstrumentation.toString(jsonObject);
			Intent intent = new Intent();
			intent.putExtra("rejson",result);
			setResult(1001,intent);
			Log.i("uas",result);
			Constants.CAN_MODIFY_ID_INFO = false;
			finish();
		}
		// Returns false for every key, including code 4 after finish has been called.
		return false;
	}

	/***
	 * 将 1989年12月14日  转换为 1989-12-14
 	 * @param date
	 * @return
	 */
	public String getDateString(String date){
		String getyear,getmonth, getday;
		try {
			// Without "年" the method returns null, and the caller then sets the birthday box to
			// that null.
			if(date.indexOf("年")==-1) return null;
			getyear = date.substring(0, date.indexOf("年"));
			// If "月" or "日" is missing, indexOf gives -1, substring throws, and the catch makes
			// the method return "".
			getmonth = date.substring(date.indexOf("年")+1, date.indexOf("月"));
			getday = date.substring(date.indexOf("月")+1, date.indexOf("日"));
			// Single-digit parts are zero-padded, so "1989年12月4日" yields "1989-12-04"; a year is
			// never padded.
			if (getmonth.length() == 1) {
				getmonth ="0" +getmonth;
			}
			if (getday.length() == 1) {
				getday ="0" +getday;
			}
			return getyear+"-"+getmonth+"-"+getday;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 取有效期中 "-" 之后的部分，并将 "." 替换为 "-"
	 * @param idValidity
	 * @return
	 */
	public String getIdValidityString(String idValidity){
		// Returns null when there is no "-", so a validity with no range leaves idValidity null.
		if(idValidity.indexOf("-")==-1) return null;
		// Splits at the first "-" only; for "2010.01.01-2020.01.01" this gives "2020.01.01" and
		// then "2020-01-01".
		String otherValidity = idValidity.substring(idValidity.indexOf("-")+1);
		otherValidity = otherValidity.replace(".","-");
		return otherValidity;
	}

	/**
	 * 取有效期中 "-" 之前的部分，并将 "." 替换为 "-"
	 * @param idValidity
	 * @return
	 */
	public String getIdValidityByStartString(String idValidity){
		// Uses the same first "-" split as getIdValidityString; for "2010.01.01-2020.01.01" it
		// returns "2010-01-01".
		if(idValidity.indexOf("-")==-1) return null;
		String otherValidity = idValidity.substring(0,idValidity.indexOf("-"));
		otherValidity = otherValidity.replace(".","-");
		return otherValidity;
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		// Passes mHandler so a message with code 100000 sent to it closes this screen with result
		// code 200.
		CommonUtils.showGuetoreLock(ShowIdInfActivity.this, false,mHandler);
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns( getClass().getName() );
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns( getClass().getName() );
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}

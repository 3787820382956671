/*
 * Receives push broadcasts, parses the custom message text as JSON, and adds four counts from it
 * to running totals kept in the application's SharedPreferences. onReceive does the parsing and
 * passes only a successfully parsed object to StoreMessage.
 */
package com.sylarix.test.xincheng.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.elrirel.citiproject.MyApplication;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
@NBSInstrumented
 public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	private Logger mLogger = Logger.getLogger(TAG);

	@Override
	public void onReceive(Context context, Intent intent) {
	Bundle bundle = intent.getExtras();
	String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	mLogger.info("----->  jpush message :" + message);
	JSONObject jsonObject = null;
	if(message != null){
		try{
			// A malformed payload is logged and leaves jsonObject null, so nothing is stored for
			// that broadcast.
			jsonObject = NBSJSONObjectInstrumentation.init(message);
		}catch (JSONException e){
			e.printStackTrace();
			mLogger.error("错误"+e);
		}
		if(jsonObject != null){
			StoreMessage(jsonObject);
		}
	}
	}
	
	/*
	 *  保存数据
	 */
	
	private void StoreMessage(JSONObject jsonObject){
		// Each count starts at 0 and is read in its own try, so a missing key, or a value getInt
		// cannot read as an int, only zeroes that one count: {"huizhi":2} adds 2 to huizhi and 0
		// to the other three.
		int zhaohui=0,daijiaofei=0,daibuziliao=0,huizhi=0;
		try {
			zhaohui = jsonObject.getInt("zhaohui");   //待招回
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			daijiaofei = jsonObject.getInt("daijiaofei");  //待缴费
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			daibuziliao = jsonObject.getInt("daibuziliao");   //待补资料
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			huizhi = jsonObject.getInt("huizhi");   //回执
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
		// New values are added to the stored ones rather than replacing them: a stored zhaohui of
		// 3 plus a message value of 2 becomes 5.
		zhaohui += sharedPreferences.getInt("zhaohui", 0);
		daijiaofei += sharedPreferences.getInt("daijiaofei", 0);
		daibuziliao += sharedPreferences.getInt("daibuziliao", 0);
		huizhi += sharedPreferences.getInt("huizhi", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("zhaohui", zhaohui);
		editor.putInt("daijiaofei", daijiaofei);
		editor.putInt("daibuziliao", daibuziliao);
		editor.putInt("huizhi", huizhi);
		// commit() writes synchronously on the thread running onReceive, before it returns.
		editor.commit();
	}
 }

/*
 * Shows the result of a business-card scan so the user can confirm or reject it, and returns a
 * JSON reply to the caller. onCreate reads the "json" extra and initView binds the six text fields
 * and the image. getBusiCInfo parses element 0 of that array into name, company, position, email,
 * address, phone and image path, fills only the fields whose keys were found, and loads the
 * picture with Glide. Confirm, rescan and the back key each put a JSON string under "rejson" with
 * result code 1001 and finish, and mHandler, passed to CommonUtils.showGuetoreLock in onStart,
 * finishes with code 200. No shared flag is read or cleared here.
 */
package com.elrirel.citiproject.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.CommonUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ShowBusiCInfoActivity extends Activity {
    public NBSTraceUnit _nbs_trace;
    public final String TAG = "ShowBusiCInfoActivity";
    private Button btn_define , btn_reset;
    private EditText et_Name ,et_Comp,et_Post,et_Emial,et_Addre,et_tel;
    private ImageView imageView;

    /**
     * Each value stays null when its key is missing, which getBusiCInfo uses to skip that field.
     */
    private String name = null;
    private String comp = null;
    private String post = null;
    private String emil = null;
    private String addre = null;
    private String tel = null;
    private String path = null;

    String jsonExtra;
    String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_busi_cinfo);
        // Expected to be a JSON array whose element 0 holds the card object.
        jsonExtra = getIntent().getStringExtra("json");
        Log.i("uas", "onCreate: +getString" + jsonExtra);
        // initView must run before getBusiCInfo, which writes into the views it assigns.
        initView();
        getBusiCInfo(jsonExtra);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    public void initView(){
        et_Name = (EditText)findViewById(R.id.show_buscard_name);
        et_Comp = (EditText)findViewById(R.id.show_buscard_company_name);
        et_Post = (EditText)findViewById(R.id.show_buscard_post);
        et_tel = (EditText)findViewById(R.id.show_buscard_tel);
        et_Emial = (EditText)findViewById(R.id.show_buscard_mail);
        et_Addre = (EditText)findViewById(R.id.show_buscard_address);
        btn_define = (Button) findViewById(R.id.show_buscard_define);
        btn_reset = (Button) findViewById(R.id.show_buscard_reset);
        imageView = (ImageView) findViewById(R.id.show_bucard_image);

    }


    /**
     * Each stage has its own try block, so a missing key only logs and leaves its field null while
     * the rest are still read.
     */
    public void getBusiCInfo(String josnsting){
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        String jsonobjectstring = null;

        if (josnsting == null) {
            Log.i("uas", "jsonarray 获取失败！");
            return;
        }

        try {
            jsonArray = new JSONArray(josnsting);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "jsonarray 获取失败！");
            return;
        }

        try {
            // Element 0 is taken as text and parsed again as an object in the next step.
            jsonobjectstring = jsonArray.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取Jsonobject 字符串失败！");
            return;
        }

        try {
            jsonObject = new JSONObject(jsonobjectstring);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取Jsonobject对象失败！");
            return;
        }

        try {
            name = jsonObject.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：姓名" );
        }

        try {
            comp = jsonObject.getString("GrpName");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：单位名称" );
        }

        try {
            post = jsonObject.getString("Positions");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：职务" );
        }

        try {
            emil = jsonObject.getString("Emails");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：电子邮件" );
        }

        try {
            addre = jsonObject.getString("GrpAddress");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：单位地址" );
        }

        try {
            // Unlike the other keys, a missing tel is not logged.
            tel = jsonObject.getString("tel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // path is used only to show the image and is not part of any reply.
            path = jsonObject.getString("path");
            Log.i("uas","path-------------"+path);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "未获取名片内容：图片路径" );

        }

        // A field with no value keeps the layout's default text, and that default is what
        // busiCdefinite will send.
        if (name != null){
            et_Name.setText(name);
        }
        if (comp != null){
            et_Comp.setText(comp);
        }
        if (post != null){
            et_Post.setText(post);
        }
        if (emil != null){
            et_Emial.setText(emil);
        }
        if (addre != null){
            et_Addre.setText(addre);
        }
        if (tel != null){
            et_tel.setText(tel);
        }
        if (path != null){
            // Glide loads the image in the background and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(path).into(imageView);
        }

    }


    /**
     * Confirms with ok=true and the current text of the six fields.
     */
    public void busiCdefinite(View view){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exit",false);
            jsonObject.put("ok",true);
            jsonObject.put("Name",et_Name.getText().toString());
            jsonObject.put("GrpName",et_Comp.getText().toString());
            jsonObject.put("Positions",et_Post.getText().toString());
            jsonObject.put("Emails",et_Emial.getText().toString());
            jsonObject.put("GrpAddress",et_Addre.getText().toString());
            jsonObject.put("tel",et_tel.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The instanceof test is always true here; both branches yield the JSON text.
        result = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();

        Intent intent = new Intent();

        intent.putExtra("rejson",result);

        // Every outcome uses 1001 and is told apart by its keys: confirm sends ok=true and
        // exit=false, rescan sends ok=false and exit=false, and back sends only exit=true.
        setResult(1001,intent);

        Log.i("uas",result);
        finish();
    }


    /**
     * Rescan sends only ok=false and exit=false, with no card fields.
     */
    public void busiCreset(View view){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exit",false);
            jsonObject.put("ok",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();


        Intent intent = new Intent();

        intent.putExtra("rejson",result);

        setResult(1001,intent);

        Log.i("uas", "点击重扫之后：busiCreset-----》" + result);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName() );

        // Only the back key gets a reply; other keys take no action here.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("exit",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
            Intent intent = new Intent();
            intent.putExtra("rejson",result);

            setResult(1001,intent);

            Log.i("uas",result);
            finish();
        }
        return false;
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Passes mHandler to CommonUtils.showGuetoreLock on every start; messages on that handler
        // are how that call can close this screen.
        CommonUtils.showGuetoreLock(this, false, mHandler);
        //该方法为插桩代码所加
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        //该方法为插桩代码所加
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        //该方法为插桩代码所加
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    /**
     * Built as a field, so it exists before onStart hands it on. On what 100000 it finishes with
     * result 200 and an empty intent instead of the JSON reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100000) {
                Intent intent = new Intent();
                setResult(200, intent);
                finish();
            }
        }
    };
}

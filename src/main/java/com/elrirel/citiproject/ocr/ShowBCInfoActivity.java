/*
 * Shows the result of a bank-card scan so the user can confirm or reject it, then returns a JSON
 * answer to the caller through setResult. onCreate reads the "json" extra and initView binds the
 * widgets. getBankInfo then parses element 0 of that array into the number, issuer name, type code
 * and issuer id, and fills the form and the card image. The confirm, rescan and back-key paths
 * each put a JSON string under "rejson" with result code 1001 and finish, and all of them reset
 * the shared Constants.CAN_MODIFY_BANK_INFO flag to false. mHandler, passed to
 * CommonUtils.showGuetoreLock in onStart, is the only path that finishes with code 200.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡扫描后 跳转后的Activity中  展示 卡号，发卡机构，卡类型
 */
@NBSInstrumented
public class ShowBCInfoActivity extends Activity {
    public NBSTraceUnit _nbs_trace;
    private EditText et_bank_name ,et_bankcard_number,et_bankcard_type;
    private Button bt_define, bt_reset;
    public static final String TAG = "ShowBCInfoActivity";

    /**
     * Filled by getBankInfo and kept apart from the form: bankcardNumber goes back as
     * OldCardNumber and bankType as kBankCardType, so user edits in the fields never change them.
     */
    private String bankcardNumber  = null;
    private String bankName = null;
    private String bankType  = null;
    private String cardInsId = null;
    String jsonExtra;
    /**
     * Holds the last JSON string put into the reply intent.
     */
    String result;
    private TextView tvTip;

    private  ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bcinfo);


        // Expected to be a JSON array whose element 0 holds the card object; getBankInfo reads
        // nothing past that element.
        jsonExtra = getIntent().getStringExtra("json");//获得jsonarray

        // initView must run first, because getBankInfo writes into the views it assigns.
        initView();

        getBankInfo(jsonExtra);

        NBSAppInstrumentation.activityCreateEndIns();
    }





    public void initView() {
        et_bank_name = (EditText) findViewById(R.id.show_bankcard_bank);
        et_bankcard_number = (EditText) findViewById(R.id.show_bankcard_number);
        et_bankcard_type = (EditText) findViewById(R.id.show_bankcard_type);
        bt_define = (Button) findViewById(R.id.show_bankcard_define);
        bt_reset = (Button) findViewById(R.id.show_bankcard_reset);
        imageView = (ImageView) findViewById(R.id.show_bankcard_image);
        tvTip = (TextView) findViewById(R.id.tv_tip);

    }


    /**
     * Each parsing stage has its own try block. A missing key only logs, leaves that field at its
     * previous value (null on the call from onCreate), and later keys are still read.
     */
    public   void getBankInfo(String josnsting){

        Log.i("uas","处理的jsonarray" + josnsting);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        String jsonobjectstring= "{}";

        try {
            jsonArray = new JSONArray(josnsting != null ? josnsting : "[]");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "jsonarray 获取失败！");
        }

        try {
            // Element 0 is taken as text and parsed again as an object in the next step.
            jsonobjectstring = jsonArray.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取Jsonobject 字符串失败！");
        }

        try {
            jsonObject = new JSONObject(jsonobjectstring);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取Jsonobject对象失败！");
        }

        try {
            bankcardNumber =jsonObject.getString("CardNumber");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取银行卡信息失败 ： 卡号");
        }

        try {
            bankName = jsonObject.getString("CardInsName");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取银行卡信息失败 ： 发卡机构");
        }


      try {
            bankType = jsonObject.getString("BankCardType");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取银行卡信息失败 ： 银行卡类型");
          }

        try {
            cardInsId = jsonObject.getString("kBankID");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "获取银行卡信息失败 ： 发卡机构代码");
        }

        // BankCardType wins whenever the key exists, even with an empty value, because getString
        // returns "" rather than null; CreditCardType is tried only when BankCardType was absent.
        if (bankType == null){

            try{
                bankType = jsonObject.getString("CreditCardType");
            } catch (JSONException e){
                e.printStackTrace();
                Log.i("uas", "获取银行卡信息失败 ： 信用卡类型");
            }

        }

        if ( bankcardNumber != null){
            et_bankcard_number.setText(bankcardNumber);
        }
        if ( bankName != null){
            et_bank_name.setText(bankName);
        }
        // Shows the raw type first; the branch at the end of the method always replaces it with a
        // label.
        et_bankcard_type.setText(bankType);

        // The card picture is read from this fixed file path and shown above the form.
        String picturePath = "/sdcard/trimedcard.jpg";
        Bitmap bigBmp = NBSBitmapFactoryInstrumentation.decodeFile(picturePath);

        imageView.setImageBitmap(bigBmp);
        tvTip.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvTip, View.VISIBLE);
        // When the shared flag is set, the bank-name and card-type rows are hidden, the number
        // becomes read-only and the tip is hidden again. The hidden fields still hold their text,
        // so bankCdefinite still sends it.
        if (Constants.CAN_MODIFY_BANK_INFO) {
            LinearLayout llBankName = (LinearLayout) findViewById(R.id.ll_bank_name);
            llBankName.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llBankName, View.GONE);
            LinearLayout llCardType = (LinearLayout) findViewById(R.id.ll_card_type);
            llCardType.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llCardType, View.GONE);
            et_bankcard_number.setEnabled(false);
            tvTip.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTip, View.GONE);
        }

        // Maps the type code to a label: "1" gives 贷记卡, "2" gives 借记卡 and "3" gives 准贷记卡. Anything
        // else, including null or a CreditCardType value, gives 信用卡. For example, BankCardType "2"
        // shows 借记卡 while bankType keeps "2".
        if("1".equals(bankType)){
            et_bankcard_type.setText("贷记卡");
        }else if ("2".equals(bankType)){
            et_bankcard_type.setText("借记卡");
        }else if ("3".equals(bankType)){
            et_bankcard_type.setText("准贷记卡");
        }else {
            et_bankcard_type.setText("信用卡");
        }



    }

    /**
     * Confirms with ok=true and the form's current text, so edits to number, name or type reach
     * the caller. kBankID, kBankCardType and OldCardNumber come from the parsed values, and a null
     * value drops its key, because JSONObject.put removes the mapping for null.
     */
    public void bankCdefinite(View view){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ok",true);
            jsonObject.put("exit",false);
            jsonObject.put("CardNumber",et_bankcard_number.getText().toString());
            jsonObject.put("CardInsName",et_bank_name.getText().toString());
            // Both type keys get the displayed label, such as 借记卡, not the code; the code is
            // carried only by kBankCardType.
            jsonObject.put("BankCardType",et_bankcard_type.getText().toString());
            jsonObject.put("CreditCardType",et_bankcard_type.getText().toString());
            jsonObject.put("kBankID",cardInsId);
            jsonObject.put("kBankCardType",bankType);
            jsonObject.put("OldCardNumber",bankcardNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared before finishing, so the next time this screen opens it keeps the full editable
        // layout unless the flag is set again.
        Constants.CAN_MODIFY_BANK_INFO = false;

        // The instanceof test is always true here; both branches yield the JSON text.
        result = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();

        Intent intent = new Intent();

        intent.putExtra("rejson",result);

        // All three outcomes share 1001 and are told apart by their keys: confirm sends ok=true
        // and exit=false, rescan sends ok=false and exit=false, and back sends only exit=true.
        setResult(1001,intent);

        Log.i("uas",result);

        finish();
    }


    /**
     * Rescan sends ok=false and exit=false with no card data, then clears the shared flag like the
     * other exits.
     */
    public void  bankCreset(View view){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ok",false);
            jsonObject.put("exit",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = jsonObject instanceof JSONObject ?NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        Intent intent = new Intent();

        intent.putExtra("rejson",result);

        setResult(1001,intent);

        Log.i("uas","点击银行卡扫描的重扫--》" + result);

        Constants.CAN_MODIFY_BANK_INFO = false;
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
            Constants.CAN_MODIFY_BANK_INFO = false;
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

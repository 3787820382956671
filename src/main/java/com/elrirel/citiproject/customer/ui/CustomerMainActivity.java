/*
 * Shows the signed-in user's customers from the local SQLite Customer table in a cursor-backed
 * list, with three filter buttons, a live name search and a letter index bar. The screen never
 * opens another page itself. Each way out (tapping a row, the add icon, back, or a bottom tab)
 * writes an "operator" code, and sometimes customer fields, into one shared JSONObject. It then
 * puts that JSON text into the result Intent under "jsonstring", sets a result code and finishes,
 * so the caller decides what happens next. getIntentInfo fills that JSON with the incoming data
 * before any view exists, and EventBus messages can toggle the bottom bar or close the screen.
 */
package com.elrirel.citiproject.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.citiproject.BaseActivity;
import com.elrirel.citiproject.CPActivityCollector;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.customer.adapter.MyCursorAdapter;
import com.elrirel.citiproject.db.CustomerDao;
import com.elrirel.citiproject.db.SQLFunction;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.utils.CPClientUtil;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.utils.CommonUtils;
import com.elrirel.citiproject.utils.Constants;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户模块activity
 */
@NBSInstrumented
public class CustomerMainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "uas";
    public NBSTraceUnit _nbs_trace;
    private ImageView iv_goback, iv_add;                                 //顶部返回，添加客户
    private SideBar msidebar;                                              //右侧索引条
    private TextView tv_no_data;                                         //没数据
    private EditText et_search;                                            //输入框
    private Button btn_all, btn_pre, btn_sure;                   //三个筛选按钮
    /**
     * Replaced by every query; the adapter works on whichever cursor was last passed to
     * changeCursor, and a search with zero rows stores its cursor here without handing it to the
     * adapter.
     */
    private Cursor cursor;                                                  //游标
    private ListView lv_customerlsit;                                    //listview
    private Context mContext;                                            //上下文
    CustomerDao customerDao;                                            //客户dao
    /**
     * Set from the tapped row just before the result is returned.
     */
    String customerNo;
    SQLiteDatabase db;
    private MyCursorAdapter myCursorAdapter;                     //定制cursoradapter
    private TextView showEnv;
    /**
     * Raw JSON text from the launching Intent's "transfData" extra, parsed once in getIntentInfo.
     */
    String transfData = null;
    /**
     * Only ever appended to, with a short note each time a JSONException is caught in this class.
     */
    private StringBuilder errormsg = new StringBuilder();
    /**
     * A single Intent reused as the result for every exit path, so the extras written by the last
     * path before finish are the ones the caller sees.
     */
    Intent reintent = new Intent();
    /**
     * Shared result payload whose keys accumulate: transfData and operator from getIntentInfo,
     * then operator is overwritten by the chosen exit, and customFlag and customerNo are added on
     * a row tap.
     */
    JSONObject jsonObject = new JSONObject();

    private MyApplication myApplication;

    /**
     * Shown or hidden only through the "showBottomButton" event in getMessage.
     */
    private LinearLayout bottomBtn;   //底部选择页面按钮
    //默认statement
    String sql = "SELECT rowid as _id,CustomerNo,Name,NamePinYin,Sex,Birthday,ModifyDate,ModifyTime,Operator," +
            "CustomeFlag,DeleteFlag FROM Customer WHERE Operator = '" + Constants.USER_CODE + "'" + " order by NamePinYin COLLATE LOCALIZED ASC";

    /**
     * Handed to CommonUtils.showGuetoreLock in onStart; a message with what 100000 returns result
     * code 200 with an empty Intent and closes the screen.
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

    /**
     * Starting operator written into the result JSON: "0" by default, or "9" when the incoming
     * transfData has fromPage "client".
     */
    private String uiOperator = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters: getIntentInfo runs first so the result JSON already holds
        // transfData and the starting operator before any click can send it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getIntentInfo();
        myApplication = (MyApplication) getApplication();
        setContentView(R.layout.activity_main);

        mContext = this;
        // Registered here and unregistered in onDestroy; because getMessage is sticky, an event
        // posted before this screen opened is delivered as soon as it registers.
        EventBus.getDefault().register(this);
        /**
         * 将窗口设置为调整窗口以适应输入法。
         * 以适应软键盘弹出
         */
        AndroidBug5497Workaround.assistActivity(this);
        //设置状态栏颜色
        CPStatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        CPStatusBarUtils.setStatusTextColor(false, this);
        // The root layout is padded at the top by the status bar height, so content starts below
        // the status bar.
        int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(mContext);
        RelativeLayout bigViewLayout = findViewById(R.id.big_layout);
        showEnv = findViewById(R.id.show_env);
        bigViewLayout.setPadding(0, statusBarHeight, 0, 0);

        // initView must come before setAdapter because it looks up lv_customerlsit. The listeners
        // it installs reach myCursorAdapter, which is only assigned on the next lines, so they
        // work only once onCreate has finished.
        initView();
        // The first list uses the default statement: every Customer row whose Operator equals
        // Constants.USER_CODE, ordered by NamePinYin with LOCALIZED collation.
        cursor = new SQLFunction().query(sql, CPClientUtil.helper.getWritableDatabase());
        myCursorAdapter = new MyCursorAdapter(this, cursor);
        lv_customerlsit.setAdapter(myCursorAdapter);
        // Added to the shared activity list here and removed in onDestroy.
        CPActivityCollector.addActivity(this);
        // Tells other subscribers "isShow" is "false"; this class's own getMessage ignores that
        // id.
        EventBus.getDefault().post(new CPTransmitMessageBean("isShow", "false", ""));
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onResume() {
        // Apart from the tracing calls, resuming only logs the CPPluginNameSet.isLoginIM flag.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        Log.i("lbw", "CustomerMainActivity" + " -------   onResume--------------------" + CPPluginNameSet.isLoginIM);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if ("1".equals("2")) {
            showEnv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(showEnv, View.VISIBLE);
            int cl1;

            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");

            switch (properties) {
                case "cl5":
                    cl1 = 0;
                    break;
                case "clv":
                    cl1 = 1;
                    break;
                case "pre":
                    cl1 = 2;
                    break;
                case "pro":
                    cl1 = 3;
                    break;
                case "dev":
                    cl1 = 4;
                    break;
                case "cl4":
                    cl1 = 5;
                    break;
                case "uat3":
                    cl1 = 6;
                    break;
                default:
                    cl1 = -1;
            }
            switch (cl1) {
                case 0:
                    showEnv.setText("ENV_CL5");
                    break;
                case 1:
                    showEnv.setText("ENV_CLV");
                    break;
                case 2:
                    showEnv.setText("ENV_PRE");
                    break;
                case 3:
                    showEnv.setText("ENV_CL14");
                    break;
                case 4:
                    showEnv.setText("ENV_DEV");
                    break;
                case 5:
                    showEnv.setText("ENV_CL4");
                    break;
                case 6:
                    showEnv.setText("ENV_UAT3");
                default:
                    break;

            }
        }
        bottomBtn = (LinearLayout) findViewById(R.id.btn_button);
        ImageView lines = (ImageView) findViewById(R.id.line_s);
        if ("XYT".equals("XBT")) {
            bottomBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBtn, View.GONE);
            lines.setVisibility(View.GONE);
        }
        // Shown only by the search path when a query returns no rows.
        tv_no_data = (TextView) findViewById(R.id.customer_no_data);

        iv_goback = (ImageView) findViewById(R.id.customer_main_back);
        iv_add = (ImageView) findViewById(R.id.customer_main_addcustomer);
        // The add icon, back icon and bottom tabs all go to this activity's own onClick switch.
        iv_add.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.customer_main_searchedit);
        btn_all = (Button) findViewById(R.id.customer_main_allcustomer);

        // "All customers" reruns the default field statement and swaps the cursor; changeCursor
        // closes the cursor it replaces.
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);

                // Each filter clears the application's DAO session before re-reading the table.
                MyApplication.getInstance().getDaoSession().clear();
                SQLFunction sqlFunction = new SQLFunction();
                cursor = sqlFunction.query(sql, CPClientUtil.helper.getReadableDatabase());
                myCursorAdapter.changeCursor(cursor);
                showCustomerList();
                //                重置按钮颜色
                btn_pre.setBackgroundResource(R.drawable.customer_button_click);
                btn_pre.setTextColor(getResources().getColor(R.color.black));
                btn_sure.setTextColor(getResources().getColor(R.color.black));
                btn_sure.setBackgroundResource(R.drawable.customer_button_click);
                // The selected filter gets the customer_button_unonclik background and main_color
                // text, and the other two get customer_button_click and black; every filter, and
                // the search, repeat this pattern.
                btn_all.setBackgroundResource(R.drawable.customer_button_unonclik);
                btn_all.setTextColor(getResources().getColor(R.color.main_color));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_pre = (Button) findViewById(R.id.customer_main_precustomer);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);

                MyApplication.getInstance().getDaoSession().clear();
                // This local statement shadows the default field sql and keeps only rows whose
                // CustomeFlag equals the text '1', with the same user filter and ordering.
                String sql = "SELECT rowid as _id,CustomerNo,Name,NamePinYin,Sex,Birthday,ModifyDate,ModifyTime,Operator," +
                        "CustomeFlag,DeleteFlag FROM Customer WHERE Operator = '" + Constants.USER_CODE + "'" + " and " + "CustomeFlag = '1' order by NamePinYin COLLATE LOCALIZED ASC";
                SQLFunction sqlFunction = new SQLFunction();
                //                查询数据库
                cursor = sqlFunction.query(sql, CPClientUtil.helper.getWritableDatabase());
                myCursorAdapter.changeCursor(cursor);
                showCustomerList();
                //                重置按钮颜色
                btn_all.setTextColor(getResources().getColor(R.color.black));
                btn_sure.setTextColor(getResources().getColor(R.color.black));
                btn_pre.setBackgroundResource(R.drawable.customer_button_unonclik);
                btn_sure.setBackgroundResource(R.drawable.customer_button_click);
                btn_all.setBackgroundResource(R.drawable.customer_button_click);
                btn_pre.setTextColor(getResources().getColor(R.color.main_color));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btn_sure = (Button) findViewById(R.id.customer_main_insurecustomer);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                MyApplication.getInstance().getDaoSession().clear();
                // Same query shape, but it keeps rows whose CustomeFlag equals 0. A customer
                // therefore appears under this button or under btn_pre depending on that flag, and
                // under "all" either way.
                String sql = "SELECT rowid as _id,CustomerNo,Name,NamePinYin,Sex,Birthday,ModifyDate,ModifyTime,Operator," +
                        "CustomeFlag,DeleteFlag FROM Customer WHERE Operator = '" + Constants.USER_CODE + "'" + " and " + "CustomeFlag = 0 order by NamePinYin COLLATE LOCALIZED ASC";
                SQLFunction sqlFunction = new SQLFunction();
                //                查询数据库
                cursor = sqlFunction.query(sql, CPClientUtil.helper.getReadableDatabase());
                myCursorAdapter.changeCursor(cursor);
                showCustomerList();
                //                重置按钮颜色
                btn_pre.setTextColor(getResources().getColor(R.color.black));
                btn_all.setTextColor(getResources().getColor(R.color.black));
                btn_pre.setBackgroundResource(R.drawable.customer_button_click);
                btn_sure.setBackgroundResource(R.drawable.customer_button_unonclik);
                btn_all.setBackgroundResource(R.drawable.customer_button_click);
                btn_sure.setTextColor(getResources().getColor(R.color.main_color));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        lv_customerlsit = (ListView) findViewById(R.id.customer_main_listview);
        msidebar = (SideBar) findViewById(R.id.customer_main_sidebar);
//        设置索引
        msidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetrerChanged(String s) {
                // The touched letter is compared with each entry of SideBar.abc. On a match at
                // index i, the list jumps to the adapter's first position for section i, so a
                // match at abc[2] selects the first row of section 2. A letter with no match
                // leaves the list where it is.
                for (int i = 0; i < SideBar.abc.length; i++) {
                    if (s.equals(SideBar.abc[i])) {
                        int position = myCursorAdapter.getPositionForSection(i);
                        lv_customerlsit.setSelection(position);

                    }
                }
            }
        });

//        listview条目点击事件
        lv_customerlsit.setOnItemClickListener(new MyListItemOnclick());
//        输入框
        et_search.addTextChangedListener(new MyTextWatcher());
//       添加图标
        addImageSpan();
        // "All customers" starts highlighted because the first cursor came from the default
        // statement.
        btn_all.setBackgroundResource(R.drawable.customer_button_unonclik);
        btn_all.setTextColor(getResources().getColor(R.color.main_color));
        iv_goback.setOnClickListener(this);
        iv_home = (LinearLayout) findViewById(R.id.customer_main_gohome);
        iv_home.setOnClickListener(this);
        iv_customers = (LinearLayout) findViewById(R.id.customer_main_gocustomer);
        iv_insurance = (LinearLayout) findViewById(R.id.customer_main_goinsure);
        iv_insurance.setOnClickListener(this);
        iv_suggestbook = (LinearLayout) findViewById(R.id.customer_main_gosuggest);
        iv_suggestbook.setOnClickListener(this);
        iv_myself = (LinearLayout) findViewById(R.id.customer_main_gomy);
        iv_myself.setOnClickListener(this);

    }


    /**
     * Bottom tab containers; each maps to one operator code and result code in onClick.
     */
    private LinearLayout iv_home, iv_customers, iv_insurance, iv_suggestbook, iv_myself;

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
//            获取要跳转的页面
            case R.id.customer_main_addcustomer:
                try {
                    jsonObject.put("operator", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 5");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(101, reintent);
                finish();
                break;
            case R.id.customer_main_back:
                try {
                    jsonObject.put("operator", "7");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 7");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(100, reintent);
                finish();

                break;
            case R.id.customer_main_gocustomer:
                try {
                    jsonObject.put("operator", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 2");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(102, reintent);
                finish();
                break;
            case R.id.customer_main_gohome:
                try {
                    jsonObject.put("operator", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 1");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(103, reintent);
                finish();
                break;
            case R.id.customer_main_goinsure:
                try {
                    jsonObject.put("operator", "3");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 3");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(104, reintent);
                finish();
                break;
            case R.id.customer_main_gosuggest:
                try {
                    jsonObject.put("operator", "6");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 6");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(106, reintent);
                finish();
                break;
            case R.id.customer_main_gomy:
                try {
                    jsonObject.put("operator", "4");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errormsg.append("operator error 4");
                }
                reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
                setResult(105, reintent);
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Parses the incoming extra and stores it under "transfData" with the starting operator. If
     * fromPage is absent, getString throws before either put, so the catch leaves the JSON without
     * both keys and records "transfData error".
     */
    public void getIntentInfo() {
        transfData = getIntent().getStringExtra("transfData");
        try {
            if (transfData == null) {
                throw new JSONException("no transfData");
            }
            JSONObject transfJson = new JSONObject(transfData);
            // For example, transfData {"fromPage":"client"} gives operator "9", and any other
            // fromPage keeps "0".
            if (transfJson.getString("fromPage").equals("client")) {
                uiOperator = "9";
            }

            jsonObject.put("transfData", transfJson);
            jsonObject.put("operator", uiOperator);
            Log.i("lbw", NBSJSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            errormsg.append("transfData error");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // The hardware back key mirrors the back icon: operator "7" and result code 100.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                jsonObject.put("operator", "7");
            } catch (JSONException e) {
                e.printStackTrace();
                errormsg.append("operator error");
            }
            reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
            setResult(100, reintent);
            finish();
        }
        // Returns false for every key, including back after finish has been called.
        return false;

    }

    private void showCustomerList() {
        tv_no_data.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tv_no_data, View.GONE);
        lv_customerlsit.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(lv_customerlsit, View.VISIBLE);
    }

    private void addImageSpan() {
//加载要显示的图片资源
        SpannableString spanString = new SpannableString("  搜索");
        Drawable d = getResources().getDrawable(R.drawable.customer_search);
//设置图片大小
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_search.setHint(spanString);
    }


    /**
     * 文本框的中文监听
     */
    public class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {//开始时
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {//过程中
            // For non-empty text, the buttons are reset to "all customers" styling, because the
            // search always runs against all of the user's customers regardless of the active
            // filter.
            if (s.equals("") || s == null) {
            } else {
                //                重置所有按钮边框，恢复为全部客户页面
                String s1 = s.toString();
                btn_pre.setBackgroundResource(R.drawable.customer_button_click);
                btn_pre.setTextColor(getResources().getColor(R.color.black));
                btn_sure.setTextColor(getResources().getColor(R.color.black));
                btn_sure.setBackgroundResource(R.drawable.customer_button_click);
                btn_all.setBackgroundResource(R.drawable.customer_button_unonclik);
                btn_all.setTextColor(getResources().getColor(R.color.main_color));

                String quote = "'";
                // Single quotes are removed before the text goes into the quoted LIKE literal; for
                // example, typing O'Brien searches for Name LIKE '%OBrien%'.
                if (s1.indexOf(quote) != -1) {
                    //搜索框对特殊字符’屏蔽
                    s1 = s1.replace("'", "");
                }
                String sql = "SELECT rowid as _id,CustomerNo,Name,NamePinYin,Sex,Birthday,ModifyDate,ModifyTime,Operator," +
                        "CustomeFlag,DeleteFlag FROM Customer WHERE Operator = '" + Constants.USER_CODE + "'" + " and " + "Name LIKE  '%" + s1 + "%' " +
                        " order by NamePinYin COLLATE LOCALIZED ASC";

                SQLFunction sqlFunction = new SQLFunction();
                cursor = sqlFunction.query(sql, CPClientUtil.helper.getReadableDatabase());

                // With zero rows, the list is hidden and the "no data" text shown, while the
                // adapter keeps its previous cursor. Otherwise the list is shown again and
                // receives the new cursor.
                if (cursor.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tv_no_data, View.VISIBLE);
                    lv_customerlsit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(lv_customerlsit, View.GONE);
                    cursor.close();
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tv_no_data, View.GONE);
                    lv_customerlsit.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(lv_customerlsit, View.VISIBLE);
                    System.out.print("投保条数+=" + cursor.getCount());
                    myCursorAdapter.changeCursor(cursor);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {//结束时

        }
    }

    /**
     * listview的item条目的点击事件
     */
    @NBSInstrumented
    public class MyListItemOnclick implements AdapterView.OnItemClickListener {

        /**
         * Reads CustomerNo and CustomeFlag from the adapter's cursor at the tapped position and
         * returns them with result code 107. The "operator" key keeps whatever was last written,
         * normally the starting value from getIntentInfo.
         */
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);
            VdsAgent.onItemClick(this, parent, view, position, id);
            Cursor item = (Cursor) myCursorAdapter.getItem(position);
            customerNo = item.getString(item.getColumnIndex("CustomerNo"));
            String customFlag = item.getString(item.getColumnIndex("CustomeFlag"));
            try {
                jsonObject.put("customFlag", customFlag);
                jsonObject.put("customerNo", customerNo);
            } catch (JSONException e) {
                e.printStackTrace();
                errormsg.append("customerNo error");
            }
            reintent.putExtra("jsonstring", NBSJSONObjectInstrumentation.toString(jsonObject));
            setResult(107, reintent);
            finish();
            NBSActionInstrumentation.onItemClickExit();
        }
    }

    /**
     * Runs on the main thread. "showBottomButton" with message "show" reveals the bottom bar, and
     * any other message hides it. "closeCustomer" finishes the screen, and other ids are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(CPTransmitMessageBean messageBean) {
        if (messageBean.getId().equals("showBottomButton")) {
            if (messageBean.getMessage().equals("show")) {
                bottomBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomBtn, View.VISIBLE);
            } else {
                bottomBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomBtn, View.GONE);
            }
        } else if (messageBean.getId().equals("closeCustomer")) {
            finish();
        }


    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();

        //显示后台手势功能
        CommonUtils.showGuetoreLock(this, false, mHandler);
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in onCreate, so events and the activity list stop
        // referring to this destroyed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CPActivityCollector.removeActivity(this);
        myCursorAdapter.changeCursor(null);
    }


    @Override
    protected void onRestart() {
        // Only tracing calls surround the restart; no state is reloaded, so the list keeps its
        // current cursor.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        // Only reports the stop to the state monitor before the normal stop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

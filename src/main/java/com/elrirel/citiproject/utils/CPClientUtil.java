/*
 * Keeps the local customer and user tables in step with the H5 page and the server. Single
 * customers sent from the page are saved or deleted here, and the signed-in user is recorded here
 * too. A full sync starts in startSynCustomer or synCustomerNew, which reads the WebView cookie
 * for the sync address and starts a thread that calls getCostomer. Each response that carries data
 * is written by insertCustomAndRequestAgain and starts another synCustomerNew with the server's
 * new time, until a response has no data. Static state ties these steps together: sqlFunction,
 * Constants.USER_CODE and isSynCostomer, with progress and completion sent as EventBus messages.
 */
package com.elrirel.citiproject.utils;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.db.Customer;
import com.elrirel.citiproject.db.DBHelper;
import com.elrirel.citiproject.db.SQLFunction;
import com.elrirel.citiproject.db.User;
import com.elrirel.citiproject.db.UserDao;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPClientUtil {
    static boolean hasedata;
    /**
     * Set to true when a sync page brings data and reset once the completion message is posted, so
     * a multi-page sync posts that message only once.
     */
    private static boolean isSynCostomer;
    /**
     * Shared by synCustomerfromH5, deleteCustomer and the sync; synCustomerNew makes a new one.
     */
    private static SQLFunction sqlFunction = new SQLFunction();
    public static final int start_CustomerMainActivity=100;
    /**
     * Built when the class is first loaded, so MyApplication.getInstance() must already return the
     * application by then.
     */
    public static DBHelper helper = new DBHelper(MyApplication.getInstance().getApplicationContext());
    private static int num=0;
    static String getsyntime="";                     //保存当前同步的时间点
    /**
     * Content type of the JSON body that getOSS sends.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * 从h5接收客户信息
     * @param args
     * @return
     */
    public static boolean synCustomerfromH5(JSONArray args) {
        Customer customer=null;
        Gson gson=new Gson();
        try {
            // args[0] is a JSON string whose CustomInfo field holds the customer as JSON; any
            // parse error returns false before the database is touched.
            String jsonobject=args.getString(0);
            JSONObject jsonObject=new JSONObject(jsonobject);
            String cusomterjson=jsonObject.getString("CustomInfo");
            customer=gson.fromJson(cusomterjson,Customer.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (customer!=null) {
                Log.i("lbw","客户信息 ："+customer.getCustomerNo()+"----"+customer.getCustomeFlag());
                Log.i("lbw","查询数据");
                // 单引号转义，避免拼接SQL被注入
                String sql = "SELECT CustomerNo FROM Customer WHERE CustomerNo = '"+String.valueOf(customer.getCustomerNo()).replace("'", "''")+"' and Operator = '"+ String.valueOf(Constants.USER_CODE).replace("'", "''")+"'";
                // With the quotes doubled, a customer number such as A'1 is written as 'A''1',
                // which SQLite reads back as A'1.
                List<Customer> customers = sqlFunction.select(helper.getReadableDatabase(), sql);
                Log.i("lbw","查询保存数据 根据CustomerNo :"+customers.size());
                // Deleting the stored row first and then saving acts as a replace, so each
                // customer number keeps one row per operator.
                if (customers.size()>0){   //存在当前用户
                    Customer delcustom=customers.get(0);
                    sqlFunction.delete(MyApplication.getInstance(), new Object[]{delcustom.getCustomerNo()});
                }
                if (customer.getCustomeFlag()==null){
                    customer.setCustomeFlag("1");                 //给当前客户设置默认标识符
                }
                sqlFunction.save(helper.getWritableDatabase(),customer);
                Log.i("uas", "synCustomerfromH5: 插入成功");
                Log.i("uas", customer.toString());
                return true;
            }else{
                Log.i("lbw","客户信息为空");
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("uas", "synCustomerfromH5: -----"+e.getMessage());
            return false;
        }
    }
    /**
     * Removes every stored row with the given customerNo for all operators, because this query has
     * no Operator filter.
     */
    public static void deleteCustomer(JSONObject jsonObject){
        String cusNo = null;
        try {
            cusNo = jsonObject.getString("customerNo");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        try {
            // 单引号转义，避免拼接SQL被注入
            String sql = "SELECT CustomerNo FROM Customer WHERE CustomerNo = '"+String.valueOf(cusNo).replace("'", "''")+"'";
            List<Customer> selectCustomer = sqlFunction.select(helper.getReadableDatabase(), sql);
            for (int i = 0; i < selectCustomer.size(); i++) {
                sqlFunction.delete(MyApplication.getInstance(), new Object[]{selectCustomer.get(i).getCustomerNo()});
            }
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从h5取数据去启动其他app
     * @param action
     * @param args
     */
    public static void goCustomerfromH5(String action, JSONArray args) {
        JSONObject jsonObject = null;
        String transfData = null;
        try {
            // Reads args[0] as a JSON object and passes its transfData string to EventBus
            // subscribers, together with the action and a fixed target string; nothing is launched
            // directly here.
            String stringObject = args.getString(0);

            jsonObject = new JSONObject(stringObject);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas", "jsonarray 解析失败！");
        }
        try {
            transfData = jsonObject == null ? null : jsonObject.getString("transfData");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("uas","transfData 解析出错！");

        }
        EventBus.getDefault().post(new CPTransmitBean(action,"com.intent.start.test.Customeractivity",transfData,""));

    }
    /**
     * 更新user信息
     */
    public static void updateUser(WebView webView, String action, JSONObject jsonObject){
        Log.e("uas","用户同步接口");
        try {
            Gson gson=new Gson();
            // Gson maps the page's JSON straight onto User, so the JSON field names must match the
            // User properties.
            User updata=gson.fromJson(jsonObject.toString(),User.class);
            CPPluginNameSet.userName = updata.getUserName();
            String usercode =null;
            if (updata!=null){
                usercode=updata.getUserCode();
                // commit() writes synchronously, so the user code is stored before the database
                // work below.
                MyApplication.getInstance().getSharedPreferences().edit().putString("usercode",usercode).commit();
            }
            if (usercode != null) {               //对原始的用户信息进行更新
                // Later queries in startSynCustomer, getCostomer and insertCustomAndRequestAgain
                // use this value to find the user's row.
                Constants.USER_CODE = LaunchActivity.userCode = usercode;
                UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
                QueryBuilder<User> queryBuilder = userDao.queryBuilder();
                queryBuilder.where(UserDao.Properties.UserCode.eq(usercode));
                List<User> users = queryBuilder.list();
                Log.e("uas", users.size()+"--user表长度");
                Log.i("lbw","是否切换新的环境 ： "+ LaunchActivity.environmentCurrentIsTrue);
                //对user表进行更新
                if (users != null && users.size() > 0) {
                    // Copying the id makes update() target the existing row. Copying SynCusTime
                    // keeps the last sync point, which the page's JSON would otherwise replace.
                    User u = users.get(0);
                    updata.setId(u.getId());
                    Log.e("uas", "getSynCusTime() :" +u.getSynCusTime());
                    updata.setSynCusTime(u.getSynCusTime());
                    userDao.update(updata);
                    Log.i("uas","数据库更新成功--->"+gson.toJson(updata));
                } else {
                    updata.setUserCode(usercode);
                    // A new user starts with an empty time, so their first sync sends an empty
                    // SynTime.
                    updata.setSynCusTime("");
                    //sql insert 再插入
                    Long id = userDao.insert(updata);
                    Log.i("uas", "数据库插入成功--->" + id);
                }
                // Tags crash reports and breadcrumbs with the user code.
                NBSAppAgent.leaveBreadcrumb(usercode);
                NBSAppAgent.setUserCrashMessage("userid",usercode);
            } else {               //userCode异常
                CPCallBackJSUtil.callBackError(webView,action,"用户同步失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes from the saved SynCusTime when LaunchActivity.environmentCurrentIsTrue and otherwise
     * sends an empty time. If no row exists for Constants.USER_CODE, get(0) throws and is caught,
     * so no sync starts.
     */
    public static void startSynCustomer() {
        try {
            UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
            QueryBuilder<User> queryBuilder = userDao.queryBuilder();
            queryBuilder.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
            List<User> users = queryBuilder.list();
            User user = users.get(0);
            Log.i("uas","------------->"+" 上次更新时间 "+user.getSynCusTime());
            if (LaunchActivity.environmentCurrentIsTrue){
                synCustomerNew(user.getSynCusTime());
            }else{
                synCustomerNew("");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the cookies the WebView holds for that URL; CookieManager returns null when there
     * are none.
     */
    private static String getCookie(String url){
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(url);
        return  CookieStr;
    }
    public static void synCustomerNew(final String sysCusTime) {
        sqlFunction = new SQLFunction();
        String syn_customers;
        // The condition is always true, so the cookie is always read for the URL in the
        // SYN_CUSTOMERS property.
        if("1".equals("1")){
            syn_customers=CPClientUtil.getCookie(CommonUtils.readPropertyFile(MyApplication.getInstance(), "SYN_CUSTOMERS").trim());
        }else {
            final String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            syn_customers= CPPropertiesUtils.getSynCustomers(properties);
            syn_customers=CPClientUtil.getCookie(syn_customers);
        }
        final String customerCookie=syn_customers;

        // The request and the database writes run off the calling thread, and each page of the
        // sync starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String deviceid = CommonUtils.getDeviceUUID();
                Log.i("uas", "-------------> 跟新设备 " + deviceid);
                getsyntime = sysCusTime;
                try {
                        Log.e("uas", "当前Time" + getsyntime+customerCookie);
                        getCostomer(getsyntime,deviceid,customerCookie); //获取客户同步服务
                } catch (Exception e) {
                    e.printStackTrace();
                    //发送当前消息
                    EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum","同步已完成",""));
                }
            }
        }).start();
    }

    public static void getCostomer(String sysCusTime,String deviceId,String synCustomer){
        // A new client with 5 s connect and 10 s read and write timeouts is built for every page.
        final OkHttpClient mClient = NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)//超时设置
                        .readTimeout(10, TimeUnit.SECONDS)//读取
                        .writeTimeout(10, TimeUnit.SECONDS));//写入

        // SynTime is the point from which the server continues, and operator is the fixed value
        // SynCustomNew rather than the user.
        RequestBody formBody = new FormBody.Builder()
                .add("userCode", Constants.USER_CODE)
                .add("operator", "SynCustomNew")
                .add("SynTime", sysCusTime)
                .add("device", deviceId).build();
        final Request request = new Request.Builder()
                .url(Constants.SYN_CUSTOMERS).post(formBody).header("Cookie",synCustomer).build();
        Call call = mClient.newCall(request);
        // The call runs asynchronously. onFailure only logs, so a network error posts no
        // completion message.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("uas", "response成功 ："+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // These locals hide the static getsyntime and hasedata fields, which this
                    // callback leaves unchanged.
                    String getsyntime = jsonObject.getString("SynCustomTime");
                    boolean hasedata = jsonObject.getBoolean("HasData");
                    // Example: a first request with SynTime "" returns HasData true and time T1.
                    // The batch is stored, T1 is saved, and a new request is sent with T1. When
                    // that request returns HasData false, the code below saves T1 again and posts
                    // the completion message.
                    if (hasedata) {
                        isSynCostomer=true;
                        JSONArray datas = jsonObject.getJSONArray("CustomData");
                        CPClientUtil.insertCustomAndRequestAgain(datas, MyApplication.getInstance(), getsyntime);
                        // Returning here skips the timestamp and completion steps, which run only
                        // for the last page, the one with no data.
                        synCustomerNew(getsyntime);
                        return;
                    }else{
                        String sql = "select CustomerNo from Customer";
                        List<Customer> customers = sqlFunction.select(helper.getReadableDatabase(), sql);
                        Log.i("lbw","当前数据库长度 ："+customers.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("uas","获取jsonobject 失败！");
                    return;
                }
                try {
                    //更新用户时间戳
                    UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
                    QueryBuilder<User> queryBuilder = userDao.queryBuilder();
                    queryBuilder.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
                    List<User> users = queryBuilder.list();
                    User user = users.get(0);
                    // sysCusTime is the time this request sent, not the one in the response.
                    user.setSynCusTime(sysCusTime);
                    userDao.update(user);

                    List<User> list =queryBuilder.list();
                    for (int i=0;i<list.size();i++){
                        Log.e("uas", list.get(i).getSynCusTime());
                    }
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                        // If the user row cannot be updated, the completion message is still
                        // posted so the page is told the sync ended.
                        EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum","同步已完成",""));
                    }catch (Exception postException){
                        postException.printStackTrace();
                        Log.i("uas","获取jsonobject 失败！");
                        return;
                    }
                }

                try {
                    // A sync whose first response has no data never sets the flag, so it posts no
                    // completion message here.
                    if (isSynCostomer) {
                        EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum", "同步已完成", ""));
                        isSynCostomer = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("uas","获取jsonobject 失败！");
                }
            }
        });
    }


    /**
     * 客户提交接口服务入口
     * @return
     */
    public static String getOSS(String content){
        // execute() blocks the calling thread, so callers must stay off the Android main thread.
        // The result is the body text for a 2xx response, and null for any other status, an I/O
        // error or a JSON error.
        String JSonString = null;
        Log.e("uas", "当前的登陆人 ："+LaunchActivity.userCode+"----路径 ："+Constants.URL_OSS);
        OkHttpClient  mClient = NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)//超时设置
                        .readTimeout(10, TimeUnit.SECONDS)//读取
                        .writeTimeout(10, TimeUnit.SECONDS));//写入

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content",content);
            jsonObject.put("operator",LaunchActivity.userCode);
            // The body is JSON with content and operator, where operator comes from
            // LaunchActivity.userCode and not from Constants.USER_CODE.
            RequestBody formBody = RequestBody.create(JSON,jsonObject.toString());
            Request request = new Request.Builder()
                    .url( Constants.URL_OSS).post(formBody).build();
            Call call = mClient.newCall(request);
            try {
                Response response=call.execute();
                if (response.isSuccessful()) {
                    JSonString = response.body().string();
                } else {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                JSonString = null;
            }
            return JSonString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSonString;
    }
    public static void insertCustomAndRequestAgain(final JSONArray data, final Context context, final String getsyntime) {
        List<Customer> objectlist = getObjectlist(data);
        Log.i("uas", "数据长度" + objectlist.size());

        // Progress events carry the total and the count so far. For 3 customers they are (3,0),
        // (3,0), (3,1), (3,2) and finally (3,3).
        EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum",objectlist.size()+"","0"));
        try {
            // One transaction around the loop writes the whole batch together instead of
            // committing each row.
            helper.getWritableDatabase().beginTransaction();
            try {
                for (int i = 0; i < objectlist.size(); i++) {
                    Customer customer = objectlist.get(i);
                    customer.getDeleteFlag();
                    sqlFunction.save(helper.getWritableDatabase(),customer);
                    EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum",objectlist.size()+"",i+""));
                }
                helper.getWritableDatabase().setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交
            } finally {
                helper.getWritableDatabase().endTransaction();//处理完成
            }
            EventBus.getDefault().post(new CPTransmitMessageBean("ShowCustomNum", objectlist.size() + "", objectlist.size() + ""));
            try{
                //更新用户时间戳
                UserDao userDao = MyApplication.getInstance().getDaoSession().getUserDao();
                QueryBuilder<User> queryBuilder = userDao.queryBuilder();
                queryBuilder.where(UserDao.Properties.UserCode.eq(Constants.USER_CODE));
                List<User> users = queryBuilder.list();
                // Saving the server's time after each batch lets a later sync resume from this
                // batch even if the next page fails.
                User user = users.get(0);
                user.setSynCusTime(getsyntime);

                userDao.update(user);

            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("uas", e.toString());
        }
    }
    /**
     * 单纯的解析返回值
     * @param jsonArray
     * @return
     */
    public static List<Customer> getObjectlist(JSONArray jsonArray) {
        Log.e("uas", "开始解析");
        List<Customer> list;
        Gson gson = new Gson();
        // The TypeToken keeps the List<Customer> element type for Gson; an empty array gives an
        // empty list.
        Type type = new TypeToken<List<Customer>>(){}.getType();
        list=gson.fromJson(jsonArray.toString(), type);
        Log.e("uas", "解析结束");
        return list;
    }
}

/*
 * Uploads every stored image record that has the print number given in the intent, with one
 * multipart POST per record, and reports progress through the ResultReceiver in the same intent.
 * onHandleIntent queries UpfileDao, then hands the list to a new thread that walks it in order. A
 * record and its local file are deleted only after the server answers with the body "true", so
 * records that fail stay in the database. Every bundle sent carries total and last counts, except
 * the break on a lost network or on a non-"true" answer, which holds only error text.
 */
package com.elrirel.citiproject.upfile;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.db.Upfile;
import com.elrirel.citiproject.db.UpfileDao;
import com.elrirel.citiproject.utils.Constants;
import com.sylarix.test.xincheng.utils.NetWorkUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.log4j.Logger;

public class CPUpfileService extends IntentService {

    /**
     * Appended after "Client-ID " to form the Authorization header of each upload request.
     */
    private static final String CLIENT_ID = "...";
    /**
     * RESULT_OK is sent with the opening bundle (last 0) and after each accepted record.
     * RESULT_ERROR moves on to the next record, while RESULT_BREAK stops the loop.
     */
    public static int RESULT_OK = 1;   //运行正常
    public static int RESULT_ERROR = 2;  //运行发生一般错误
    public static int RESULT_BREAK = 3;   //运行被终止
    /**
     * Declares the image part as raw bytes, whatever the file's real format.
     */
    private static final MediaType  MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");
    private Logger mLogger = Logger.getLogger(CPUpfileService.class.getSimpleName());
    public CPUpfileService() {
        super(CPUpfileService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing is queried or sent when the prtNum extra is missing.
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        final String prtNum = intent.getStringExtra("prtNum");  //单证印刷号
        if (prtNum != null){
            final UpfileDao upfileDao = MyApplication.getInstance().getDaoSession().getUpfileDao();
            QueryBuilder<Upfile> qb = upfileDao.queryBuilder();
            qb.where(UpfileDao.Properties.PrtNum.eq(prtNum));
            final List<Upfile> list = qb.list();
            mLogger.info("上传图片数量-------------->"+list.size());
            // An empty result sends nothing, not even the opening progress bundle.
            if (list.size() > 0){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This bundle gives the listener the total before any upload starts: for 4
                        // records it carries total 4 and last 0.
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("total", list.size());
                        bundle1.putInt("last", 0);
                        receiver.send(RESULT_OK, bundle1);
                        for (int i = 0 ; i < list.size() ; i++){
                            Upfile upfile = list.get(i);
                            String path = upfile.getPicPath();
                            String prtNum = upfile.getPrtNum();
                            String type = upfile.getPicType();
                            String picno = upfile.getPicNo();
                            File file = new File(path);
                            // Connectivity is checked before each record, so a network lost midway
                            // stops the run at that record and leaves it and all later records in
                            // the database.
                            if(NetWorkUtils.isNetworkConnected(CPUpfileService.this)) {
                                mLogger.info("网络状态========="+NetWorkUtils.isNetworkConnected(CPUpfileService.this));
                                // A new client is built for each record, with 10 s connect and
                                // write timeouts and a 20 s read timeout.
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(10, TimeUnit.SECONDS)
                                        .writeTimeout(10,TimeUnit.SECONDS)
                                        .readTimeout(20,TimeUnit.SECONDS)
                                        .build();
                                // The prtNum and type form fields come from the record, and the
                                // image part sends the file at picPath under its own file name.
                                RequestBody requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("prtNum", prtNum)
                                        .addFormDataPart("type",type)
                                        .addFormDataPart("image", file.getName(), RequestBody.create(MEDIA_TYPE_FILE, file))
                                        .build();
                                Request request = new Request.Builder()
                                        .header("Authorization", "Client-ID " + CLIENT_ID)
                                        .url(Constants.UP_FILE_URL)
                                        .post(requestBody)
                                        .build();
                                Response response = null;
                                try {
                                    response = client.newCall(request).execute();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("error","请求服务器失败！");
                                    bundle.putInt("total", list.size());
                                    // last counts the record being handled, starting at 1: a
                                    // failure on the third of 5 records reports last 3 of total 5.
                                    bundle.putInt("last", i+1);
                                    mLogger.info("io 抛出-------------------->");
                                    receiver.send(RESULT_BREAK, bundle);
                                    break;
                                }

                                // A non-2xx status reports RESULT_ERROR and falls through to the
                                // next record, leaving this record stored for a later run.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("error","服务器返回失败！");
                                    bundle.putInt("total", list.size());
                                    bundle.putInt("last", i+1);
                                    receiver.send(RESULT_ERROR, bundle);
                                } else {
                                    String s = null;
                                    try {
                                        // Reading the body can fail on its own; that case also
                                        // reports RESULT_ERROR and moves on to the next record.
                                        s = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("error","服务器数据返回失败！");
                                        bundle.putInt("total", list.size());
                                        bundle.putInt("last", i+1);
                                        receiver.send(RESULT_ERROR, bundle);
                                        continue;
                                    }
                                    // The body must be exactly "true"; any other text, even with
                                    // added spaces, is reported as a storage failure and stops the
                                    // run.
                                    if(s.equals("true")){
                                        mLogger.info("----->文件上传成功！");
                                        // The row is deleted by its key before the file, and the
                                        // progress bundle is sent last, so the listener sees last
                                        // i+1 only after both deletions were attempted.
                                        long id = upfile.getId();
                                        upfileDao.deleteByKey(id);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("total", list.size());
                                        bundle.putInt("last", i+1);
                                        file.delete();         //上传成功，删除文件
                                        receiver.send(RESULT_OK, bundle);
                                    }else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("error","数据存储失败！"+s);
                                        receiver.send(RESULT_BREAK, bundle);
                                        break;
                                    }
                                }
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString("error","网络连接失败，请检查当前网络！");
                                receiver.send(RESULT_BREAK, bundle);
                                break;
                            }
                        }
                    }
                }).start();
            }
        }
    }
}

/*
 * Turns card-scan results into JSON for the web layer. Business-card recognition runs on a new
 * RxJava thread through the card SDK. Its callback emits one JSON object, which is delivered on
 * the main thread to CPCallBackJSUtil for the WebView action. ID-card and bank-card results arrive
 * already recognized: their photo is loaded with loadBitmap, encoded as a scaled, compressed
 * base64 "bigPic" and a smaller "smallPic", the bitmaps are recycled, and the JSON string is
 * appended to the caller's list. A photo that cannot be loaded yields an {"exit":true} entry
 * instead.
 */
package com.elrirel.citiproject.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.elrirel.citiproject.LaunchActivity;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.ContactInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CPScanUtil {
    /**
     * Fixed external-storage path that bankDiscern reads the bank card photo from; it is computed
     * once, when the class loads.
     */
    public static final String BANKCARD_ORG_DIR = Environment.getExternalStorageDirectory() + "/origianlcard.jpg";

    /**
     * Decodes with 2-byte RGB_565 pixels, half the memory of the default 4-byte ARGB_8888, so a
     * 4000x3000 photo takes about 24 MB instead of 48 MB. Any exception or OutOfMemoryError is
     * caught and turned into null, so callers only need a null check.
     */
    public static Bitmap loadBitmap(String pathName) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(pathName, opts);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Modal notice whose single button only dismisses it, and setCancelable(false) blocks
     * back-press dismissal. The context must be able to host an AppCompat dialog, such as an
     * Activity, and the call belongs on the main thread.
     */
    public static void showEmptyImgDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("图片一不小心好像跑丢了，麻烦您重试一下。").setCancelable(false).setPositiveButton("确定", null).show();
    }

    /**
     * Recognizes the business card image at LaunchActivity.mBusinessPath and reports it to the
     * page under the given action. The work is subscribed on a fresh thread, and the result is
     * observed on the main thread because the WebView must be touched there.
     */
    public static void reconginzeBusiness(final String action, final WebView mWebView) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {

                // Collects recognized fields under the key names the page expects; it is final so
                // the recognition callback can fill it.
                final HashMap<String, String> resultMap = new HashMap<>();
                final ContactInfo[] tempResult = new ContactInfo[1];

                int type = BCRSDK.getInstance().DetectImagePathType(LaunchActivity.mBusinessPath);
                Log.i("lbw", "type=====" + type);

                long starttime = System.currentTimeMillis();

                // 接口测试时recall为true，表示需要提供回调函数；
                BCRSDK.getInstance().RecognizeCard(LaunchActivity.mBusinessPath,
                        new int[]{11, 5, 6},
                        true, true, new BCRSDK.ResultCallback() {
                            // onRecognize builds and emits the only JSON this observable produces,
                            // then calls onComplete, so the subscriber gets at most one object.
                            @Override
                            public boolean onRecognize(int erroCode, ContactInfo result) {
                                long endtime = System.currentTimeMillis();
                                Log.i("lbw", "时间差 " + (endtime - starttime) + " ");

                                Log.i("lbw", "recogniz " + erroCode + " " + result);
                                StringBuilder tmp = new StringBuilder();
                                // A negative code means recognition failed: the item loop is
                                // skipped, and the JSON still goes out with only exit and path.
                                if (erroCode >= 0) {
                                    System.out.println("recogniz feature" + result.getFeature().length);
                                    tempResult[0] = result;
                                    ArrayList<ContactInfo.ContactItem> items = result.items;

                                    // 按条目类型取值：4 公司，1 姓名，5 地址，2 邮箱，3 电话
                                    for (ContactInfo.ContactItem item : items) {
                                        // Company, address, email and phone items write fixed
                                        // keys, so if a card has two items of the same type, the
                                        // later one overwrites the earlier value in resultMap.
                                        if (item.type == 4) {
                                            // The cast relies on the SDK returning a CompanyItem
                                            // for type 4; any other subclass would throw
                                            // ClassCastException inside the callback.
                                            ContactInfo.CompanyItem company = (ContactInfo.CompanyItem) item;
                                            resultMap.put("GrpName", company.getCompany());
                                            resultMap.put("Positions", company.getTitle());
                                        } else if (item.type == 1) {
                                            ContactInfo.NameItem name = (ContactInfo.NameItem) item;
                                            // The family name comes first, and the middle name is
                                            // appended only when present: last "Li" and first
                                            // "Ming" give "LiMing".
                                            tmp.append(name.getLastName() + name.getFirstName()
                                                    + (name.getMiddleName() == null ? "" : name.getMiddleName()));
                                            resultMap.put("Name", tmp.toString());
                                        } else if (item.type == 5) {
                                            ContactInfo.AddressItem adrItem = (ContactInfo.AddressItem) item;
                                            resultMap.put("GrpAddress", adrItem.getAddress());
                                        } else if (item.type == 2) {
                                            resultMap.put("Emails", item.getValue());
                                        } else if (item.type == 3) {
                                            resultMap.put("tel", item.getValue());
                                        }
                                    }
                                }
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("exit", false);
                                    jsonObject.put("path", LaunchActivity.mBusinessPath);
                                    for (String key : resultMap.keySet()) {
                                        jsonObject.put(key, resultMap.get(key));
                                    }
                                    // onNext and onComplete are called from inside the SDK
                                    // callback; if building the JSON throws, neither runs and the
                                    // subscriber is never called.
                                    e.onNext(jsonObject);
                                    e.onComplete();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();

                                }
                                return true;
                            }

                            @Override
                            public boolean onReceivePrecisedResult(int code,
                                                                   ContactInfo result) {
                                System.out.println("ePrecisedResult " + code + " " + result);
                                return false;
                            }

                            @Override
                            public boolean onImageProcessed(int code, String path) {
                                return true;
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {

                        Log.i("lbw", "aaaaa======" + jsonObject.toString());

                        // Runs on the main thread because of observeOn, so calling into the
                        // WebView here is allowed.
                        CPCallBackJSUtil.callBackJs(mWebView, action, jsonObject, true);
                    }
                });

    }

    /**
     * Builds the ID card JSON from an already recognized ResultData plus the image named by the
     * EXTRA_KEY_RESULT_IMAGE extra, and appends its string form to resultDatas. If the image fails
     * to load, only {"exit":true} is appended and jsonObject is left untouched.
     */
    public static void idCardDiscern(ResultData doBefore, JSONObject jsonObject, Intent data, final List<String> resultDatas) {
        String image_path = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
        Bitmap photo = loadBitmap(image_path);
        if (photo == null) {
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("exit", true);
                resultDatas.add(NBSJSONObjectInstrumentation.toString(jsonObject1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // getNum gives the integer divisor for the large image; it must not be 0, since the int
        // divisions below would throw ArithmeticException.
        int num = CPMethodUtil.getInstance().getNum(photo);

        // Integer division truncates: a 3000x2000 photo with num 3 becomes 1000x666 before
        // compressImage runs.
        Bitmap bigPics = CommonUtils.scale(photo, photo.getWidth() / num, photo.getHeight() / num);

        Bitmap bigPic = CommonUtils.compressImage(bigPics);

        // Dividing by a Double makes the sizes doubles, one seventh per side: 2800x1750 becomes
        // 400.0x250.0.
        Bitmap smallPic = CommonUtils.scale(photo, photo.getWidth() / (Double.valueOf(7)),
                photo.getHeight() / (Double.valueOf(7)));

        String bigStr = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(bigPic));
        String smalStr = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(smallPic));

        Log.d("lbw", "onActivityResult: ---photo=" + photo.getByteCount()
                + "\nbigpic==" + bigPic.getByteCount()
                + "\nsmallpic==" + smallPic.getByteCount()
                + "\nbigstr==" + bigStr.getBytes().length
                + "\nsmallStr==" + smalStr.getBytes().length);

        // Recycling comes only after both base64 strings are built, because getBytesFromBitmap
        // reads the pixels; photo must not be used after this point.
        recycleBitmap(photo);
        recycleBitmap(bigPic);
        recycleBitmap(smallPic);

        try {
            boolean front = doBefore.isFront();
            Log.d("lbw", "onActivityResult: -----is front----4");
            jsonObject.put("exit", false);
            jsonObject.put("isFront", front);
            jsonObject.put("Name", doBefore.getName());
            jsonObject.put("Sex", doBefore.getSex());
            jsonObject.put("National", doBefore.getNational());
            jsonObject.put("Birthday", doBefore.getBirthday());
            jsonObject.put("Address", doBefore.getAddress());
            jsonObject.put("Id", doBefore.getId());
            jsonObject.put("Issueauthority", doBefore.getIssueauthority());
            jsonObject.put("Validity", doBefore.getValidity());
            jsonObject.put("AvatarPath", doBefore.getAvatarPath());
            jsonObject.put("OriImagePath", doBefore.getOriImagePath());
            jsonObject.put("TrimImagePath", doBefore.getTrimImagePath());
            jsonObject.put("bigPic", bigStr);
            jsonObject.put("smallPic", smalStr);

            // The list receives the serialized string, so later edits to jsonObject do not change
            // what was added.
            resultDatas.add(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("lbw", "create result error！");
        }
    }

    /**
     * Same flow as idCardDiscern, with three differences: the photo always comes from
     * BANKCARD_ORG_DIR, the small image is a quarter per side, and a failed load also shows the
     * empty-image dialog. Because of that dialog, this must run on the main thread with a
     * dialog-capable context.
     */
    public static void bankDiscern(CCREngine.ResultData doCard, final List<String> resultDatas, JSONObject jsonObject, Context mContext) {
        String image_path = BANKCARD_ORG_DIR;

        Bitmap photo = loadBitmap(image_path);
        if (photo == null) {
            showEmptyImgDialog(mContext);
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("exit", true);
                resultDatas.add(jsonObject1 instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject1) : jsonObject1.toString());
            } catch (JSONException e) {
                e.printStackTrace();

            }


        } else {

            //获得图片的缩放比例
            int num = CPMethodUtil.getInstance().getNum(photo);

            // Same int truncation as in idCardDiscern, so num must be non-zero.
            Bitmap bigPics = CommonUtils.scale(photo, photo.getWidth() / num, photo.getHeight() / num);

            Bitmap bigPic = CommonUtils.compressImage(bigPics);

            // Quarter size per side: 1600x1000 becomes 400.0x250.0.
            Bitmap smallPic = CommonUtils.scale(photo, photo.getWidth() / (Double.valueOf(4)),
                    photo.getHeight() / (Double.valueOf(4)));

            String bigStr = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(bigPic));
            String smalStr = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(smallPic));

            recycleBitmap(photo);
            recycleBitmap(bigPic);
            recycleBitmap(smallPic);
            //卡号 姓名 到期日 发卡行名称 借\贷记 卡类型
            try {
                // No exit key is written on this path; the object holds the card fields, the
                // issuer id under kBankID, and both images.
                jsonObject.put("CardNumber", doCard.getCardNumber());
                jsonObject.put("CardHolderName", doCard.getCardHolderName());
                jsonObject.put("CardValidThru", doCard.getCardValidThru());
                jsonObject.put("CardInsName", doCard.getCardInsName());
                jsonObject.put("BankCardType", doCard.getBankCardType());
                jsonObject.put("CreditCardType", doCard.getCreditCardType());
                jsonObject.put("kBankID", doCard.getCardInsId());
                jsonObject.put("bigPic", bigStr);
                jsonObject.put("smallPic", smalStr);
                resultDatas.add(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips null and already recycled bitmaps, so callers can pass any bitmap, even twice, without
     * checking first.
     */
    public static void recycleBitmap(Bitmap mb) {
        if (mb == null) {
            return;
        }
        if (!mb.isRecycled()) {
            mb.recycle();
        }
    }
}

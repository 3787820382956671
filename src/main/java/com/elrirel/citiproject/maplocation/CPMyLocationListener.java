/*
 * Receives Baidu location fixes, posts them on EventBus under the action key set through
 * setAction, and caches the latest fix in SharedPreferences so CPMapUtil can replay it on the next
 * start. It also records the city in CPPluginNameSet.salesmanPosition and under "saler_loc".
 */
package com.elrirel.citiproject.maplocation;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitLocationBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义位置监听者
 */

public class CPMyLocationListener extends BDAbstractLocationListener {

    public static final String TAG = CPMyLocationListener.class.getSimpleName();
    String action ;
    /**
     * Called by CPMapUtil.startLocation; until then action is null and every fix is dropped.
     */
    public void setAction(String action){
            this.action =action;
    }

    @Override
    @Instrumented
    public void onReceiveLocation(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        Log.d("uas",TAG+"====onReceiveLocation: -==-======"+ action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
        //获取纬度信息
        double latitude = location.getLatitude();
        //获取经度信息
        double longitude = location.getLongitude();
        //获取定位精度
        float radius = location.getRadius();
        //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
        String coorType = location.getCoorType();

        //国家
        String country = location.getCountry();
        //城市信息
        String city = location.getCity();
        //省
        String province = location.getProvince();
        //区
        String district = location.getDistrict();
        //街道
        String street = location.getStreet();
        //地区
        String locationDescribe = location.getLocationDescribe();
        String locationDescrible = country + "-" + city + "-" + street + "-" + locationDescribe;
        // CPMapUtil.startLocation reads this value back by splitting on "*": latitude first, then
        // longitude, then the four-part description.
        String gson = latitude + "*" + longitude + "*" + locationDescrible;
        // The six-part address is stored as "loc_new" and sent as the last argument of both
        // location events.
        String address = String.format("%s-%s-%s-%s-%s-%s", country, province, city, district, street, locationDescribe);
        //定位结果类型（错误码）
        int errorcode = location.getLocType();

        Log.i("uas", "位置信息描述：" + address + "======errorcode==" + errorcode);
        CPPluginNameSet.salesmanPosition = location.getCity();
        // "isShowPosition" posts only a flag, but the cache below is still updated.
        if (action.equals("isShowPosition")) {
            Log.i("uas", TAG + "====SHOWPOSITION：" + locationDescrible);
            EventBus.getDefault().post(new CPTransmitMessageBean("showPosition", "true", ""));
        } else {
            boolean isLoadActivity = MyApplication.getInstance().getSharedPreferences().getBoolean("CPLoadActivity", false);
            if (isLoadActivity) {
                Log.i("uas", TAG + "====BaiDuMaps：" + locationDescrible);
                EventBus.getDefault().post(
                        new CPTransmitLocationBean("BaiDuMaps", action, latitude, longitude, locationDescrible, "baidu", address));
            } else {
                Log.i("uas", TAG + "====BaiDuMap：" + locationDescrible);
                String loc = MyApplication.getInstance().getSharedPreferences().getString("loc", "");
                // The cache is written after this check, so only a fix that finds "loc" empty is
                // posted. For example, "loc" is "" so the fix posts, then "loc" becomes
                // "31.2*121.4*...", and later fixes are not posted while CPLoadActivity stays
                // false.
                if ("".equals(loc) || !loc.contains("*"))
                    EventBus.getDefault().post(
                            new CPTransmitLocationBean("BaiDuMap", action, latitude, longitude, locationDescrible, "baidu", address));
            }
        }

        // apply() writes asynchronously. It runs for every fix that passed the action check,
        // including "isShowPosition" ones.
        MyApplication.getInstance().getSharedPreferences().edit()
                .putString("loc", gson).putString("loc_new", address).putString("saler_loc", city).apply();
    }
}

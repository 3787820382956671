/*
 * Receives AMap location fixes and turns each into EventBus events keyed by the action that
 * CPMapUtil sets through setAction before starting the client. Unlike the Baidu listener, it never
 * writes the "loc" cache. Both text fields of its location event carry the six-part address.
 */
package com.elrirel.citiproject.maplocation;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitLocationBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义地图位置监听者
 */

public class CPMyGaodeListener implements AMapLocationListener {
    private static final String TAG = CPMyGaodeListener.class.getSimpleName();
    private String action;
    /**
     * Must be called with a non-empty key before fixes arrive; otherwise every callback returns
     * without posting.
     */
    public void setAction(String action){
        this.action =action;
    }
    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation amapLocation) {
        VdsAgent.onLocationChanged(this, amapLocation);
        // VdsAgent is notified before this check, so it also sees fixes that are ignored here.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        double latitude = amapLocation.getLatitude();
        double longitude = amapLocation.getLongitude();
        String Country = amapLocation.getCountry();//国家
        String Province = amapLocation.getProvince();//省
        String cityStr = amapLocation.getCity();
        String District = amapLocation.getDistrict();//区
        String Street = amapLocation.getStreet();//街道
        String POIName = amapLocation.getPoiName();//地区
        String locationDescrible = Country + "-" + cityStr + "-" + Street + "-" + POIName;
        Log.i("uas", "位置信息描述：" + locationDescrible);
        String gson = latitude + "*" + longitude + "*" + locationDescrible;
        // Country, province, city, district, street and POI name are joined as A-B-C-D-E-F; any
        // part that is null appears as the text "null".
        String address = String.format("%s-%s-%s-%s-%s-%s", Country, Province, cityStr, District, Street, POIName);
        Log.i("lbw", "位置信息描述：" + address);
        int errorcode = amapLocation.getErrorCode();
        // Updated on every fix that passes the action check, whatever the error code is.
        CPPluginNameSet.salesmanPosition = amapLocation.getCity();
        // "isShowPosition" only signals that a position is available; no coordinates are posted.
        if (action.equals("isShowPosition")) {
            Log.i("uas", TAG + "====SHOWPOSITION：" + locationDescrible);
              EventBus.getDefault().post(new CPTransmitMessageBean("showPosition", "true", ""));
        } else {
            // With CPLoadActivity true, every fix is posted as "BaiDuMaps". Otherwise a "BaiDuMap"
            // event is posted only while "loc" holds no "*"-separated position, and only
            // CPMyLocationListener writes that value.
            boolean isLoadActivity = MyApplication.getInstance().getSharedPreferences().getBoolean("CPLoadActivity", false);
            if (isLoadActivity) {
                EventBus.getDefault().post(
                        new CPTransmitLocationBean("BaiDuMaps", action, latitude, longitude, address, "gaode", address));
            } else {
                String loc = MyApplication.getInstance().getSharedPreferences().getString("loc", "");
                if ("".equals(loc) || !loc.contains("*"))
                    EventBus.getDefault().post(
                            new CPTransmitLocationBean("BaiDuMap", action, latitude, longitude, address, "gaode", address));
            }
        }
    }

    /**
     * 高德(GCJ-02)坐标转百度(BD-09)坐标
     */
    private double[] gaodeToBaidu(double lat, double lon) {
        double[] retVal = new double[2];
        final double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(lat * lat + lon * lon) + 0.00002 * Math.sin(lat * PI);
        double theat = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * PI);
        retVal[0] = z * Math.sin(theat) + 0.0060;
        retVal[1] = z * Math.cos(theat) + 0.0065;
        return retVal;
    }

}

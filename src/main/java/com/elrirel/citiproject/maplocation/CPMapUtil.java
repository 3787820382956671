/*
 * Holds one shared helper that runs either the Baidu or the AMap location client, chosen by a tag,
 * and hands the results to listeners that post them on EventBus. getInstance decides whether the
 * cached instance is reused, and the constructor builds the options for that provider.
 * startLocation then attaches a listener carrying the caller's action key and starts the client,
 * and stopLocation releases it. The static INIT_TAG is shared state: the tag from the latest
 * getInstance call decides which branch startLocation takes. For Baidu, the position cached under
 * "loc" is posted before a fresh fix is requested.
 */
package com.elrirel.citiproject.maplocation;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitLocationBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 地图操作工具类
 */

public class CPMapUtil {
    private static CPMapUtil INSTANCE;
    private static final String TAG = CPMapUtil.class.getSimpleName();
    private static String INIT_TAG = "baidu";

    private LocationClient baiduClient;
    public AMapLocationClient gaodeClient = null;
    private LocationClientOption baiduOption;
    private AMapLocationClientOption gaodeOption;
    private CPMyLocationListener baiduLocationListener;
    public CPMyGaodeListener gaodeLocationListener;

    /**
     * A null tag throws NullPointerException here, because getInstance only maps the empty string
     * to "baidu"; any other non-"baidu" tag takes the AMap path.
     */
    private CPMapUtil(String InitTag) {
        if (InitTag.equals("baidu")) {
            initBaiduInstance();
        } else {
            initGaoDeInstance();
        }
    }

    public static CPMapUtil getInstance(String InitTag) {
        if ("".equals(InitTag)) {
            InitTag = "baidu";
        }
        // The same tag as last time reuses the instance. A switch, for example from "baidu" to
        // "gaode", replaces it, so stop the old instance's client before switching.
        if (INIT_TAG.equals(InitTag)) {
            if (INSTANCE == null) {
                INSTANCE = new CPMapUtil(InitTag);
            }
        } else {
            INSTANCE = new CPMapUtil(InitTag);
        }
        INIT_TAG = InitTag;
        return INSTANCE;
    }

    /**
     * Builds only the option and the listener; the LocationClient itself is created anew in each
     * startLocation call. Several settings are made twice and the later call is the one in effect,
     * so the coordinate type ends as "bd09ll" and IgnoreKillProcess ends false.
     */
    private void initBaiduInstance() {
        baiduLocationListener = new CPMyLocationListener();
        baiduOption = new LocationClientOption();
        baiduOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        baiduOption.setCoorType("gcj02");
        baiduOption.setScanSpan(1000);
        baiduOption.setIsNeedAddress(true);
        baiduOption.setIsNeedLocationDescribe(true);
        baiduOption.setNeedDeviceDirect(false);

        baiduOption.setLocationNotify(true);
        baiduOption.setIgnoreKillProcess(true);
        baiduOption.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息，默认为不需要，即参数为false
        baiduOption.setIsNeedLocationPoiList(true);//可选，是否需要周边POI信息，默认为不需要，即参数为false
        baiduOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        baiduOption.setOpenGps(true);//可选，默认false,设置是否开启Gps定位
        baiduOption.setIsNeedAltitude(false);//可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        baiduOption.setOpenAutoNotifyMode();//可选，开启位置变化自动回调模式
        baiduOption.setOpenAutoNotifyMode(3000, 1, 1);//可选，设置自动回调的最小时间间隔、最小距离和灵敏度
        baiduOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，设备
        baiduOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        baiduOption.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        baiduOption.setOpenGps(true);//可选，默认false，设置是否使用gps
        baiduOption.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        baiduOption.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认不杀死
        baiduOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        baiduOption.setWifiCacheTimeOut(5 * 60 * 1000);//可选，设置wifi缓存超时时间
        baiduOption.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果，默认需要
    }

    private void initGaoDeInstance() {

        if (gaodeOption == null) {
            gaodeOption = new AMapLocationClientOption();
        }
        gaodeClient = new AMapLocationClient(MyApplication.getInstance());
        /** 设置定位场景*/
        gaodeOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        if (gaodeClient != null) {
            // The option is applied and the client started before mode and once-location are set,
            // and before startLocation attaches any listener. The option is applied again at the
            // end so that those later settings reach the client.
            gaodeClient.setLocationOption(gaodeOption);
            // 停止定位
            gaodeClient.stopLocation();
            // 开始定位
            gaodeClient.startLocation();
        }
        /**设置定位模式*/
        gaodeOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**获取一次定位结果：*/
        gaodeOption.setOnceLocation(true);
        /** 获取最近3s内精度最高的一次定位结果*/
        gaodeOption.setOnceLocationLatest(true);
        /**给定位客户端对象设置定位参数 */
        gaodeClient.setLocationOption(gaodeOption);

    }

    /**
     * 初始化地图  开始定位
     */
    public void startLocation(String intefaceIndex) {
        // An empty action key would make either listener drop every fix, so nothing is started and
        // no cached position is posted.
        if (TextUtils.isEmpty(intefaceIndex)) {
            return;
        }
        if (INIT_TAG.equals("baidu")) {
            SharedPreferences sp = MyApplication.getInstance().getSharedPreferences();
            // CPMyLocationListener writes "loc" as latitude*longitude*description and "loc_new" as
            // the six-part dash-joined address.
            String loc = sp.getString("loc", "");
            String location = sp.getString("loc_new", "");
            // 先发送上次缓存的位置
            if (loc.contains("市")) {
                // For example, "31.2*121.4*<text containing 市>" gives latitude 31.2, longitude
                // 121.4 and the text. A value with fewer than three parts, or with non-numeric
                // coordinates, throws.
                String[] address = loc.split("\\*");
                Log.d("uas", TAG + "===startLocation: =====" + loc);
                EventBus.getDefault().post(
                        new CPTransmitLocationBean("BaiDuMap", intefaceIndex, Double.valueOf(address[0]), Double.valueOf(address[1]), address[2], INIT_TAG, location));
            }
            baiduLocationListener.setAction(intefaceIndex);
            // A new client is created on every call, and the one from the previous call is
            // stopped first.
            if (baiduClient != null) {
                baiduClient.unRegisterLocationListener(baiduLocationListener);
                baiduClient.stop();
            }
            baiduClient = new LocationClient(MyApplication.getInstance().getApplicationContext());
            baiduClient.setLocOption(baiduOption);
            baiduClient.registerLocationListener(baiduLocationListener);
            baiduClient.start();
        } else {
            if (gaodeClient == null) {
                initGaoDeInstance();
            }
            gaodeLocationListener = new CPMyGaodeListener();
            gaodeLocationListener.setAction(intefaceIndex);
            gaodeClient.setLocationListener(gaodeLocationListener);
            gaodeClient.startLocation();
        }
    }

    public void stopLocation() {
        // Baidu takes precedence and only one client is released per call, so if both are set the
        // AMap client stays until a second call.
        if (baiduClient != null) {
            baiduClient.setLocOption(null);
            baiduClient.unRegisterLocationListener(baiduLocationListener);
            baiduClient.stop();
            baiduClient = null;
        } else if (gaodeClient != null) {
            gaodeClient.stopLocation();
            gaodeClient.unRegisterLocationListener(gaodeLocationListener);
            gaodeClient.onDestroy();
            gaodeClient = null;
        }
    }

}

/*
 * Keeps the touch SDK's local state behind one static facade. It uses a private SharedPreferences
 * file for banner data, serialized objects, the last seen app user id and id mappings with an
 * expiry, and TouchDatabase for popup show and click records and track events. init must run
 * first, because every other method dereferences the two static stores it sets. Popup writes and
 * history cleanup go through one background thread and run one at a time in call order, while
 * queries and saveTrackEvent run on the caller's thread. After setPreviewMode, popup state is kept
 * only in memory for one popup and the database is left untouched.
 */
package com.growingio.android.sdk.gtouch.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.gtouch.data.entity.IdMappings;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.utils.CertificationUtil;
import com.growingio.android.sdk.gtouch.utils.StringUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataHelper {
    private static final String TAG = "DataHelper";

    /**
     * One worker thread, so queued database writes run strictly in submission order and never
     * overlap each other.
     */
    private static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String SP_NAME = "growing_touch_data";

    private static final String OLD_APP_USER_ID = "old_app_user_id";
    private static final String MAPPING_APP_USER_ID = "mapping_app_user_id";
    private static final String MAPPING_DEVICE_ID = "mapping_device_id";
    private static final String TOUCH_EVENT_CONFIG = "touch_event_config";
    private static final String ID_MAPPINGS_EXPIRY = "id_mappings_expiry";

    /**
     * Added to the server time in saveIdMappings; getIdMappings treats the mappings as absent once
     * the current server time passes that sum.
     */
    private static final long MAPPINGS_EXPIRY = 4320000000L;//50天
    private static SharedPreferences sSharedPreferences;
    private static TouchDatabase sTouchDatabase;

    /**
     * Set only by setPreviewMode; no method here sets it back to false.
     */
    private static boolean sIsPreviewMode = false;
    /**
     * Holds the in-memory state of just one popup id at a time; a call for a different id replaces
     * it.
     */
    private static PopupEventState sPreviewPopupEventState;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sTouchDatabase = new TouchDatabase(context);
    }

    public static void setPreviewMode() {
        sIsPreviewMode = true;
    }

    public static void clearPreviewCache() {
        sPreviewPopupEventState = null;
    }

    private static String getOldAppUserId() {
        return sSharedPreferences.getString(OLD_APP_USER_ID, null);
    }

    private static void saveCurrentAppUserId(String appUserId) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putString(OLD_APP_USER_ID, appUserId).apply();
    }

    private static long getMappingDeviceId() {
        return sSharedPreferences.getLong(MAPPING_DEVICE_ID, 0L);
    }

    private static long getMappingAppUserId() {
        return sSharedPreferences.getLong(MAPPING_APP_USER_ID, 0L);
    }

    /**
     * Stored under the banner's own key in the same preferences file as the fixed keys above, so a
     * banner key equal to one of them would overwrite that entry. If serialization gives an empty
     * string, nothing is written.
     */
    public static void saveBannerData(BannerData bannerData) {
        String bannerStr = StringUtil.objectSerialize(bannerData);
        if (TextUtils.isEmpty(bannerStr)) return;
        sSharedPreferences.edit().putString(bannerData.getBannerKey(), bannerStr).apply();
    }

    @Nullable
    public static BannerData findBannerData(String bannerKey) {
        // A null or empty key returns null before preferences are read.
        if (TextUtils.isEmpty(bannerKey)) return null;

        String bannerDataString = sSharedPreferences.getString(bannerKey, null);
        return (BannerData) StringUtil.objectDeserialization(bannerDataString);
    }

    public static void saveSerializableObject(Class<?> key, Serializable serializable) {
        String serializableStr = StringUtil.objectSerialize(serializable);
        if (TextUtils.isEmpty(serializableStr)) return;

        // Keyed by the class's fully qualified name, so one object per class is kept and a later
        // save replaces the earlier one; findSerializableObject reads it back with the same class.
        sSharedPreferences.edit().putString(key.getName(), serializableStr).apply();
    }

    @Nullable
    public static <T> T findSerializableObject(Class<T> clazz) {
        String serializableStr = sSharedPreferences.getString(clazz.getName(), null);
        // Unchecked cast: the result is whatever was saved under this class name, and a mismatched
        // type only fails where the caller uses it.
        return (T) StringUtil.objectDeserialization(serializableStr);
    }

    public static void saveClickedEvent(final int id) {
        // In preview mode the click is kept in memory: the show count carries over only when the
        // held state is for the same id, otherwise it starts at 0, and the time is the current
        // server time.
        if (sIsPreviewMode) {
            int showCount = 0;
            if (null != sPreviewPopupEventState && id == sPreviewPopupEventState.getId()) {
                showCount = sPreviewPopupEventState.getShowCount();
            }
            sPreviewPopupEventState = new PopupEventState(id, showCount, TimeUtil.getServerCurrentTime(), true);
            return;
        }
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sTouchDatabase.saveClickedEvent(id);
            }
        });
    }

    public static void addShowedEvent(final int id) {
        // Preview shows count from 1, and a repeat for the held id adds one; each new state also
        // clears the click flag. Example: queryPopupEventState(5) holds count 0, addShowedEvent(5)
        // makes it 1, a second call makes it 2, then addShowedEvent(7) restarts at 1 for id 7.
        if (sIsPreviewMode) {
            int showCount = 1;
            if (null != sPreviewPopupEventState && id == sPreviewPopupEventState.getId()) {
                showCount = sPreviewPopupEventState.getShowCount() + 1;
            }
            sPreviewPopupEventState = new PopupEventState(id, showCount, TimeUtil.getServerCurrentTime(), false);
            return;
        }
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sTouchDatabase.addShowedEvent(id);
            }
        });
    }

    /**
     * 1.不同用户，不同id（eventId），不同类型（是否click，showCount，时间戳）
     * 2.显示过的会有show时间戳记录，而没有显示过的eventId默认给0
     */
    public static PopupEventState queryPopupEventState(int id) {
        // In preview mode an unknown id gets a zero state (never shown, time 0, not clicked) that
        // is also stored, so later show and click calls for that id build on it.
        if (sIsPreviewMode) {
            if (null != sPreviewPopupEventState && id == sPreviewPopupEventState.getId()) {
                return sPreviewPopupEventState;
            } else {
                sPreviewPopupEventState = new PopupEventState(id, 0, 0L, false);
                return sPreviewPopupEventState;
            }
        }
        // Runs on the caller's thread, outside the executor.
        return sTouchDatabase.queryPopupEventState(id);
    }

    /**
     * 保存埋点事件
     */
    public static void saveTrackEvent(TrackEvent trackEvent) {
        // Runs on the caller's thread rather than on the executor.
        sTouchDatabase.saveTrackEvent(trackEvent);
    }

    /**
     * 查询当天的埋点事件
     */
    public static List<TrackEvent> queryTodayTrackEvent(String eventName, String eventType) {
        return sTouchDatabase.queryTodayTrackEvent(eventName, eventType);
    }

    /**
     * 将今天之前的埋点事件数据删除
     */
    public static void cleanHistoryTrackEvent() {
        // TouchDatabase deletes only once per instance, so repeat calls just queue a task that
        // returns at once.
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sTouchDatabase.cleanHistoryTrackEvent();
            }
        });
    }

    /**
     * Compares the signed-in user with the one last stored by getIdMappings. Current empty and
     * stored "u1" gives true; current "u2" with stored "u1" or nothing stored gives true; both
     * empty, or current equal to stored, gives false.
     */
    public static boolean isNewUser() {
        String currentUser = CertificationUtil.getAppUserId();
        String oldUser = getOldAppUserId();
        if (TextUtils.isEmpty(currentUser) && !TextUtils.isEmpty(oldUser)) {
            return true;
        }
        return !TextUtils.isEmpty(currentUser) && !currentUser.equals(oldUser);
    }

    public static void saveIdMappings(IdMappings idMappings) {
        // Unchanged values that have not yet expired return early; otherwise the values are
        // stored and the expiry is pushed forward.
        if (idMappings.getMappingAppUserId() == getMappingAppUserId() && idMappings.getMappingDeviceId() == getMappingDeviceId()
                && sSharedPreferences.getLong(ID_MAPPINGS_EXPIRY, 0L) >= TimeUtil.getServerCurrentTime()) {
            return;
        }
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putLong(MAPPING_APP_USER_ID, idMappings.getMappingAppUserId());
        editor.putLong(MAPPING_DEVICE_ID, idMappings.getMappingDeviceId());
        long expiryTime = TimeUtil.getServerCurrentTime() + MAPPINGS_EXPIRY;
        editor.putLong(ID_MAPPINGS_EXPIRY, expiryTime);
        editor.apply();
    }

    public static IdMappings getIdMappings() {
        // A user change yields no mapping: the current id is stored, written as "" when empty, and
        // null is returned, so the next call with the same user is no longer new and reaches the
        // stored values. Example: stored "u1", now signed out, so "" is stored and null returned;
        // the next call compares empty with "" and goes on.
        if (isNewUser()) {
            String currentUser = CertificationUtil.getAppUserId();
            if (TextUtils.isEmpty(currentUser)) {
                saveCurrentAppUserId("");
            } else {
                saveCurrentAppUserId(currentUser);
            }
            return null;
        }
        // The default of 0 means no mappings were ever saved, which reads as expired for any
        // positive server time.
        long expiryTime = sSharedPreferences.getLong(ID_MAPPINGS_EXPIRY, 0L);
        if (expiryTime < TimeUtil.getServerCurrentTime()) {
            return null;
        }
        // The app user mapping is used only while a user is signed in; otherwise it stays 0 and
        // only the device mapping is returned.
        long appUserId = 0L;
        if (!TextUtils.isEmpty(CertificationUtil.getAppUserId())) {
            appUserId = getMappingAppUserId();
        }
        long deviceId = getMappingDeviceId();
        // Both ids zero is treated as no mapping at all.
        if (appUserId == 0L && deviceId == 0L) {
            return null;
        }
        IdMappings idMappings = new IdMappings();
        idMappings.setMappingAppUserId(appUserId);
        idMappings.setMappingDeviceId(deviceId);
        return idMappings;
    }
}

/*
 * Stand-in for the camera SDK's own CameraSettings (com.pelrofen.camera): reads the settings of
 * camera_preferences.xml, keeps the values this camera supports, and reads, sets and restores the
 * stored settings.
 */
package com.pelrofen.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Xml;

import com.pelrofen.sdk.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class CameraSettings {
    private static final String TAG = "CameraSettings";
    public static final String KEY_VERSION = "pref_version_key";
    public static final String KEY_LOCAL_VERSION = "pref_local_version_key";
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    /** The stored settings' format; there is no older one to convert yet. */
    public static final int CURRENT_VERSION = 1;
    public static final int CURRENT_LOCAL_VERSION = 1;

    private final Activity mContext;
    private final Camera.Parameters mParameters;
    private final CameraInfo[] mCameraInfo;

    public CameraSettings(Activity activity, Camera.Parameters parameters, int cameraId, CameraInfo[] cameraInfo) {
        mContext = activity;
        mParameters = parameters;
        mCameraInfo = cameraInfo;
    }

    public PreferenceGroup getPreferenceGroup(int preferenceRes) {
        PreferenceGroup group = inflate(preferenceRes);
        if (group != null && mParameters != null) initPreference(group);
        return group;
    }

    /** Builds the settings from the XML: each tag names a class of this package. */
    private PreferenceGroup inflate(int xmlId) {
        XmlResourceParser parser = mContext.getResources().getXml(xmlId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        ArrayList<PreferenceGroup> open = new ArrayList<PreferenceGroup>();
        PreferenceGroup root = null;
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    CameraPreference pref = (CameraPreference) Class.forName(getClass().getPackage().getName() + "." + parser.getName())
                            .getConstructor(Context.class, AttributeSet.class).newInstance(mContext, attrs);
                    if (!open.isEmpty()) open.get(open.size() - 1).addChild(pref);
                    if (pref instanceof PreferenceGroup) {
                        if (root == null) root = (PreferenceGroup) pref;
                        open.add((PreferenceGroup) pref);
                    }
                } else if (type == XmlPullParser.END_TAG && parser.getName().endsWith("PreferenceGroup")) {
                    open.remove(open.size() - 1);
                }
            }
        } catch (Exception e) {
            Util.error(TAG, "cannot read the camera settings", e);
        } finally {
            parser.close();
        }
        return root;
    }

    private void initPreference(PreferenceGroup group) {
        ArrayList<String> sizes = new ArrayList<String>();
        if (mParameters.getSupportedPictureSizes() != null) {
            for (Camera.Size s : mParameters.getSupportedPictureSizes()) sizes.add(s.width + "x" + s.height);
        }
        filter(group, group.findPreference("pref_camera_picturesize_key"), sizes);
        filter(group, group.findPreference("pref_camera_flashmode_key"), mParameters.getSupportedFlashModes());
        filter(group, group.findPreference("pref_camera_focusmode_key"), mParameters.getSupportedFocusModes());
        filter(group, group.findPreference("pref_camera_whitebalance_key"), mParameters.getSupportedWhiteBalance());
        filter(group, group.findPreference("pref_camera_scenemode_key"), mParameters.getSupportedSceneModes());

        ListPreference exposure = group.findPreference(KEY_EXPOSURE);
        if (exposure != null) buildExposureCompensation(group, exposure);

        ListPreference cameraId = group.findPreference(KEY_CAMERA_ID);
        if (cameraId != null) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < mCameraInfo.length; i++) ids.add(String.valueOf(i));
            cameraId.setDefaultValue(String.valueOf(CameraDeviceUtil.getDefaultCameraId()));
            filter(group, cameraId, ids);
        }
    }

    /** Keeps the supported values; a setting left with one value or none is dropped. */
    private static void filter(PreferenceGroup group, ListPreference pref, List<String> supported) {
        if (pref == null) return;
        if (supported != null) pref.filterUnsupported(supported);
        if (supported == null || pref.getEntryValues().length <= 1) group.removePreference(pref);
    }

    /** Whole EV steps between the camera's limits; the values are exposure indexes. */
    private void buildExposureCompensation(PreferenceGroup group, ListPreference exposure) {
        int max = mParameters.getMaxExposureCompensation();
        int min = mParameters.getMinExposureCompensation();
        float step = mParameters.getExposureCompensationStep();
        if ((max == 0 && min == 0) || step <= 0) {
            group.removePreference(exposure);
            return;
        }
        int maxEv = (int) Math.floor(max * step), minEv = (int) Math.ceil(min * step);
        CharSequence[] entries = new CharSequence[maxEv - minEv + 1], values = new CharSequence[entries.length];
        for (int ev = maxEv, i = 0; ev >= minEv; ev--, i++) {
            values[i] = String.valueOf(Math.round(ev / step));
            entries[i] = ev > 0 ? "+" + ev : String.valueOf(ev);
        }
        exposure.setEntries(entries);
        exposure.setEntryValues(values);
    }

    public static void upgradeGlobalPreferences(SharedPreferences pref) {
        if (pref.getInt(KEY_VERSION, 0) < CURRENT_VERSION) {
            pref.edit().putInt(KEY_VERSION, CURRENT_VERSION).commit();
        }
    }

    public static void upgradeLocalPreferences(SharedPreferences pref) {
        if (pref.getInt(KEY_LOCAL_VERSION, 0) < CURRENT_LOCAL_VERSION) {
            pref.edit().putInt(KEY_LOCAL_VERSION, CURRENT_LOCAL_VERSION).commit();
        }
    }

    public static int readPreferredCameraId(ComboPreferences pref) {
        String id = pref.getString(KEY_CAMERA_ID, String.valueOf(CameraDeviceUtil.getDefaultCameraId()));
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return CameraDeviceUtil.getDefaultCameraId();
        }
    }

    public static int readExposure(ComboPreferences pref) {
        try {
            return Integer.parseInt(pref.getString(KEY_EXPOSURE, "0"));
        } catch (NumberFormatException e) {
            Util.error(TAG, "Invalid exposure: " + pref.getString(KEY_EXPOSURE, "0"));
            return 0;
        }
    }

    /** The first size of the settings list (largest first) that the camera supports. */
    public static void initialCameraPictureSize(Context context, Camera.Parameters parameters) {
        List<Camera.Size> supported = parameters.getSupportedPictureSizes();
        if (supported == null) return;
        for (String candidate : context.getResources().getStringArray(R.array.pref_camera_picturesize_entryvalues)) {
            if (setCameraPictureSize(candidate, supported, parameters)) return;
        }
    }

    /** Sets a "WxH" picture size if the camera supports it. */
    public static boolean setCameraPictureSize(String candidate, List<Camera.Size> supported, Camera.Parameters parameters) {
        int x = candidate.indexOf('x');
        if (x < 0 || supported == null) return false;
        int width = Integer.parseInt(candidate.substring(0, x).trim());
        int height = Integer.parseInt(candidate.substring(x + 1).trim());
        for (Camera.Size s : supported) {
            if (s.width == width && s.height == height) {
                parameters.setPictureSize(width, height);
                return true;
            }
        }
        return false;
    }

    /** Clears every camera's own settings and the shared ones, keeping the chosen camera. */
    public static void restorePreferences(Context context, ComboPreferences preferences, Camera.Parameters parameters) {
        int currentCameraId = readPreferredCameraId(preferences);
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            preferences.setLocalId(context, i);
            preferences.getLocal().edit().clear().commit();
            upgradeLocalPreferences(preferences.getLocal());
        }
        preferences.setLocalId(context, currentCameraId);
        SharedPreferences.Editor editor = preferences.getGlobal().edit();
        for (String key : preferences.getGlobal().getAll().keySet()) {
            if (key.startsWith("pref_") && !key.equals(KEY_CAMERA_ID) && !key.equals(KEY_VERSION)) editor.remove(key);
        }
        editor.commit();
        if (parameters != null) initialCameraPictureSize(context, parameters);
    }
}

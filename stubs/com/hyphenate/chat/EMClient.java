// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the client of this device.
// There is no network: accounts, messages, groups and conferences live in the in-process server
// EMServer, where a run or test also plays the other users. One user at a time is logged in here;
// messages to that user reach the listeners of chatManager(), messages to anyone else wait in the
// server until that user logs in on this device. Callbacks and listeners run on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static EMClient instance;

    private Context context;
    private EMOptions options = new EMOptions();
    private String currentUser;
    private String accessToken;
    private String deviceId;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMConferenceManager conferenceManager = new EMConferenceManager(this);
    private final EMCallManager callManager = new EMCallManager(this);

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Drops this device's client (used by EMServer.reset). */
    static synchronized void resetInstance() {
        instance = null;
    }

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        if (options != null) {
            this.options = options;
        }
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * Logs in; an account the server does not know yet is opened with this password on its first
     * login. Messages sent to the user while nobody had them logged in here follow the callback.
     */
    public void login(final String username, String password, final EMCallBack callback) {
        final int error = currentUser != null ? EMError.USER_ALREADY_LOGIN : EMServer.login(username, password);
        if (error != EMError.EM_NO_ERROR) {
            post(() -> {
                if (callback != null) {
                    callback.onError(error, error == EMError.USER_ALREADY_LOGIN
                            ? "user " + currentUser + " is already logged in" : "login failed");
                }
            });
            return;
        }
        currentUser = username;
        accessToken = UUID.randomUUID().toString();
        post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        });
        chatManager.receive(EMServer.takeOffline(username));
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        final int error = logout(unbindToken);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (error == EMError.EM_NO_ERROR) {
                callback.onSuccess();
            } else {
                callback.onError(error, "not logged in");
            }
        });
    }

    public int logout(boolean unbindToken) {
        if (currentUser == null) {
            return EMError.USER_NOT_LOGIN;
        }
        conferenceManager.leaveQuietly();
        callManager.drop();
        currentUser = null;
        accessToken = null;
        return EMError.EM_NO_ERROR;
    }

    /** The server ended this device's session (another device logged in, account removed, ...). */
    void disconnected(final int errorCode) {
        if (currentUser == null) {
            return;
        }
        conferenceManager.connectionLost();
        if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE || errorCode == EMError.USER_REMOVED) {
            logout(false);
        }
        post(() -> {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(errorCode);
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user, "" when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    String loggedInUser() {
        return currentUser;
    }

    /** The token of the current login, null when logged out. */
    public String getAccessToken() {
        return accessToken;
    }

    public JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceid", deviceId());
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    private String deviceId() {
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}

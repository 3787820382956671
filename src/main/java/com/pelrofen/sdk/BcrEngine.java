/*
 * Licenses an SDK against a remote auth server. reportUsage posts the app id, app key and a device
 * id, stores the raw reply in private preferences and hands it to checkAuthResponse, which maps
 * the server's error code and secret to an int result where 0 means accepted. getDeviceId2 builds
 * a device id once and then reuses it from the same preferences, which also back the long getter
 * and setter. Static helpers hash a package's first signing certificate to upper-case hex MD5 and
 * read one digit out of a version string.
 */
package com.pelrofen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;

import org.json.JSONObject;

@NBSInstrumented
public  final class BcrEngine
{
    /**
     * Opened in the constructor; holds the cached device id under KEY_DEVICEID, the last auth
     * reply under AUTHINFO, and any longs written through setLong.
     */
    SharedPreferences prefs;

    Context context;

    /**
     * secret returned by the auth server
     */
    String authSecret;

    public BcrEngine(Context context)
    {
        this.context = context;
        this.prefs = context.getSharedPreferences("BCREngnie",
                Context.MODE_PRIVATE);
    }

    /**
     * MD5 of the first signing certificate of the given package, or null
     */
    static String getSignatureMd5(Context context, String packagename)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            // Any failure, such as an unknown package name, is caught below and yields null, as
            // does an empty signature array.
            info = manager.getPackageInfo(packagename,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length == 0)
            {
                return null;
            }

            Signature signature = signatures[0];

            return md5Hex(signature.toByteArray());

        } catch (Exception e)
        {

            e.printStackTrace();
            return null;
        }

    }

    private static String readStream(InputStream is) throws IOException
    {
        // Decodes with the platform default charset and re-adds a newline after every line, so a
        // one-line reply x comes back as x followed by a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer stringBuffer = new StringBuffer();
        String s = null;
        while ((s = reader.readLine()) != null)
        {
            stringBuffer.append(s + "\n");
        }

        return stringBuffer.toString();

    }

    /**
     * MD5 as upper-case hex, or null on failure
     */
    private static String md5Hex(byte[] size)
    {
        MessageDigest digest;

        String signatureString = null;

        try
        {
            digest = MessageDigest.getInstance("MD5");
            digest.update(size);

            byte[] messageDigest = digest.digest();
            char hexDigits[] =
                { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                        'C', 'D', 'E', 'F' };
            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest)
            {
                // The mask strips sign extension: byte 0xAB is -85, -85 >> 4 is -6, and its low
                // nibble 0xA picks 'A'; the 16 digest bytes give 32 characters, high nibble first.
                builder.append(hexDigits[(b >> 4) & 0x0f]);
                builder.append(hexDigits[b & 0x0f]);
            }
            signatureString = builder.toString();
        } catch (Exception e1)
        {
        }
        return signatureString;

    }

    /**
     * reports usage to the auth server and checks its answer
     */
    final int reportUsage(Context context, String appid, String appkey,
            String authKey)
    {
        HttpURLConnection connection = null;
        try
        {
            // The body is newline-separated key:value pairs; times has no value and
            // connect_interval is fixed at 0, matching the query string.
            String body = "app_id:" + appid + "\ndevice_id:"
                    + getDeviceId2(context) + "\napp_key:" + appkey
                    + "\nconnect_interval:0" + "\ntimes:";
            String urlString = "https://bcrs.vendor.example/bcr/BCRSDK_Update_Usage_2?app_key="
                    + appkey
                    + "&app_id="
                    + appid
                    + "&connect_interval=0";

            URL url = new URL(urlString);
            // The instrumentation wrapper returns the connection, and the cast assumes an HTTP or
            // HTTPS URL.
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setRequestMethod("POST");

            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes());


            // getResponseCode completes the POST and blocks until the server answers.
            int responseCode = connection.getResponseCode();
            String readStream;
            Log.d("BCREngine", "response code " + responseCode);

            if(responseCode == 200){
                InputStream is = connection.getInputStream();
                readStream = readStream(is);
                // The raw reply is persisted before validation, so it is kept even when
                // checkAuthResponse later rejects it.
                prefs.edit().putString("AUTHINFO", readStream).commit();
            }else {
                // -12 covers any non-200 status, while -11 below covers an unresolvable host and
                // any other exception thrown while building or sending the request.
                return -12;
            }
            return checkAuthResponse(readStream, authKey);
        } catch (UnknownHostException e)
        {
            return -11;
        } catch (Exception e)
        {
            e.printStackTrace();
            return -11;
        } finally
        {
            if(connection != null){
                connection.disconnect();
            }
        }

    }

    final int checkAuthResponse(String response, String authKey)
    {
        int res = 0;
        try
        {

            // Missing fields fall back to defaults (error 0, empty secret, deadLine 0), and
            // malformed JSON throws and gives -13.
            JSONObject object = NBSJSONObjectInstrumentation.init(response);
            int errcode = object.optInt("error");
            String secret = object.optString("secret");
            // deadLine is compared in seconds, which is why now divides the millisecond clock by
            // 1000.
            long dealine = object.optLong("deadLine");
            long now = System.currentTimeMillis() / 1000L;

            Log.d("BCREngine", "auth server result" + errcode);

            // Set before errcode is checked, so it holds the server's secret, or an empty string
            // if absent, whatever the outcome.
            this.authSecret = secret;
            switch (errcode)
            {
            case 0:
                // Example: secret ab:cd:ef becomes ABCDEF, which must equal authKey exactly; a
                // match with now past deadLine gives -3, otherwise 0.
                secret = secret.replace(":", "").toUpperCase();
                if (!authKey.equals(secret))
                    res = -5;
                else if (now > dealine)
                    res = -3;

                break;

            // Known server codes map to fixed negative results, and any other code is returned as
            // is.
            case 104:
                res = -6;
                break;
            case 103:
                res = -3;
                break;
            case 102:
                res = -1;
                break;
            case 101:
                res = -4;
                break;
            default:
                res = errcode;
                break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            res = -13;
        }

        return res;
    }

    /**
     * generate device id
     * @param context
     * @return
     */
    final String getDeviceId2(Context context)
    {
        SharedPreferences prefs = this.prefs;
        // A cached id wins, so the lookup chain below runs only until an id is first stored.
        String deviceId = prefs.getString("KEY_DEVICEID", null);
        if (deviceId == null)
        {
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(context.TELEPHONY_SERVICE);
                // Any failure here, such as a missing permission or no telephony service, is
                // swallowed and leaves deviceId null.
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean bZeroID = true;
            if (!TextUtils.isEmpty(deviceId))
            {
                // digits zero more than 10
                if (deviceId != null)
                {
                    int count = 0;
                    char[] tmp = deviceId.toCharArray();
                    for (char d : tmp)
                    {
                        if (d == '0')
                        {
                            count++;
                        }
                    }
                    // An id counts as unusable when empty or holding more than 10 '0' characters
                    // anywhere; fifteen zeros gives count 15 and forces the fallback, while an id
                    // with exactly 10 zeros is kept.
                    bZeroID = (count > 10);
                }
            }

            // missing or mostly-zero id: fall back to the serial number
            if (bZeroID)
            {
                try
                {
                    Class<?> cls = Class
                            .forName("android.os.SystemProperties");
                    Method method = cls.getMethod("get", String.class);
                    // The system property is read through reflection because the class is hidden;
                    // if this throws, a mostly-zero telephony id survives and is stored.
                    deviceId = (String) method
                            .invoke(cls, "ro.serialno");
                } catch (Exception e)
                {
                }
            }

            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(deviceId))
            {
                // As a last resort the current time in milliseconds is used, and once committed it
                // is reused like any other id.
                deviceId = "" + System.currentTimeMillis();
            }

            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString("KEY_DEVICEID", deviceId).commit();
        }

        return deviceId;

    }

    public final long getStoredLong(String key, long defaultValue)
    {
        long ts = prefs.getLong(key, defaultValue);
        return ts;
    }

    public final void setLong(String key, long value)
    {
        SharedPreferences preferences = prefs;
        // commit writes synchronously and its boolean result is ignored.
        preferences.edit().putLong(key, value).commit();
    }

    public static int parseVersionDigit(String version)
    {
        try
        {
            // Reads only the character at index 25; a non-digit returns -1, but only
            // NumberFormatException is caught, so a null or shorter string propagates its
            // exception.
            CharSequence cs = version.subSequence(25, 26);
            int rs = (int) Integer.valueOf((String) cs);
            return rs;
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

}

/*
 * Sends HTTP requests to one of four fixed endpoints and hands each connection to a
 * ResponseHandler. The handler may write a request body in prepareRequest, before the status is
 * read, and then consumes the reply in handleResponse. operation runs that two-step protocol,
 * turns a non-200 status or a network failure into a BaseException with a numeric code, and
 * disconnects in every case. The static members are text, hashing and stream helpers, such as
 * getBody, which reads a whole response into a string.
 */
package com.pelrofen.sdk;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;

@NBSInstrumented
public class BaseClient {
    public static final int CODE_ERROR_406 = 406;
    /**
     * Negative codes are failures detected on the client side, raised as BaseException codes by
     * operation and the handlers.
     */
    public static final int CODE_ERROR_IO = -201;
    public static final int CODE_ERROR_OPENCONN = -200;
    public static final int CODE_ERROR_UNKNOWN_HOST = -112;
    public static final int CODE_ERROR_UNKNOW_406 = -111;
    public static final int CODE_OK_200 = 200;
    public static final int DEFAULT_TIMEOUT = 12000;
    private static final String HEADER_ERROR_CODE = "X-IS-Error-Code";
    private static final String HEADER_PROGRESS_ID = "X-IS-Progress-ID";
    /**
     * Endpoint selectors for getAPI's api argument; the constructor sets them to 0 to 3, the same
     * values getAPI tests.
     */
    protected final int AppAPI;
    protected final int BAPI;
    protected final int UPDATEAPI;
    protected final int WEBAPI;
    public String TAG;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    private static boolean isShiftJis(String name) {
        // Only lengths 4 and 9 can match, since "sjis" has 4 characters and both "shift_jis" and
        // "shift-jis" have 9; the length test skips the comparisons for any other name.
        return name != null && (name.length() == 4 || name.length() == 9) && (name.equalsIgnoreCase("shift_jis") || name.equalsIgnoreCase("shift-jis") || name.equalsIgnoreCase("sjis"));
    }

    public static String nameForVendor(String name, String vendor) {
        // Returns the vendor-specific charset name only when vendor equals the one hard-coded
        // vendor string (ignoring case) and name is a Shift_JIS alias; a null vendor returns name
        // unchanged.
        return (vendor == null || !vendor.equalsIgnoreCase("docomo") || !isShiftJis(name)) ? name : "docomo-shift_jis-2007";
    }

    public static String nameForDefaultVendor(String name) {
        // The default vendor is the literal "null", so the name comes back unchanged.
        return (!"null".equalsIgnoreCase("docomo") || !isShiftJis(name)) ? name : "docomo-shift_jis-2007";
    }

    public static boolean isWestChars(String str) {
        if (isEmpty(str)) {
            return true;
        }
        byte[] bytes = null;
        try {
            // Only the first character is examined; the "unicode" charset output starts with a
            // two-byte byte order mark, so one BMP character encodes to four bytes.
            bytes = str.substring(0, 1).getBytes("unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An encoding failure or any byte count other than four falls back to true.
        if (bytes == null || bytes.length != 4) {
            return true;
        }
        // Character value from the two bytes that follow the byte order mark
        return ((bytes[3] & 0xff) << 8) + (bytes[2] & 0xff) < 8192;
    }

    public static boolean isPrintableAscii(char c) {
        // Space through tilde, plus carriage return and line feed; tab and other control
        // characters are rejected.
        return ' ' <= c && c <= '~' || c == '\r' || c == '\n';
    }

    /**
     * An empty sequence returns true; a null str throws NullPointerException from length().
     */
    public static boolean isPrintableAsciiOnly(CharSequence str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isPrintableAscii(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Content comparison for any CharSequence types: the same reference or two nulls give true,
     * and a single null gives false. Mixed types, such as a StringBuilder against a String, are
     * compared character by character.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        int length = a.length();
        if (length != b.length()) {
            return false;
        }
        if ((a instanceof String) && (b instanceof String)) {
            return a.equals(b);
        }
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static String formatNumber(String phoneNumber) {
        return phoneNumber;
    }

    private HttpURLConnection openConnection(String urlString, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
        // HttpURLConnection treats 0 as no timeout, so it is replaced with the 12000 ms default,
        // which is then applied to both connect and read.
        if (timeout == 0) {
            timeout = 12000;
        }
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    /**
     * Reads the stream in 1 KB chunks and decodes it with the platform default charset. Returns
     * null if a read fails, and closes the stream in every case.
     */
    static String getBody(InputStream conn) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String body = null;
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int c = conn.read(buffer);
                if (c == -1) {
                    break;
                }
                os.write(buffer, 0, c);
            }
            body = os.toString();
            os.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    public static abstract class ResponseHandler {
        public abstract void handleResponse(HttpURLConnection httpURLConnection) throws BaseException;

        public void prepareRequest(HttpURLConnection conn) throws PostException {
        }
    }

    /**
     * Writes msg at error level under TAG; subTag does not affect the output.
     */
    public void debug(String subTag, String msg) {
        Log.e(this.TAG, msg);
    }

    /**
     * Returns the first 16 hex characters of the MD5 digest of the UTF-8 bytes, which encode the
     * first 8 of its 16 bytes. On any exception, including a null str, the input is returned
     * unchanged.
     */
    public static String toMD516(String str) {
        String pwd = str;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(pwd.getBytes("utf-8"));
            byte[] b = instance.digest();
            StringBuilder longPwd = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                longPwd.append(byteHEX(b[i]));
            }
            return longPwd.toString().substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return pwd;
        }
    }

    /**
     * Masking with 15 after the unsigned shift discards sign extension, so byte 0xAB (-85) gives
     * "ab".
     */
    public static String byteHEX(byte ib) {
        char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        return new String(new char[]{Digit[(ib >>> 4) & 15], Digit[ib & 15]});
    }

    /**
     * WEBAPI 0, BAPI 1, UPDATEAPI 2 and AppAPI 3 each map to a base URL; any other value gives an
     * empty string.
     */
    public String getAPI(int api) {
        return api == 0 ? "http://sandbox.api.example" : 2 == api ? "https://download.api.example/app" : 1 == api ? "https://recognition.api.example/bcr" : 3 == api ? "https://download.api.example/" : "";
    }

    public BaseClient() {
        this.TAG = "BaseAPI";
        this.WEBAPI = 0;
        this.BAPI = 1;
        this.UPDATEAPI = 2;
        this.AppAPI = 3;
    }

    public void operation(String method, ResponseHandler handler, int api) throws BaseException {
        operation(method, handler, api, DEFAULT_TIMEOUT);
    }

    public void operation(String method, ResponseHandler handler, int api, int timeout) throws BaseException {
        String apiUrl = getAPI(api);
        HttpURLConnection conn = null;
        try {
            // method is appended directly to the base. With an unmatched api it must therefore be
            // a complete URL, or new URL fails and the MalformedURLException, an IOException,
            // surfaces as CODE_ERROR_OPENCONN.
            conn = openConnection(String.valueOf(apiUrl) + method, timeout);
            if (handler != null) {
                // The body has to be written here, because getResponseCode sends the request.
                handler.prepareRequest(conn);
            }
            int rc = conn.getResponseCode();
            debug(this.TAG, "ResponseCode: " + rc);
            if (rc != 200) {
                if (rc == 406) {
                    // A 406 carries its real error in the X-IS-Error-Code header; if that header
                    // is missing or not an integer, the code becomes -111.
                    int ecs = conn.getHeaderFieldInt("X-IS-Error-Code", CODE_ERROR_UNKNOW_406);
                    debug(this.TAG, "ResponseCode(406):" + ecs);
                    throw new BaseException(ecs);
                }
                throw new BaseException(rc);
            }
            if (handler != null) {
                handler.handleResponse(conn);
            }
        } catch (UnknownHostException e) {
            throw new BaseException(CODE_ERROR_UNKNOWN_HOST, e);
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new BaseException(CODE_ERROR_OPENCONN, e2);
        } finally {
            if (conn != null) {
                // Runs after success and after every exception, so handlers must finish all work
                // with the connection inside their callbacks.
                conn.disconnect();
            }
        }
    }
}

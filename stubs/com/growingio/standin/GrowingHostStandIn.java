// Stand-in for GrowingIO's servers (not reachable here), on 127.0.0.1 (JDK HTTP server); the
// app's settings (res/values/strings_growingio.xml) point the SDK at it. It answers what the SDK
// sends and keeps it in memory:
// - tracker  POST {v3}/{project}/android/cstm  Snappy-packed JSON event list: visitor attributes
//            ("vstr") are merged per device, other events kept in order;
// - messages GET  /marketing/automation/v3/{project}/notifications[/preview?message_id=]  the
//            notifications config a run or test gives it (setNotifications), with X-Date;
//            POST /marketing/automation/projects/{project}/device  a push-test device, kept when
//            its authToken was issued (issueAuthToken), else 422 (QR code expired);
// - any other GET: a file a run or test put there (putFile), e.g. popup and banner images.
package com.growingio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.airlift.compress.snappy.SnappyDecompressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowingHostStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String EMPTY_NOTIFICATIONS = "{\"splashs\":[],\"popupWindows\":[],\"banners\":[],\"idMappings\":{}}";

    private final HttpServer mServer;
    private final List<JSONObject> mEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, JSONObject> mVisitors = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private final List<JSONObject> mDevices = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Set<String> mAuthTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, byte[]> mFiles = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final Map<String, String> mFileTypes = Collections.synchronizedMap(new HashMap<String, String>());
    private volatile String mNotifications = EMPTY_NOTIFICATIONS;

    private GrowingHostStandIn(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
                }
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /** Listens on 127.0.0.1:port until stop(). */
    public static GrowingHostStandIn start(int port) throws IOException {
        GrowingHostStandIn standIn = new GrowingHostStandIn(port);
        standIn.mServer.start();
        return standIn;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The address of a path on this host (for configs that name files put here). */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** The notifications config (popups, banners, splashes, id mappings) the message host answers. */
    public void setNotifications(String json) {
        mNotifications = json;
    }

    /** A push-test QR code's auth token the device upload may use. */
    public void issueAuthToken(String authToken) {
        mAuthTokens.add(authToken);
    }

    public void putFile(String path, byte[] body, String contentType) {
        mFiles.put(path, body);
        mFileTypes.put(path, contentType);
    }

    /** The events the tracker got (not visitor attributes), oldest first. */
    public List<JSONObject> events() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    /** The visitor attributes the tracker holds for a device id (empty when none). */
    public JSONObject visitor(String deviceId) {
        JSONObject visitor = mVisitors.get(deviceId);
        return visitor == null ? new JSONObject() : visitor;
    }

    /** The push-test devices registered, oldest first. */
    public List<JSONObject> devices() {
        synchronized (mDevices) {
            return new ArrayList<>(mDevices);
        }
    }

    private void answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(method) && path.endsWith("/android/cstm")) {
            byte[] body = readAll(exchange.getRequestBody());
            if ("2".equals(exchange.getRequestHeaders().getFirst("X-Compress-Codec"))) {
                body = unpack(body);
            }
            JSONArray events = new JSONArray(new String(body, UTF8));
            for (int i = 0; i < events.length(); i++) {
                keepEvent(events.getJSONObject(i));
            }
            send(exchange, 200, "application/json", "{}".getBytes(UTF8));
        } else if ("POST".equals(method) && path.startsWith("/marketing/automation/projects/") && path.endsWith("/device")) {
            JSONObject device = new JSONObject(new String(readAll(exchange.getRequestBody()), UTF8));
            if (!mAuthTokens.contains(device.optString("authToken"))) {
                send(exchange, 422, "application/json", "{\"error\":\"authToken expired\"}".getBytes(UTF8));
                return;
            }
            mDevices.add(device);
            send(exchange, 200, "application/json", "{}".getBytes(UTF8));
        } else if ("GET".equals(method) && path.startsWith("/marketing/automation/v3/") && path.endsWith("/notifications")) {
            exchange.getResponseHeaders().add("X-Date", String.valueOf(System.currentTimeMillis()));
            send(exchange, 200, "application/json", mNotifications.getBytes(UTF8));
        } else if ("GET".equals(method) && path.startsWith("/marketing/automation/v3/") && path.endsWith("/notifications/preview")) {
            String preview = preview(query(exchange).get("message_id"));
            if (preview == null) {
                send(exchange, 404, "application/json", "{\"error\":\"no such message\"}".getBytes(UTF8));
            } else {
                send(exchange, 200, "application/json", preview.getBytes(UTF8));
            }
        } else if ("GET".equals(method) && mFiles.containsKey(path)) {
            send(exchange, 200, mFileTypes.get(path), mFiles.get(path));
        } else {
            send(exchange, 404, "text/plain", ("no " + method + " " + path).getBytes(UTF8));
        }
    }

    private void keepEvent(JSONObject event) throws JSONException {
        if ("vstr".equals(event.optString("t"))) {
            JSONObject var = event.optJSONObject("var");
            String device = event.optString("u");
            synchronized (mVisitors) {
                JSONObject visitor = mVisitors.get(device);
                if (visitor == null) {
                    visitor = new JSONObject();
                    mVisitors.put(device, visitor);
                }
                for (java.util.Iterator<String> keys = var == null ? Collections.<String>emptyIterator() : var.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    visitor.put(key, var.get(key));
                }
            }
        } else {
            mEvents.add(event);
        }
    }

    /** The configured popups with this id only, or null when there is none. */
    private String preview(String messageId) throws JSONException {
        JSONObject config = new JSONObject(mNotifications);
        JSONArray popups = config.optJSONArray("popupWindows");
        JSONArray kept = new JSONArray();
        for (int i = 0; popups != null && i < popups.length(); i++) {
            if (String.valueOf(popups.getJSONObject(i).opt("id")).equals(messageId)) {
                kept.put(popups.getJSONObject(i));
            }
        }
        if (kept.length() == 0) {
            return null;
        }
        config.put("popupWindows", kept);
        return config.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] unpack(byte[] packed) {
        byte[] out = new byte[SnappyDecompressor.getUncompressedLength(packed, 0)];
        new SnappyDecompressor().decompress(packed, 0, packed.length, out, 0, out.length);
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

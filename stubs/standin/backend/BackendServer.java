// Stand-in for the app's backend servers (customer sync, app and H5 version checks, uploads,
// OSS signing, ...), which cannot be had: a small working HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver), keeping its state in memory. product.properties points the app's
// server addresses at it (port 18080). A run or test starts it and gives it data through the
// public fields and methods below; each endpoint answers what the app's code sends.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final int PORT = 18080;
    private static BackendServer running;

    /** CheckAppVer's answer: "[]" (no update) or {"Flag":1,"info":..,"type":"apk","DownLoadUrl":..}. */
    public volatile String appVersionAnswer = "[]";
    /** CheckVersion.do's answer: "0" (no newer H5 bundle) or {"url":"a@#b","version":..}. */
    public volatile String resourceVersionAnswer = "0";
    /** Files served under /files/NAME (APKs, H5 bundles, PDFs, audio). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** SYN_CUSTOMERS' customers (SynCustomNew), per agent: customers.add("[{...,\"Operator\":\"U1\"}]"). */
    public final Customers customers = new Customers();
    /** The paths of the requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The error logs uploaded to UP_LOG (each multipart body as it was sent). */
    public final List<String> logUploads = new CopyOnWriteArrayList<>();
    /** Pictures posted to imagesUploadServlet, by "prtNum/type/file name". */
    public final Map<String, byte[]> upFiles = new ConcurrentHashMap<>();

    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        server = bind(port);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A new server on PORT with empty state (one started before in this class loader is stopped). */
    public static synchronized BackendServer start() throws IOException {
        if (running != null) {
            running.stop();
        }
        running = new BackendServer(PORT);
        return running;
    }

    /** Binds the port, waiting while another run on this machine still holds it. */
    private static HttpServer bind(int port) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (tries == 1200) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())
                    && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring("/files/".length()));
                if (body == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, body);
                }
            } else if (path.endsWith("/CheckVersion.do")) {
                send(exchange, 200, resourceVersionAnswer.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/servlet/MobileAPI") && "CheckAppVer".equals(params.get("operator"))) {
                send(exchange, 200, appVersionAnswer.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/servlet/MobileAPI") && "SynCustomNew".equals(params.get("operator"))) {
                send(exchange, 200, customers.answer(params.get("userCode"), params.get("SynTime")).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/ErrorLogUploadServlet")) {
                logUploads.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, "true".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/imagesUploadServlet") && "POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, String.valueOf(storeUpFile(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/app-getSignature") && "POST".equals(exchange.getRequestMethod())) {
                // OSS签名：用本服务持有的 OSS 账号密钥签 content，答 "OSS id:signature"
                org.json.JSONObject body = new org.json.JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, standin.oss.OssServer.authorization(body.getString("content")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (org.json.JSONException e) {
            send(exchange, 400, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /**
     * A multipart/form-data post of one picture (parts prtNum, type and the file "image"): kept
     * and answered true; without a prtNum, a type or any picture bytes nothing is kept (false).
     */
    private boolean storeUpFile(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return false;
        }
        // ISO-8859-1 keeps each byte as one char, so the file bytes come back unchanged
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] image = null;
        for (String part : body.split(java.util.regex.Pattern.quote("--" + contentType.substring(b + "boundary=".length()).replace("\"", "")))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                fileName = file.group(1);
                image = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String prtNum = fields.get("prtNum");
        String type = fields.get("type");
        if (prtNum == null || prtNum.isEmpty() || type == null || image == null || image.length == 0) {
            return false;
        }
        upFiles.put(prtNum + "/" + type + "/" + fileName, image);
        return true;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

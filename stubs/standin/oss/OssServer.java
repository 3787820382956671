// Stand-in for Aliyun OSS (object storage), which cannot be had: a small working HTTP/1.1 server on
// 127.0.0.1 (a plain ServerSocket: the SDK reads the headers ETag and Content-Type by their exact
// names, which the JDK's HttpServer would rename) that answers the requests the real OSS Android SDK
// (com.aliyun.dpa:oss-android-sdk) makes for a resumable upload, path-style as the SDK addresses
// an IP endpoint (/bucket/key): initiate (POST ?uploads), upload part (PUT ?partNumber&uploadId),
// list parts (GET ?uploadId, what the SDK sends on resume; all of them in one answer), complete
// (POST ?uploadId). It checks each request's V1 signature ("OSS id:base64(hmac-sha1)") against
// the one account it holds, whose key the backend stand-in signs with, and keeps the uploads and
// the completed objects in memory. product.properties (OSS_ENDPOINT) points the app at it.
package standin.oss;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssServer {
    public static final int PORT = 18081;
    /** The account whose key signs requests (the app's backend holds it and signs for the app). */
    public static final String ACCESS_KEY_ID = "STANDINACCESSKEY";
    public static final String ACCESS_KEY_SECRET = "standin-oss-secret";
    /** Query parameters that are part of the signed resource. */
    private static final List<String> SUBRESOURCES = Arrays.asList("uploads", "uploadId", "partNumber");

    private static OssServer running;

    /** Completed objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Multipart uploads in progress by upload id. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** How many multipart uploads were initiated. */
    public final AtomicInteger initiated = new AtomicInteger();
    /** Part uploads waiting on holdParts. */
    public final AtomicInteger heldParts = new AtomicInteger();
    /** While set and not counted down, part uploads wait on it (a slow network), at most 30 s. */
    public volatile CountDownLatch holdParts;

    private final ServerSocket server;
    private final ExecutorService connections = Executors.newCachedThreadPool();

    public static class Upload {
        public final String bucket;
        public final String key;
        /** Part number to its bytes. */
        public final Map<Integer, byte[]> parts = new ConcurrentHashMap<>();

        Upload(String bucket, String key) {
            this.bucket = bucket;
            this.key = key;
        }
    }

    /** One request: its method, decoded path, query parameters, headers (by lower-case name) and body. */
    private static class Request {
        String method;
        String path;
        Map<String, String> params;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;

        String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value.trim();
        }
    }

    /** One answer: status, headers as named here, body. */
    private static class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private OssServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        connections.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** A new server on PORT with no objects (one started before in this class loader is stopped). */
    public static synchronized OssServer start() throws IOException {
        if (running != null) {
            running.stop();
        }
        running = new OssServer(PORT);
        return running;
    }

    public void stop() {
        CountDownLatch hold = holdParts;
        if (hold != null) {
            hold.countDown();
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        connections.shutdownNow();
    }

    /** The Authorization header value for a string to sign, as the account's key signs it. */
    public static String authorization(String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "OSS " + ACCESS_KEY_ID + ":"
                    + Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HTTP/1.1 on one connection: requests one after another until the client closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            Request request;
            while ((request = read(in)) != null) {
                Response response = handle(request);
                response.headers.put("x-oss-request-id", requestId());
                response.headers.put("Content-Length", String.valueOf(response.body.length));
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                        .append(response.status < 300 ? "OK" : "Error").append("\r\n");
                for (Map.Entry<String, String> h : response.headers.entrySet()) {
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(response.body);
                out.flush();
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = line(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request request = new Request();
        request.method = parts[0];
        String target = parts[1];
        int q = target.indexOf('?');
        request.path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
        request.params = query(q < 0 ? null : target.substring(q + 1));
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            request.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                copy(in, body, size);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else if (request.headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(request.headers.get("content-length")));
        }
        request.body = body.toByteArray();
        return request;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n == -1) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private Response handle(Request request) {
        String method = request.method;
        String path = request.path;
        Map<String, String> params = request.params;
        int slash = path.indexOf('/', 1);
        if (slash < 0) {
            // A path holding only a bucket name gets 400 here, while real OSS serves bucket-level
            // requests, such as listing objects, on such a path.
            return error(400, "InvalidObjectName", "The object key is missing.");
        }
        String bucket = path.substring(1, slash);
        String key = path.substring(slash + 1);
        // Only the V1 signature is checked in this stub; the Date header is read only for signing
        // and never compared with the clock, unlike real OSS, which rejects a request whose time
        // is too far from its own.
        if (!authorization(stringToSign(request)).equals(request.header("Authorization"))) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        String uploadId = params.get("uploadId");
        Upload upload = uploadId == null ? null : uploads.get(uploadId);
        if (uploadId != null && (upload == null || !upload.bucket.equals(bucket) || !upload.key.equals(key))) {
            return error(404, "NoSuchUpload", "The specified upload does not exist.");
        } else if ("POST".equals(method) && params.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(id, new Upload(bucket, key));
            initiated.incrementAndGet();
            return xml(200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + escape(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("PUT".equals(method) && upload != null && params.containsKey("partNumber")) {
            hold();
            // Any integer part number is stored here with no range check, whereas real OSS accepts
            // only part numbers from 1 to 10000.
            upload.parts.put(Integer.parseInt(params.get("partNumber")), request.body);
            Response response = new Response(200, new byte[0]);
            response.headers.put("ETag", "\"" + md5(request.body) + "\"");
            return response;
        } else if ("GET".equals(method) && upload != null) {
            return listParts(upload, uploadId);
        } else if ("POST".equals(method) && upload != null) {
            return complete(upload, uploadId, new String(request.body, StandardCharsets.UTF_8));
        }
        // Plain object PUT and GET, DELETE to abort a multipart upload and every other operation
        // end here with 405, though real OSS supports them.
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }

    private void hold() {
        CountDownLatch hold = holdParts;
        if (hold != null) {
            heldParts.incrementAndGet();
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Response listParts(Upload upload, String uploadId) {
        StringBuilder parts = new StringBuilder();
        for (Map.Entry<Integer, byte[]> part : new TreeMap<>(upload.parts).entrySet()) {
            // Every part is reported with the same fixed LastModified value rather than the time
            // it was uploaded, which real OSS reports.
            parts.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                    .append("2024-01-01T00:00:00.000Z</LastModified><ETag>\"").append(md5(part.getValue()))
                    .append("\"</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
        }
        return xml(200, "<ListPartsResult><Bucket>" + upload.bucket + "</Bucket><Key>" + escape(upload.key)
                + "</Key><UploadId>" + uploadId + "</UploadId><IsTruncated>false</IsTruncated>" + parts
                + "</ListPartsResult>");
    }

    private Response complete(Upload upload, String uploadId, String body) {
        Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([^<\"]*)\"?</ETag>").matcher(body);
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        int previous = 0;
        while (m.find()) {
            int number = Integer.parseInt(m.group(1));
            byte[] part = upload.parts.get(number);
            if (part == null || !md5(part).equalsIgnoreCase(m.group(2))) {
                return error(400, "InvalidPart", "One or more of the specified parts could not be found or the specified entity tag might not have matched the part's entity tag.");
            }
            if (number <= previous) {
                return error(400, "InvalidPartOrder", "The list of parts was not in ascending order.");
            }
            previous = number;
            // No minimum part size is enforced when completing, unlike real OSS, which rejects any
            // part but the last that is smaller than 100 KB.
            object.write(part, 0, part.length);
        }
        if (previous == 0) {
            return error(400, "MalformedXML", "The XML you provided was not well-formed.");
        }
        uploads.remove(uploadId);
        objects.put(upload.bucket + "/" + upload.key, object.toByteArray());
        return xml(200, "<CompleteMultipartUploadResult><Location>http://127.0.0.1:" + PORT + "/" + upload.bucket + "/"
                + escape(upload.key) + "</Location><Bucket>" + upload.bucket + "</Bucket><Key>" + escape(upload.key)
                + "</Key><ETag>\"" + md5(object.toByteArray()) + "-" + upload.parts.size()
                + "\"</ETag></CompleteMultipartUploadResult>");
    }

    /** VERB, Content-MD5, Content-Type, Date, the x-oss- headers sorted, then /bucket/key with its subresources. */
    private static String stringToSign(Request request) {
        StringBuilder s = new StringBuilder(request.method).append('\n');
        s.append(request.header("Content-MD5")).append('\n');
        s.append(request.header("Content-Type")).append('\n');
        s.append(request.header("Date")).append('\n');
        for (Map.Entry<String, String> h : new TreeMap<>(request.headers).entrySet()) {
            if (h.getKey().startsWith("x-oss-")) {
                s.append(h.getKey()).append(':').append(h.getValue().trim()).append('\n');
            }
        }
        s.append(request.path);
        char separator = '?';
        for (Map.Entry<String, String> p : new TreeMap<>(request.params).entrySet()) {
            if (SUBRESOURCES.contains(p.getKey())) {
                s.append(separator).append(p.getKey());
                if (!p.getValue().isEmpty()) {
                    s.append('=').append(p.getValue());
                }
                separator = '&';
            }
        }
        return s.toString();
    }

    private static Response error(int status, String code, String message) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + requestId() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static Response xml(int status, String body) {
        Response response = new Response(status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
        response.headers.put("Content-Type", "application/xml");
        return response;
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}

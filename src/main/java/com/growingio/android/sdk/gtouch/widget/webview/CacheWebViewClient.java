/*
 * Serves cacheable web resources through a shared OkHttp client backed by a disk cache, and can
 * prefetch pages into that cache in the background. setCache must run first: until then the static
 * client is null, so intercepts return null and the prefetch task only logs errors. Both
 * shouldInterceptRequest overloads funnel into one method. That method filters by scheme and file
 * extension, makes a blocking request with the page's headers, and wraps the body stream with a
 * MIME type looked up from the extension. The static cache and client are shared by every instance
 * and by the prefetch task.
 */
package com.growingio.android.sdk.gtouch.widget.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.growingio.android.sdk.common.http.ForeverCacheInterceptor;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.listener.WrapWebViewClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class CacheWebViewClient extends WrapWebViewClient {
    private static final String TAG = "CacheWebViewClient";

    /**
     * 100 MiB, the size limit the OkHttp Cache keeps for the directory.
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024L;
    // 限制可以缓存的资源后缀
    private static final HashSet<String> CACHE_EXTENSIONS = new HashSet<String>() {
        {
            add("html");
            add("htm");
            add("js");
            add("ico");

            add("css");
            add("png");
            add("jpg");
            add("jpeg");
            add("gif");
            add("bmp");

            add("ttf");
            add("woff");
            add("woff2");
            add("otf");
            add("eot");
            add("svg");

            add("xml");
            add("swf");
            add("txt");
            add("text");
            add("conf");
            add("webp");
        }
    };
    /**
     * A single worker runs prefetch tasks one after another, so two loadWebViewCache calls never
     * fetch at the same time.
     */
    private static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private static Cache sCache;
    private static OkHttpClient sWebHttpClient;

    public static void setCache(File cacheDir) {
        // Each call builds a new Cache and client over cacheDir and replaces the shared ones.
        sCache = new Cache(cacheDir, MAX_CACHE_SIZE);
        // A network interceptor sees responses before OkHttp writes them to the cache; the
        // 5-second timeouts bound the blocking calls made on WebView request threads.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .cache(sCache)
                .addNetworkInterceptor(new ForeverCacheInterceptor());
        sWebHttpClient = builder instanceof OkHttpClient.Builder ?
                (OkHttpClient) NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder) : builder.build();
    }

    public static void loadWebViewCache(Set<String> urls) {
        // Null or empty sets return without queuing any work.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        SINGLE_THREAD_EXECUTOR.execute(new LoadWebViewCacheRunnable(urls));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The older overload carries no headers, so an empty map is passed.
        return interceptRequest(url, new HashMap<String, String>());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return interceptRequest(request);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> requestHeaders) {
        // Non-http URLs, unlisted extensions and an unset client all return null.
        if (canCache(url) && sWebHttpClient != null) {
            try {
                final Request.Builder builder = new Request.Builder().url(url);
                // The page's own headers are copied, so the server sees the request the WebView
                // would have made.
                for (String key : requestHeaders.keySet()) {
                    builder.addHeader(key, requestHeaders.get(key));
                }
                // Blocking call; a response the cache can answer is served without network.
                Response response = sWebHttpClient.newCall(builder.build()).execute();
                if (response.isSuccessful() && response.body() != null) {
                    String mime = getMimeTypeFromUrl(url);
                    // The body stream is handed over unread for the WebView to consume; the
                    // encoding is left empty.
                    return new WebResourceResponse(mime, "", response.body().byteStream());
                }
                // Unsuccessful responses are closed, and the method falls through to null.
                response.close();
            } catch (IOException e) {
                Logger.e(TAG, e);
                return null;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    private static boolean canCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) {
            return false;
        }
        String type = getFileExtensionFromUrl(url);
        return CACHE_EXTENSIONS.contains(type);
    }

    private static String getFileExtensionFromUrl(String url) {
        final String filename;
        final int dotPos;
        String extension = "";

        // Lower-casing first makes the match case-insensitive, so 'LOGO.PNG' yields 'png'.
        url = url.toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            for (String cacheExtension : CACHE_EXTENSIONS) {
                if (url.endsWith("." + cacheExtension)) {
                    return cacheExtension;
                }
            }

            //Remove fragment part
            int pos = url.lastIndexOf('#');
            // The check is pos > 0, so a '#' or '?' at index 0 is kept as part of the name.
            if (pos > 0) {
                url = url.substring(0, pos);
            }

            //Remove query part
            pos = url.lastIndexOf('?');
            if (pos > 0) {
                url = url.substring(0, pos);
            }

            //Remove path part
            pos = url.lastIndexOf('/');
            if (pos >= 0) {
                filename = url.substring(pos + 1);
            } else {
                filename = url;
            }

            //Check it's now a filename
            if (!filename.isEmpty()) {

                //Extract the "extension"
                dotPos = filename.lastIndexOf('.');
                if (dotPos >= 0) {
                    extension = filename.substring(dotPos + 1);
                }
            }
        }

        // Empty when the filename has no dot.
        return extension;
    }

    private static String getMimeTypeFromUrl(String url) {
        // The platform map returns null for an extension it does not know, and that null becomes
        // the MIME type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }

    /**
     * Prefetch task that requests each given URL that is not already a cache key.
     */
    private static final class LoadWebViewCacheRunnable implements Runnable {

        private final Set<String> mHtmlUrls;

        private LoadWebViewCacheRunnable(Set<String> htmlUrls) {
            this.mHtmlUrls = htmlUrls;
        }

        @Override
        public void run() {
            // Keys are copied into a list first; if listing fails, the list stays partial and
            // every URL missing from it is requested again.
            List<String> cacheUrls = new ArrayList<>();
            try {
                Iterator<String> iterator = sCache.urls();
                while (iterator.hasNext()) {
                    cacheUrls.add(iterator.next());
                }
            } catch (Throwable e) {
                Logger.e(TAG, e);
            }

            for (String htmlUrl : mHtmlUrls) {
                try {
                    // Only an exact string match with a cache key counts as cached.
                    if (cacheUrls.contains(htmlUrl)) {
                        Logger.d(TAG, "This url is cached: " + htmlUrl);
                        continue;
                    }
                    Logger.d(TAG, "Load cache url: " + htmlUrl);
                    Response response = loadCache(htmlUrl);
                    // Failed responses are closed and skipped, and the loop continues with the
                    // next URL.
                    if (!response.isSuccessful() || response.body() == null) {
                        Logger.e(TAG, "Load cache failed, code = " + response.code());
                        response.close();
                        continue;
                    }

                    // 读取完整内容以写入缓存
                    response.body().string();

                    response.close();
                    Logger.d(TAG, "Load cache successfully");
                } catch (Exception | OutOfMemoryError e) {
                    // 同时捕获异常与内存溢出，不影响后续 url 的缓存
                    Logger.e(TAG, e);
                }
            }
        }

        private Response loadCache(String resourceUrl) throws IOException {
            final Request.Builder builder = new Request.Builder().url(resourceUrl);
            // Uses the same shared client as the intercepts, but sends no extra headers.
            return sWebHttpClient.newCall(builder.build()).execute();
        }
    }
}

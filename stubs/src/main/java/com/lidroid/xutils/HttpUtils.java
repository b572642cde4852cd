// Small working replacement for xutils' HttpUtils (not served on Maven Central): HTTP requests over
// okhttp3, synchronous or on a thread pool with the outcome posted to the main thread. Text answers
// to GET requests are kept for the configured expiry. Written from the project's callers.
// Setting: the system property "http.host.<host>" names a base (e.g. https://127.0.0.1:8443) that
// takes the place of scheme, host and port of the URLs to <host>, so no run calls a host the code names.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** GET url -> {expiry time, text}. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private long cacheExpiry = 60 * 1000;
    private int soTimeout = 15 * 1000;
    private int poolSize = 3;
    private String charset = "UTF-8";
    private ExecutorService pool;

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = size;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        synchronized (this) {
            if (pool == null) {
                pool = Executors.newFixedThreadPool(poolSize);
            }
        }
        // The callback's onStart is not called and no onLoading progress is reported here, unlike
        // xUtils; only onSuccess or onFailure runs, posted to the main thread.
        pool.execute(() -> {
            try {
                String text = method == HttpRequest.HttpMethod.GET ? cached(url) : null;
                if (text == null) {
                    text = sendSync(method, url, params).readString();
                    if (method == HttpRequest.HttpMethod.GET) {
                        synchronized (CACHE) {
                            CACHE.put(url, new Object[]{System.currentTimeMillis() + cacheExpiry, text});
                        }
                    }
                }
                // The answer is always read as text and handed over as T, with no status code or
                // headers, where xUtils fills ResponseInfo with both.
                @SuppressWarnings("unchecked") final ResponseInfo<T> info = new ResponseInfo<T>((T) text);
                MAIN.post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }

    private static String cached(String url) {
        synchronized (CACHE) {
            Object[] entry = CACHE.get(url);
            return entry != null && (Long) entry[0] > System.currentTimeMillis() ? (String) entry[1] : null;
        }
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    private static String local(String url) {
        HttpUrl u = HttpUrl.parse(url);
        String base = u == null ? null : System.getProperty("http.host." + u.host());
        return base == null ? url : base + u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
    }

    /**
     * sendSync neither reads nor fills the GET cache here, unlike xUtils, whose synchronous GET
     * requests are also answered from its cache.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(soTimeout, TimeUnit.MILLISECONDS).build();
        RequestBody body = null;
        if (method != HttpRequest.HttpMethod.GET) {
            body = params != null ? params.buildBody() : RequestBody.create(null, new byte[0]);
        }
        try {
            Response response = client.newCall(new Request.Builder().url(local(url)).method(method.name(), body).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new HttpException(response.code(), response.message());
            }
            return new ResponseStream(response, charset);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}

/*
 * One shared OkHttp client for HTTPS calls, with 10-second connect and read timeouts. httpsGet and
 * httpsPost build a request and hand it to execute, which runs it synchronously and turns any
 * exception into an empty body. resolveUrlHost is a separate static helper that swaps a host name
 * for its address.
 */
package com.hikvision.gis.base.util;

import android.content.Context;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTPS GET/POST to the platform (its certificate is not checked, as in login.net.HttpsGetClient).
 * Both return the response body, or "" when the request fails.
 */
public class HttpUtils2 {

    private static HttpUtils2 instance = null;

    private OkHttpClient client;

    /**
     * Lazily creates the shared instance; the context is not used. The constructor is public, so a
     * caller can still build its own client.
     */
    public static synchronized HttpUtils2 getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtils2();
        }
        return instance;
    }

    public HttpUtils2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { trustAll }, new SecureRandom());
            builder.sslSocketFactory(sc.getSocketFactory(), trustAll);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once and reused by every call on this instance, sharing its connection pool.
        client = builder.build();
    }

    public String httpsGet(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * The body is sent as given, so it must already be form-encoded, e.g. "a=1&b=2".
     */
    public String httpsPost(String url, String body) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body);
        return execute(new Request.Builder().url(url).post(requestBody).build());
    }

    private String execute(Request request) {
        Response response = null;
        try {
            // Blocks until the response arrives. On Android's main thread the call throws, and
            // this method then returns "".
            response = client.newCall(request).execute();
            // Any status, e.g. 404, returns its body the same way as 200. string() reads the whole
            // body before the finally closes the response.
            return response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Replaces the host of "host[:port]" by its IP address, e.g. "localhost:443" gives
     * "127.0.0.1:443". An address that can't be resolved comes back unchanged.
     */
    public static String resolveUrlHost(String address) {
        if (address == null || address.length() == 0) {
            return address;
        }
        // The host ends at the first colon; the port part, with its colon, is copied back
        // unchanged.
        int colon = address.indexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        try {
            // getByName may block on a DNS lookup. A name it cannot resolve throws and lands in
            // the catch.
            return InetAddress.getByName(host).getHostAddress() + (colon < 0 ? "" : address.substring(colon));
        } catch (Exception e) {
            e.printStackTrace();
            return address;
        }
    }
}

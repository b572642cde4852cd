/*
 * Performs a blocking HTTPS GET and returns the response body as one string, without throwing to
 * the caller. get() first calls trustAllCertificates(), which replaces the process-wide default
 * SSL socket factory. It then opens the connection, sets the shared hostname verifier and the
 * timeouts, and reads either the normal or the error stream line by line. Any failure is printed
 * and whatever was read so far is returned, so an empty string can mean an empty body or a failed
 * request.
 */
package com.hikvision.gis.login.net;

import com.hikvision.gis.base.util.IoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsGetClient implements HttpClient2 {

    /**
     * Stateless instance shared by every call; get() sets it on each connection it opens.
     */
    static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
                                                                   public boolean verify(
                                                                           String hostname,
                                                                           SSLSession session) {
                                                                       return true;
                                                                   }
                                                               };

    @Override
    public String get(String url) {
        // Lines are appended without their separators, so a body of "a\nb" comes back as "ab".
        StringBuffer sb = new StringBuffer();
        URL u;
        HttpsURLConnection conn = null;
        BufferedReader br = null;
        try {
            u = new URL(url);

            // Runs before openConnection because a default socket factory applies only to
            // HttpsURLConnection objects created afterwards; the factory is static state, seen by
            // every later HTTPS connection in the process.
            trustAllCertificates();

            // The cast assumes an https URL. An http URL gives a plain HttpURLConnection, the cast
            // throws, the generic catch prints the error and an empty string is returned.
            conn = (HttpsURLConnection) u.openConnection();
            conn.setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
            // Connect and read are each capped at 10 * 1000 = 10000 ms; a timeout surfaces as an
            // IOException and ends in the catch.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            String line = "";
            // A non-200 status does not stop the read: the error body is read and returned the
            // same way, so the returned string alone does not show the status.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "utf-8"));
            } else {
                br = new BufferedReader(new InputStreamReader(
                        conn.getErrorStream(), "utf-8"));
            }
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; conn is only disconnected if openConnection got far
            // enough to assign it.
            if (conn != null) {
                conn.disconnect();

            }
            IoUtil.closeQuietly(br);
            IoUtil.closeQuietly(null);
        }
        return sb.toString();
    }

    /**
     * 用于绕过HTTPS服务器端的认证
     */
    private void trustAllCertificates() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
                                         @Override
                                         public X509Certificate[] getAcceptedIssuers() {
                                             return new X509Certificate[0];
                                         }

                                         @Override
                                         public void checkClientTrusted(
                                                 X509Certificate[] certs,
                                                 String authType)
                                                 throws CertificateException {
                                         }

                                         @Override
                                         public void checkServerTrusted(
                                                 X509Certificate[] certs,
                                                 String authType)
                                                 throws CertificateException {
                                         }
                                     } };

        // Install the all-trusting trust manager
        try {
            // The TLS context is initialised with no key managers (null), the manager array built
            // above and a new SecureRandom; any exception is printed and swallowed, and get() then
            // continues with whatever default factory was already in place.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

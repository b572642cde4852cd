/*
 * Uploads a list of image or video files one at a time as multipart POSTs and reports all results
 * together. onImagesLoaded treats an empty list as success with null. checkSizes rejects the batch
 * if any file reaches MAX_IMAGE_SIZE. uploadEach then posts each file synchronously with a
 * per-call Apache HttpClient, parses the JSON reply and passes it to handleResult. Successful
 * results collect in results, and when their count reaches expectedCount, listener.onSuccess is
 * posted to the main thread. A failed reply or an exception goes to listener.onFailure and stops
 * the loop. The OkHttp callback methods route replies through the same parse-and-collect path.
 */
package com.hikvision.gis.uploadFire.map;

import com.hikvision.gis.base.util.IoUtil;
import com.hikvision.gis.domain.UploadImageResult;
import com.hikvision.gis.exception.GisException;
import com.hikvision.gis.uploadFire.callback.DataCallback;
import com.hikvision.gis.uploadFire.callback.ImageListCallback;
import com.hikvision.gis.util.FileUtil;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.UrlUtil;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 对应名称：图片上传器
 * <p>
 * 对应功能描述：
 * 接受图片列表，处理网络请求，向消息接收者发送处理结果
 */

public class ImageUploader extends com.zhy.http.okhttp.callback.Callback implements ImageListCallback {


    /**
     * Successful replies in upload order; uploadEach recreates it for each batch, and the list
     * itself is what onSuccess receives.
     */
    private List<UploadImageResult> results;
    /**
     * Number of files in the current batch; success is reported only when results reaches this
     * count.
     */
    private int expectedCount;
    private DataCallback listener;


    public ImageUploader(DataCallback callback) {
        this.listener = callback;
        // Builds an OkHttpClient with a 10 second connect timeout and installs it through
        // OkHttpUtils.initClient on every construction.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        com.zhy.http.okhttp.OkHttpUtils.initClient(client);
    }

    @Override
    public void onResponse(Object result, int id) {
        // The cast relies on parseNetworkResponse having produced an UploadImageResult; id 1 makes
        // handleResult treat the file as a video.
        handleResult((UploadImageResult) result, id);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseResponse(response, id);
    }

    @Override
    public void onImagesLoaded(String id, List<String> files) {
        // With no listener, nothing is uploaded and nothing is reported.
        if (listener != null) {
            // A null or empty list is reported as success with null results rather than as a
            // failure.
            if (files == null || files.size() == 0) {
                listener.onSuccess(null);
                return;
            }
            uploadAll(files);
        }
    }


    private void uploadAll(List<String> files) {
        // Every size is checked before the first upload, so one oversized file means no file is
        // sent; an exception from either step is reported with the size-limit text.
        try {
            checkSizes(files);
            uploadEach(files);
        } catch (Exception e) {
            listener.onFailure(SIZE_LIMIT_MESSAGE);
        }
    }

    private void checkSizes(List<String> files) throws Exception {
        int len = files.size();
        for (int i = 0; i < len; i++) {
            long fileSize = fileSize(files.get(i));
            ensureWithinLimit(fileSize);
        }
    }


    private void uploadEach(List<String> files) {
        // Set before any upload so that allUploaded compares against the size of this batch.
        expectedCount = files.size();
        results = new ArrayList<>(expectedCount);
        for (int i = 0; i < expectedCount; i++) {
            String file = files.get(i);
            uploadFile(file);
            // Each uploadFile either appends one result or reports a failure. If results has not
            // grown past i, the file failed and the rest are skipped. For example, with 3 files
            // and a failing second one, the size stays 1, 1 <= 1 breaks the loop, and the third
            // file is never sent.
            if (results.size() <= i) {
                break;
            }
        }
    }

    private void uploadFile(String file) {
        // A new HttpPost and client are used per file, and the connection manager is shut down in
        // finally, so nothing is shared between files.
        HttpPost httpPost = new HttpPost(UrlUtil.getUploadUrl());

        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        multipartEntity.addPart(FILE_PART_NAME, new FileBody(new File(file)));

        httpPost.setEntity(multipartEntity);
        DefaultHttpClient httpClient = createHttpClient();

        BufferedReader reader = null;
        HttpResponse httpResponse = null;
        StringBuilder builder;
        try {
            httpResponse = httpClient.execute(httpPost);
            // The reply is read as UTF-8, and its lines are joined without separators, which is
            // enough for a JSON body.
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
            builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            UploadImageResult result = parseResult(builder.toString());
            // A path containing ".mp4" anywhere marks a video, which passes resId 1 so the url is
            // also stored as the video url.
            boolean isVedio = file.contains(".mp4");

            handleResult(result, isVedio ? 1 : 0);

        } catch (Exception e) {
            // Network errors, non-JSON bodies and missing keys all end here; the exception is
            // logged and the listener gets the generic network message.
            LogUtil.writeLog(e.getMessage());
            listener.onFailure("网络异常请重试");
            return;
        } finally {
            IoUtil.closeQuietly(reader);
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * The text sent to the listener when the size check fails.
     */
    private static final String SIZE_LIMIT_MESSAGE = "图片大小不能超过10M";
    private static final String UPLOAD_FAILED_MESSAGE = "KMS上传图片失败,请重试...";
    private static final String FILE_PART_NAME = "file";
    private static final String SUCCESS_RET = "0";
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes.
     */
    private static final int MAX_IMAGE_SIZE = 15 * 1024 * 1024;

    private void ensureWithinLimit(long fileSize) throws Exception {
        // The comparison is >=, so a file of exactly 15,728,640 bytes is already rejected.
        boolean overSize = fileSize >= MAX_IMAGE_SIZE;
        if (overSize) {
            throw new GisException(SIZE_LIMIT_MESSAGE);
        }
    }


    private long fileSize(String path) {
        return FileUtil.getFileSize(path);
    }

    /**
     * Reads the whole OkHttp body as a string, which consumes it, and parses it like the Apache
     * path does.
     */
    public UploadImageResult parseResponse(Response response, int resId) throws Exception {
        return parseResult(response.body().string());
    }

    /**
     * All four keys are required: getString throws if ret, msg, id or url is missing, so a reply
     * without url fails even when ret is "0".
     */
    private UploadImageResult parseResult(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String ret;
        String msg;
        String id;
        String url;
        ret = jsonObject.getString("ret");
        msg = jsonObject.getString("msg");
        id = jsonObject.getString("id");
        url = jsonObject.getString("url");
        UploadImageResult result = new UploadImageResult();
        result.setRet(ret);
        result.setMsg(msg);
        result.setId(id);
        result.setUrl(url);
        return result;
    }


    /**
     * Uses HTTP/1.1 with UTF-8 content, plain sockets on port 80 and TrustAllSocketFactory on 443
     * under a ThreadSafeClientConnManager. The key store is loaded empty through load(null, null).
     * If any step throws, a plain DefaultHttpClient is returned instead.
     */
    public DefaultHttpClient createHttpClient() {
        DefaultHttpClient httpClient = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            TrustAllSocketFactory socketFactory = new TrustAllSocketFactory(trustStore);

            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(basicHttpParams, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(basicHttpParams, registry);
            httpClient = new DefaultHttpClient(ccm, basicHttpParams);
        } catch (Exception e) {
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
            }
        }
        return httpClient;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // The OkHttp failure path logs the exception text and reports the fixed upload-failed
        // message.
        LogUtil.writeLog("KMS上传图片失败 :" + e.getMessage());
        reportError(UPLOAD_FAILED_MESSAGE);
    }

    private void reportError(String message) {
        LogUtil.writeLog(message);
        listener.onFailure(message);
    }

    public void handleResult(UploadImageResult result, int resId) {
        // Success requires ret to equal "0" exactly; any other value, including null, reports the
        // server's msg.
        boolean success = SUCCESS_RET.equals(result.getRet());
        if (success) {
            // For a video, the url is copied into vedioUrl, and url itself is kept.
            if (resId == 1) {
                result.setVedioUrl(result.getUrl());
            }
            addResult(result);
        } else {
            // A failed reply leaves results as it is; the upload loop sees no new entry and stops.
            reportError(result.getMsg());
        }
    }

    /**
     * The success callback is posted through MainThreadPoster and receives the results list
     * itself.
     */
    private void addResult(UploadImageResult result) {
        results.add(result);
        if (allUploaded()) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(results);
                }
            };
            // Uploads run synchronously on the calling thread, while the success callback is
            // delivered on the main thread.
            MainThreadPoster.getInstance().post(r);
        }
    }

    private boolean allUploaded() {
        // True once every file of the batch produced a successful result, for example 3 results
        // for 3 files.
        return results.size() == expectedCount;
    }

    /**
     * 使用系统默认证书校验的 SSLSocketFactory
     */
    public class TrustAllSocketFactory extends SSLSocketFactory {
        /**
         * Initialised with null key and trust managers, so the JSSE defaults for both are used.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // The parent factory is configured with the given key store, but the sockets it hands
            // out come from sslContext.
            super(truststore);

            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket to host and port.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket that the connection manager connects later.
            return sslContext.getSocketFactory().createSocket();
        }
    }


}

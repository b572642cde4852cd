/*
 * Downloads an image from a URL and decodes it into an Android Bitmap whose sample size is chosen
 * from the size of a target view. fetchBitmap and fetchBitmapWithHttpUtils get a response stream
 * and pass it to decodeBitmap. decodeBitmap tries four stream decoders in turn, rewinding the
 * marked stream between attempts, then fetches the URL again through three more decoders until one
 * returns a non-null bitmap. Every decoder uses the same sample-size rule: with scale 0 it reads
 * only the image bounds and takes the smaller of the width and height ratios plus one, or falls
 * back to a sample size of 6 when no view size is known. Errors, including OutOfMemoryError, are
 * printed and turned into a null result rather than thrown.
 */
package com.hikvision.gis.message.bulletin2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;

import com.hikvision.gis.base.util.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * All members are static, so the class keeps no state between calls; each download builds its own
 * client, streams and buffers.
 */
public class BitmapDownloader {
    private static final String sslProtocol = "TLS";
    /**
     * Multiplied by 1000 where it is used, so the connect and read timeouts become 60 * 1000 =
     * 60000 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 60;
    /**
     * Base size for the copy buffers: the full 4096 bytes in some copy loops, a quarter (1024) in
     * others, and ten times (40960) as the socket buffer size.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "ImageGetForHttp";

    /***
     * Downloads an image over HTTP GET and decodes it, sized for the given view.
     *
     * @param imageview
     *            view whose size limits the decoded bitmap, may be null
     * @return Bitmap
     */
    public static Bitmap fetchBitmap(View imageview, String imageUrl, boolean ignoreSize) {
        Logger.debug(TAG, "downloadBitmap() form http, imageUrl:" + imageUrl);
        InputStream input = null;
        BufferedHttpEntity bufferedHttpEntity = null;
        HttpResponse httpResponse = null;
        HttpGet hg = new HttpGet(imageUrl);
        HttpParams httpParameters = createHttpParams();
        Bitmap bitmap = null;

        // A fresh client is built for each call, configured with the parameters from
        // createHttpParams. Its connection manager is shut down on every path after the request,
        // before any decoding starts.
        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
            // Protocol, I/O and argument failures are only printed. httpResponse then stays null,
            // and the status check below returns null.
            httpResponse = client.execute(hg);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        StatusLine statusLine = null;

        if(httpResponse != null){
             statusLine = httpResponse.getStatusLine();
        }

        // A missing response or any status other than 200 ends the call here with null. For
        // example, a 204 or a 404 never reaches the decoders.
        if (statusLine == null || statusLine.getStatusCode() != HttpStatus.SC_OK) {
            client.getConnectionManager().shutdown();
            return bitmap;
        }
        HttpEntity httpEntity = httpResponse.getEntity();
        try {
            // BufferedHttpEntity reads a non-repeatable body fully into memory. That is what lets
            // the connection manager be shut down on the next step while the content can still be
            // read afterwards.
            bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();

        // Returns null if buffering failed or the length is 0 or less. A body whose length is
        // still unknown (-1) is rejected here as well.
        if (bufferedHttpEntity == null || bufferedHttpEntity.getContentLength() <= 0)
            return bitmap;

        try {

            input = bufferedHttpEntity.getContent();
            // decodeBitmap may download imageUrl again itself if none of its stream decoders
            // succeed, so one call to fetchBitmap can make several requests.
            bitmap = decodeBitmap(imageview, imageUrl, input, ignoreSize);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This finally block also runs after the return inside the try, so input is closed
            // both on success and on error.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;

    }

    /**
     * Builds the parameters for fetchBitmap's client: stale checking off, the same 60000 ms value
     * for the connect and socket read timeouts, and a larger socket buffer.
     */
    private static HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        // Disable stale check.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Default connection and socket timeout of 60 seconds. Tweak to taste.
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS * 1000);
        HttpConnectionParams.setSoTimeout(params, CONNECT_TIMEOUT_MS * 1000);
        // 4096 * 10 = 40960 bytes.
        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE * 10);

        return params;
    }

    /**
     * An SSLSocketFactory whose sockets come from its own TLS SSLContext rather than the parent's.
     * It checks the host name on layered sockets with whatever verifier is currently set on the
     * factory.
     */
    public static class TrustAllSocketFactory extends SSLSocketFactory {

        /**
         * createHttpClient installs this verifier on the factory, so createSocket(Socket, host,
         * port, autoClose) checks host names with it.
         */
        public static X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        /**
         * This is created in a field initializer, which runs before the constructor body. Because
         * SSLContext.getInstance can throw NoSuchAlgorithmException, the constructor must declare
         * that exception.
         */
        final SSLContext sslContext = SSLContext.getInstance(sslProtocol);

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Null key managers, trust managers and random source make JSSE use its defaults. init
            // has to run before any createSocket call, and the constructor makes sure it does.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            // Layers TLS over an already connected socket. The host check runs only when the
            // result is an SSLSocket, and a mismatch surfaces as an IOException thrown by verify.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            if (sslSocket instanceof SSLSocket) {
                getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            }
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context, without a host check, because
            // no host is known at this point.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * A FilterInputStream whose skip keeps going until n bytes have been skipped or the stream
     * ends, instead of returning after one short skip from the wrapped stream.
     */
    public static class SkippingInputStream extends FilterInputStream {
        protected SkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long total = 0L;
            while (total < n) {
                // Asks only for what is still missing. For example, with n = 100 and a first skip
                // of 60, the next call asks for 40.
                final long skipped = this.in.skip(n - total);
                if (skipped == 0L) {
                    // the underlying stream skipped nothing: read one byte to detect end of stream
                    final int singleByteRead = this.read();
                    if (singleByteRead < 0) {
                        break;
                    }
                    // A successful single-byte read counts as one skipped byte, so every pass of
                    // the loop makes progress.
                    total += 1;
                } else {
                    total += skipped;
                }
            }

            // The total is less than n only when the end of the stream was reached.
            return total;
        }
    }

    /**
     * Decodes straight from the stream without copying it. With scale 0, a bounds-only pass reads
     * the width and height, the stream is reset, and scale becomes min(width / maxWidth, height /
     * maxHeight) + 1. A 1600x1200 image for a 400x300 view gives min(4, 4) + 1 = 5, and a 200x100
     * image gives 0 + 1 = 1. If either view dimension is 0, scale stays 0 and inSampleSize 6 is
     * used.
     */
    private static Bitmap decodeStreamDirect(int scale, int maxWidth, int maxHeight, final InputStream is) {
        SkippingInputStream bis = null;
        Bitmap bitmap = null;
        try {
            if (is != null) {
                bis = new SkippingInputStream(is);
                if (scale == 0) {// read the bounds first and derive the sample size from the target size
                    Options opts = new Options();
                    opts.inJustDecodeBounds = true;
                    // The mark passes through to the wrapped stream. The rewind after the bounds
                    // pass resets it only when that stream supports mark; otherwise the second
                    // decode starts where the first one stopped.
                    bis.mark(Integer.MAX_VALUE);
                    // With inJustDecodeBounds set, the decoder fills outWidth and outHeight and
                    // returns null, so bitmap is still null after this pass.
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                    rewind(bis);
                    if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                        int wScale = opts.outWidth / maxWidth;
                        int hScale = opts.outHeight / maxHeight;
                        scale = Math.min(wScale, hScale) + 1;
                    }
                }

                Options opts = new Options();
                // scale is 1 or more here when the caller set it or the bounds pass computed it.
                // It is still 0 only when a view dimension or an image dimension was not positive.
                if (scale > 0) {
                    opts.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                } else {
                    opts.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                }
            }
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError turns an oversized image into a null result, so
            // decodeBitmap moves on to its next step instead of failing.
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            if (bis != null) {
                try {
                    // FilterInputStream.close also closes the wrapped stream, which is the stream
                    // passed in by the caller.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Resets to the last mark only when the stream supports it. Otherwise, or when reset fails, it
     * does nothing and reading continues from the current position.
     */
    private static void rewind(InputStream is) {
        if (is != null && is.markSupported()) {
            try {
                is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole stream into a byte array first, then runs the same bounds pass and
     * sample-size decode on that array. Decoding twice from the array needs no rewind in between.
     */
    private static Bitmap decodeStreamBuffered(int scale, int maxWidth, int maxHeight, final InputStream is) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bout = null;
        try {
            if (is != null) {
                baos = new ByteArrayOutputStream();
                bout = new BufferedOutputStream(baos, BUFFER_SIZE);

                byte[] buffer = new byte[BUFFER_SIZE];
                int size = -1;
                while ((size = is.read(buffer)) != -1) {
                    bout.write(buffer, 0, size);
                }
                // Without this flush, bytes still held in bout's buffer would be missing from
                // toByteArray and the image would be cut short.
                bout.flush();

                byte data[] = baos.toByteArray();
                if (data != null) {
                    if (scale == 0) {// read the bounds first and derive the sample size from the target size
                        Options opts = new Options();
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                            int wScale = opts.outWidth / maxWidth;
                            int hScale = opts.outHeight / maxHeight;
                            // For example, a 1000x500 image for a 300x300 view gives min(3, 1) + 1
                            // = 2, so the decoded bitmap is roughly half size in each dimension.
                            scale = Math.min(wScale, hScale) + 1;
                        }
                    }

                    Options opts = new Options();
                    if (scale > 0) {
                        opts.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } else {
                        opts.inSampleSize = 6;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            try {
                if (bout != null) {
                    // Closing bout flushes into baos once more, and closing a
                    // ByteArrayOutputStream has no effect. The caller's stream is left open here.
                    bout.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return bitmap;
    }

    /**
     * Works like decodeStreamBuffered, but reads into a 1024-byte buffer (BUFFER_SIZE / 4) and
     * writes straight into the ByteArrayOutputStream. It sees the whole image only if rewind reset
     * the stream after the earlier decoders read it.
     */
    private static Bitmap decodeStreamChunked(int scale, int maxWidth, int maxHeight, final InputStream is) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            if (is != null) {
                baos = new ByteArrayOutputStream();

                byte[] buffer = new byte[BUFFER_SIZE / 4];
                int size = -1;
                while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, size);
                    baos.flush();
                }

                // From here on, the bounds pass, scale rule and fallback size of 6 match the other
                // decoders. An empty stream gives an empty array, which decodes to null.
                byte data[] = baos.toByteArray();
                if (data != null) {
                    if (scale == 0) {// read the bounds first and derive the sample size from the target size
                        Options opts = new Options();
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                            int wScale = opts.outWidth / maxWidth;
                            int hScale = opts.outHeight / maxHeight;
                            scale = Math.min(wScale, hScale) + 1;
                        }
                    }

                    Options opts = new Options();
                    if (scale > 0) {
                        opts.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } else {
                        opts.inSampleSize = 6;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            try {
                // Only the in-memory copy is closed; the caller's stream stays open.
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Ignores any earlier stream and fetches imageUrl again through URL.getContent. It reads the
     * body in 1024-byte chunks into memory before the usual bounds pass and sample-size decode. A
     * null or empty URL returns null without making a request.
     */
    private static Bitmap decodeUrlStream(int scale, int maxWidth, int maxHeight, String imageUrl) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        if (imageUrl == null || imageUrl.length() == 0) {
            return bitmap;
        }

        try {

            // If getContent returns anything that is not an InputStream, the cast on the next line
            // throws ClassCastException, and the generic catch turns that into a null result.
            URL myFileUrl = new URL(imageUrl);
            is = (InputStream) myFileUrl.getContent();
            if (is != null) {
                baos = new ByteArrayOutputStream();

                byte[] buffer = new byte[BUFFER_SIZE / 4];
                int size = -1;
                while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, size);
                    baos.flush();
                }

                byte data[] = baos.toByteArray();
                if (data != null) {
                    if (scale == 0) {// read the bounds first and derive the sample size from the target size
                        Options opts = new Options();
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                            int wScale = opts.outWidth / maxWidth;
                            int hScale = opts.outHeight / maxHeight;
                            scale = Math.min(wScale, hScale) + 1;
                        }
                    }

                    Options opts = new Options();
                    if (scale > 0) {
                        opts.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } else {
                        opts.inSampleSize = 6;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            // The stream opened by this method is closed on every path, including after an
            // OutOfMemoryError.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Opens imageUrl again with URL.openStream wrapped in a 1024-byte BufferedInputStream. It
     * copies with a 4096-byte array through a 1024-byte BufferedOutputStream into memory, then
     * decodes like the other steps.
     */
    private static Bitmap decodeUrlBuffered(int scale, int maxWidth, int maxHeight, String imageUrl) {
        Bitmap bitmap = null;

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        if (imageUrl == null || imageUrl.length() == 0) {
            return bitmap;
        }

        try {

            URL myFileUrl = new URL(imageUrl);
            in = new BufferedInputStream(myFileUrl.openStream(), BUFFER_SIZE / 4);
            if (in != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new BufferedOutputStream(baos, BUFFER_SIZE / 4);
                byte[] buffer = new byte[BUFFER_SIZE];
                int size = -1;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                // The flush pushes the last bytes still held in out's buffer into baos.
                // toByteArray must come after it, or the tail of the image would be lost.
                out.flush();

                byte data[] = baos.toByteArray();
                if (data != null) {
                    if (scale == 0) {// read the bounds first and derive the sample size from the target size
                        Options opts = new Options();
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                            int wScale = opts.outWidth / maxWidth;
                            int hScale = opts.outHeight / maxHeight;
                            // For example, a 640x480 image for a 320x320 view gives min(2, 1) + 1
                            // = 2.
                            scale = Math.min(wScale, hScale) + 1;
                        }
                    }

                    Options opts = new Options();
                    if (scale > 0) {
                        opts.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } else {
                        opts.inSampleSize = 6;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing out also closes baos, which has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * The last fallback. It opens an HttpURLConnection and, only when the server reports a content
     * length, reads the body in 512-byte chunks into an array of exactly that size before
     * decoding. When the length is unknown it returns null without reading the body.
     */
    private static Bitmap decodeHttpConnection(int scale, int maxWidth, int maxHeight, String imageUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        if (imageUrl == null || imageUrl.length() == 0) {
            return bitmap;
        }

        try {

            URL myFileUrl = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            if (is != null) {
                // getContentLength returns -1 when the length is unknown. A length of 0 gives an
                // empty array, which decodes to null.
                int length = conn.getContentLength();
                // only responses with a known content length are decoded here
                if (-1 != length) {
                    byte[] data = new byte[length];
                    int destPos = 0;
                    final int MAX = 512;
                    byte[] tmp = new byte[MAX];

                    int size = 0;
                    // The loop ends when read returns 0 or -1. Each chunk is copied at destPos, so
                    // destPos is the running total; for example, chunks of 512, 512 and 100 bytes
                    // leave it at 1124.
                    while ((size = is.read(tmp)) > 0) {
                        System.arraycopy(tmp, 0, data, destPos, size);
                        destPos += size;
                    }

                    if (scale == 0) {// read the bounds first and derive the sample size from the target size
                        Options opts = new Options();
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                            int wScale = opts.outWidth / maxWidth;
                            int hScale = opts.outHeight / maxHeight;
                            scale = Math.min(wScale, hScale) + 1;
                        }
                    }

                    Options opts = new Options();
                    if (scale > 0) {
                        opts.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } else {
                        opts.inSampleSize = 6;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }

                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {

            try {
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * A FilterInputStream that rewrites the caller's buffer in place after each bulk read.
     * Wherever byte 44 is found, a following byte in 1..48 that is itself followed by a zero byte
     * is set to zero, and the same check is made two bytes further on. read(byte[]) reaches this
     * override through FilterInputStream, but single-byte reads pass through unchanged.
     */
    public static class CommaFixInputStream extends FilterInputStream {
        protected CommaFixInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int ret = super.read(buffer, byteOffset, byteCount);

            // zero small values that follow a comma when they are followed by a zero byte
            for (int offset = 6; offset < buffer.length - 4; offset++) {
                if (buffer[offset] == 44) { // ','
                    if (buffer[offset + 2] == 0 && buffer[offset + 1] > 0 && buffer[offset + 1] <= 48) {
                        buffer[offset + 1] = 0;
                    }
                    if (buffer[offset + 4] == 0 && buffer[offset + 3] > 0 && buffer[offset + 3] <= 48) {
                        buffer[offset + 3] = 0;
                    }
                }
            }

            // Returns the count from the wrapped read unchanged, including -1 at the end of the
            // stream.
            return ret;
        }
    }

    /**
     * Follows the same steps as decodeStreamDirect (mark, bounds pass, rewind, sample-size
     * decode), but reads through CommaFixInputStream so the bytes are rewritten before the decoder
     * sees them.
     */
    private static Bitmap decodeStreamCommaFixed(int scale, int maxWidth, int maxHeight, final InputStream is) {
        CommaFixInputStream bis = null;
        Bitmap bitmap = null;
        try {
            if (is != null) {
                bis = new CommaFixInputStream(is);
                if (scale == 0) {// read the bounds first and derive the sample size from the target size
                    Options opts = new Options();
                    opts.inJustDecodeBounds = true;
                    // The mark reaches the wrapped stream through FilterInputStream, so the rewind
                    // after the bounds pass resets the original stream when it supports mark.
                    bis.mark(Integer.MAX_VALUE);
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                    rewind(bis);
                    if (maxWidth > 0 && maxHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                        int wScale = opts.outWidth / maxWidth;
                        int hScale = opts.outHeight / maxHeight;
                        scale = Math.min(wScale, hScale) + 1;
                    }
                }

                Options opts = new Options();
                if (scale > 0) {
                    opts.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                } else {
                    opts.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            if (bis != null) {
                try {
                    // Closing the wrapper also closes the stream passed in.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /***
     * Decodes the stream, trying several decoders in turn and falling back to loading the URL again.
     *
     * @param TargetView
     *            view whose size limits the decoded bitmap, may be null
     * @return Bitmap
     */
    private static Bitmap decodeBitmap(View TargetView, String imageUrl, InputStream is, boolean ignoreSize) {
        Bitmap bitmap = null;
        int scale = 0;
        int viewWidth = 0;
        int viewHeight = 0;

        // The view size is used only when ignoreSize is false and a view is given. getWidth is 0
        // before layout, so the measured size is tried next; if that is also 0, the decoders fall
        // back to inSampleSize 6.
        if (!ignoreSize && TargetView != null) {
            viewWidth = TargetView.getWidth() > 0 ? TargetView.getWidth() : TargetView.getMeasuredWidth();
            viewHeight = TargetView.getHeight() > 0 ? TargetView.getHeight() : TargetView.getMeasuredHeight();
        } else {
            // scale 1 skips the bounds pass in every decoder and decodes the image at full size.
            scale = 1;
        }

        if (is != null) {
            // Marks the start once so that each rewind below returns to the beginning before the
            // next stream decoder runs. rewind does nothing if the stream cannot mark.
            is.mark(Integer.MAX_VALUE);
        }
        // The order matters: the direct decode comes first, then the in-memory copies, then the
        // byte-rewriting stream. The first non-null result skips all later steps.
        bitmap = decodeStreamDirect(scale, viewWidth, viewHeight, is);
        if (null == bitmap) {
            rewind(is);
            bitmap = decodeStreamBuffered(scale, viewWidth, viewHeight, is);
        }

        if (null == bitmap) {
            rewind(is);
            bitmap = decodeStreamChunked(scale, viewWidth, viewHeight, is);
        }

        if (null == bitmap) {
            rewind(is);
            bitmap = decodeStreamCommaFixed(scale, viewWidth, viewHeight, is);
        }

        if (null == bitmap) {
            // The remaining three steps ignore is and download imageUrl again, each over its own
            // connection, so no rewind is needed before them.
            bitmap = decodeUrlStream(scale, viewWidth, viewHeight, imageUrl);
        }

        if (null == bitmap) {
            bitmap = decodeUrlBuffered(scale, viewWidth, viewHeight, imageUrl);
        }

        if (null == bitmap) {
            bitmap = decodeHttpConnection(scale, viewWidth, viewHeight, imageUrl);
        }

        // The result is null only when every step failed.
        return bitmap;
    }

    /**
     * Sends a synchronous POST to url through HttpUtils, with 60000 ms for both the cache expiry
     * and the socket timeout. It then hands the raw response stream to decodeBitmap. On
     * HttpException it returns null, and the response stream is not closed in this method.
     */
    public static Bitmap fetchBitmapWithHttpUtils(View imageView, String url, boolean ignoreSize) {
        Bitmap bitmap = null;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        try {
            ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url);
            bitmap = decodeBitmap(imageView, url, responseStream.getBaseStream(), ignoreSize);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds a client whose https scheme on port 443 uses TrustAllSocketFactory with a freshly
     * loaded, empty key store and the ALLOW_ALL_HOSTNAME_VERIFIER verifier, on a
     * ThreadSafeClientConnManager. Only https is registered in this registry. If any step throws,
     * it returns a plain DefaultHttpClient with the same params instead.
     */
    private static HttpClient createHttpClient(HttpParams params) {
        HttpClient retVal;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and a null password creates an empty, initialized key
            // store, which the factory's constructor receives.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            sf.setHostnameVerifier(TrustAllSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            retVal = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = new DefaultHttpClient(params);
        }
        return retVal;
    }
}

// Small working replacement for xutils' BitmapUtils (not served on Maven Central): loads an image
// from an http(s) URL or a file path on a thread pool, decodes it with BitmapFactory, keeps it in a
// memory and a disk cache when enabled and shows it (or calls the load callback) on the main thread.
// Written from the project's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    /**
     * Both caches start off here until configMemoryCacheEnabled or configDiskCacheEnabled turns
     * them on, unlike xUtils, where memory and disk caching are on by default.
     */
    private LruCache<String, Bitmap> memoryCache;
    private boolean diskCacheEnabled;
    private int loadingImage;
    private int readTimeout = 15 * 1000;
    private int connectTimeout = 15 * 1000;
    private int poolSize = 3;
    private ExecutorService pool;
    private volatile boolean cancelled;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCache = !enabled ? null : new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int size) {
        poolSize = size;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.bitmapConfig = config;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        Bitmap cached = memoryCache != null && uri != null ? memoryCache.get(uri) : null;
        if (cached != null) {
            deliver(container, uri, cached, 0, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (loadingImage != 0 && container instanceof ImageView) {
            ((ImageView) container).setImageResource(loadingImage);
        }
        synchronized (this) {
            if (cancelled) {
                return;
            }
            if (pool == null) {
                pool = Executors.newFixedThreadPool(poolSize);
            }
        }
        pool.execute(() -> {
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            Bitmap bitmap = null;
            int size = 0;
            try {
                File file = diskCacheEnabled ? new File(context.getCacheDir(), "xbitmap/" + Integer.toHexString(uri.hashCode())) : null;
                byte[] data;
                if (file != null && file.exists()) {
                    data = Files.readAllBytes(file.toPath());
                    from = BitmapLoadFrom.DISK_CACHE;
                } else {
                    data = read(uri);
                    if (file != null) {
                        file.getParentFile().mkdirs();
                        Files.write(file.toPath(), data);
                    }
                }
                size = data.length;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = displayConfig.bitmapConfig;
                // The image is decoded at full size with no downsampling to the view or screen
                // size, unlike xUtils, which shrinks large images before showing them.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(uri, bitmap);
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom source = from;
            final int total = size;
            MAIN.post(() -> {
                if (!cancelled) {
                    deliver(container, uri, result, total, source, callBack);
                }
            });
        });
    }

    private <T extends View> void deliver(T container, String uri, Bitmap bitmap, long size, BitmapLoadFrom from,
                                          BitmapLoadCallBack<T> callBack) {
        if (callBack == null) {
            if (bitmap != null && container instanceof ImageView) {
                ((ImageView) container).setImageBitmap(bitmap);
            }
        } else if (bitmap != null) {
            // Progress is reported once here, with current equal to total, just before completion,
            // while xUtils reports it as the bytes arrive.
            callBack.onLoading(container, uri, displayConfig, size, size);
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        } else {
            callBack.onLoadFailed(container, uri, null);
        }
    }

    private byte[] read(String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
            try (Response response = client.newCall(new Request.Builder().url(uri).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP status " + response.code());
                }
                return response.body().bytes();
            }
        }
        // A uri starting with "assets/" is read here as a plain file path, unlike xUtils, which
        // reads such uris from the app's assets.
        return Files.readAllBytes(new File(uri.startsWith("file://") ? uri.substring(7) : uri).toPath());
    }

    /** Stops the loads under way and drops their results; later display calls show nothing. */
    public synchronized void cancel() {
        cancelled = true;
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        File[] files = new File(context.getCacheDir(), "xbitmap").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

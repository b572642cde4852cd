/*
 * Fills ImageViews with bitmaps, looking first in an in-memory soft-reference cache, then in the
 * shared file cache, then over HTTP or HTTPS on a five-thread pool, and delivers the result
 * through a callback. Each view's tag holds the URL last requested for it; the worker and the
 * main-thread step both compare against that tag, so a view rebound to another URL never receives
 * the older image. Downloaded bitmaps go into both caches, while file hits go into memory only.
 * release empties the memory cache and stops the pool, which the next download recreates.
 */
package com.hikvision.gis.message.bulletin2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.hikvision.gis.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Created on the first download and set to null by release.
     */
    private ExecutorService executor;

    private int threadCount = 5;

    /**
     * Bound to the constructing thread's Looper; download results are posted there.
     */
    private Handler mainHandler = null;

    private ImageMemoryCache memoryCache = new ImageMemoryCache();

    private ImageFileCache fileCache = null;

    private static final String LOG_TAG = "DownloadImage";

    /**
     * Codes returned by getUrlType; only HTTP and HTTPS URLs are ever downloaded.
     */
    private static final int URL_TYPE_INVALID = 0;
    private static final int URL_TYPE_HTTP = 1;
    private static final int URL_TYPE_FTP = 2;
    private static final int URL_TYPE_LOCAL = 3;
    private static final int URL_TYPE_HTTPS = 4;

    /**
     * Called on the main thread after a download, or directly on the caller's thread for rejected
     * URLs and memory hits.
     */
    public interface ImageCallback {
        public void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Must be constructed on a thread with a Looper, since Handler() requires one.
     */
    public ImageLoader(Context context) {
        mainHandler = new Handler();
        this.fileCache = ImageFileCache.getInstance();
    }

    /**
     * Loads the image for url into imageView, reporting the result through callback.
     *
     * @param url       image address
     * @param imageView target view
     * @param callback  receives the loaded bitmap, or null
     */
    public void displayImage(final String url, final ImageView imageView, final ImageCallback callback) {

        // Without a view or a callback, the request is dropped silently.
        if (imageView == null || callback == null) {
            return;
        }

        if (null == url || url.length() <= 0) {
            callback.onImageLoaded(imageView, null);
            return;
        }
        Logger.error(LOG_TAG, "loadImage" + url);
        // Strings under 6 characters or without a slash are rejected with a null callback.
        int type = getUrlType(url);
        if (type == URL_TYPE_INVALID) {
            callback.onImageLoaded(imageView, null);
            return;
        }

        Bitmap bitmap = memoryCache.getBitmap(url);

        // A memory hit is delivered synchronously and records its URL in the view's tag.
        if (null != bitmap) {
            imageView.setTag(url);
            Logger.debug(LOG_TAG, "loadImage() bitmap from cache");
            callback.onImageLoaded(imageView, bitmap);
        } else {
            // The tag is set before submitting so the worker can tell whether the view still wants
            // this URL.
            imageView.setTag(url);
            DownloadImageMode downloadImageMode = new DownloadImageMode();
            downloadImageMode.setCallback(callback);
            downloadImageMode.setImageUrl(url);
            submitDownload(downloadImageMode, imageView);
        }
    }

    private void submitDownload(final DownloadImageMode downloadImageMode, final ImageView imageView) {
        Logger.debug(LOG_TAG, "loadImage,start");
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Reads the tag when the task starts: if the view was reassigned while the task
                // was queued, nothing is fetched and null is posted back.
                final String url = (String) imageView.getTag();
                Logger.info(LOG_TAG, "loadImage,url:" + url);
                Bitmap loaded = null;
                if (url.equalsIgnoreCase(downloadImageMode.getImageUrl())) {
                    loaded = getBitmap(imageView, downloadImageMode.getImageUrl());
                    Logger.debug(LOG_TAG, "loadImage,downloadImageMode.getImageUrl():" + downloadImageMode.getImageUrl());
                }
                final Bitmap bitmap = loaded;
                // The result is posted even when it is null, and the tag is checked again because
                // it may have changed during the download.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stale results are dropped without calling the callback.
                        if (((String) imageView.getTag()).equalsIgnoreCase(downloadImageMode.getImageUrl())) {
                            downloadImageMode.getCallback().onImageLoaded(imageView, bitmap);
                        } else {
                            Logger.debug(LOG_TAG, "loadImage,url not equal downloadImageMode.getImageUrl():" +
                                    downloadImageMode.getImageUrl());
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking lookup run on a pool thread: memory cache, then file cache, then the network. FTP
     * and local URLs get no download and return null when they are not cached.
     */
    public Bitmap getBitmap(ImageView imageView, String url) {
        Logger.debug(LOG_TAG, "getBitmap start .url:" + url);
        Bitmap bitmap = memoryCache.getBitmap(url);

        if (null == bitmap) {
            bitmap = fileCache.loadBitmap(url);

            if (null == bitmap) {
                int type = getUrlType(url);
                if (type == URL_TYPE_HTTP) {
                    bitmap = BitmapDownloader.fetchBitmap(imageView, url, false);
                    if (null != bitmap) {
                        Logger.debug(LOG_TAG, "getBitmap() form http, url:" + url);
                        memoryCache.putBitmap(url, bitmap);
                        fileCache.saveImage(bitmap, url);
                    } else {
                        Logger.debug(LOG_TAG, "getBitmap() downloadBitmap, url:" + url + ",dowmlaod null");
                    }
                } else if (type == URL_TYPE_FTP) {

                } else if (type == URL_TYPE_HTTPS) {
                    bitmap = BitmapDownloader.fetchBitmapWithHttpUtils(imageView, url, false);
                    if (null != bitmap) {
                        Logger.debug(LOG_TAG, "getBitmap() form http, url:" + url);
                        memoryCache.putBitmap(url, bitmap);
                        fileCache.saveImage(bitmap, url);
                    } else {
                        Logger.debug(LOG_TAG, "getBitmap() downloadBitmap, url:" + url + ",dowmlaod null");
                    }
                }
            } else {
                Logger.debug(LOG_TAG, "getBitmap() bitmap form local file, url:" + url);
                memoryCache.putBitmap(url, bitmap);
            }
        } else {
            Logger.debug(LOG_TAG, "getBitmap() getBitmapFromCache not null");
        }
        return bitmap;
    }

    private int getUrlType(String url) {
        int urlType = URL_TYPE_INVALID;
        if (url == null || url.equals("") || url.length() < 6 || !url.contains("/")) {
            urlType = URL_TYPE_INVALID;
        } else {
            if (url.regionMatches(true, 0, "http://", 0, 7)) {
                urlType = URL_TYPE_HTTP;
            } else if (url.regionMatches(true, 0, "ftp://", 0, 6)) {
                urlType = URL_TYPE_FTP;
            } else if (url.regionMatches(true, 0, "https://", 0, 8)) {
                urlType = URL_TYPE_HTTPS;
            } else {
                urlType = URL_TYPE_LOCAL;
            }
        }
        return urlType;
    }

    /**
     * Removes url from both the memory and the file cache.
     */
    public void removeCache(String url) {

        memoryCache.removeBitmap(url);

        fileCache.removeImage(url);
    }

    /**
     * Recycles cached bitmaps and shuts the pool down; tasks already submitted still run, and the
     * next displayImage miss creates a new pool.
     */
    public void release() {

        memoryCache.clear();
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

}

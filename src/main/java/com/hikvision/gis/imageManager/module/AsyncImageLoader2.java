/*
 * Loads thumbnail bitmaps on pool threads and keeps them in a soft-reference cache keyed by
 * thumbnail path. One shared instance is built from the first Activity context passed in.
 * loadImage returns a cached bitmap at once, or submits a task that decodes the file, draws it
 * onto a background drawable, caches it and reports it through OnImageLoadedListener. The cache
 * map is guarded by cacheLock. clearCache recycles the cached bitmaps, stops the pool and drops
 * the shared instance, so the next getInstance builds a fresh one.
 */
package com.hikvision.gis.imageManager.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.BitmapLoader2;
import com.hikvision.gis.base.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步图片加载类
 */

public class AsyncImageLoader2 {


    /**
     * Fixed number of worker threads: up to 15 decodes run at once and further tasks wait in the
     * pool's queue.
     */
    private static final int THREAD_POOL_SIZE = 15;
    private static final String TAG = "AsyncImageLoader";

    /**
     * Shared instance, reset to null by clearCache.
     */
    private static AsyncImageLoader2 instance = null;

    /**
     * Soft references let the garbage collector clear a bitmap under memory pressure; a later
     * lookup then misses and the file is decoded again. Puts, lookups and clearing happen inside
     * cacheLock.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = null;
    private ExecutorService threadPool = null;
    /**
     * Side length in pixels of one grid cell, computed once in the constructor; each frame is
     * itemSize wide and three quarters of that high.
     */
    private int itemSize = 0;
    private byte[] lock = new byte[0];
    private final Context context;
    private BitmapLoader2 bitmapLoader;
    /**
     * Monitor that guards imageCache between pool threads and callers.
     */
    private byte[] cacheLock;

    /**
     * The context must be an Activity, because its window manager supplies the screen width; any
     * other Context fails the cast. Example: a 1080 px screen with 10 px grid spacing gives (1080
     * - 20) / 3 + 40 = 393.33, truncated to an itemSize of 393.
     */
    private AsyncImageLoader2(Context context) {

        this.context = context;
        this.imageCache = new HashMap<String, SoftReference<Bitmap>>();
        this.threadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        // 根据屏幕宽度计算每个格子的边长
        itemSize = (int) ((((Activity) this.context).getWindowManager()
                .getDefaultDisplay().getWidth() - 2 * this.context
                .getResources()
                .getDimension(R.dimen.images_grid_view_horizontal_space)) / 3) + 40;
        bitmapLoader = new BitmapLoader2();
        cacheLock = new byte[0];
    }

    /**
     * getInstance:获取实例.
     *
     * @param context
     * @return
     */
    public static AsyncImageLoader2 getInstance(Context context) {
        // The context is used only when the instance is first created; later calls return the
        // existing loader whatever context they pass. The second null check inside the lock stops
        // two threads that both saw null from each building a loader.
        if (null == instance) {
            synchronized (AsyncImageLoader2.class) {
                if (null == instance) {
                    instance = new AsyncImageLoader2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Invoked on a pool thread, so an implementation that touches the ImageView has to move that
     * work to the UI thread.
     */
    public interface OnImageLoadedListener {
        /**
         * imageLoaded:图片加载后刷新显示.
         *
         * @param imageData 图片数据
         * @param bitmap    加载好的图片
         * @param imageView 要显示图片的图片控件
         */
        public void onImageLoaded(Image imageData, Bitmap bitmap,
                                  ImageView imageView);
    }

    /**
     * @param image    图片的信息
     * @param imageView 显示图片的图片控件
     * @param listener  图片加载完后回调接口的引用
     * @return 图片的Bitmap
     */
    public Bitmap loadImage(final Image image, final ImageView imageView,
                            final OnImageLoadedListener listener) {
        // A null image or a null or empty thumbnail path returns null at once, and no task is
        // submitted.
        if (null == image || null == image.getThumbnailsPath() || image.getThumbnailsPath().length() <= 0) {
            Logger.error(TAG, "loadImages,param error, no need to load.");
            return null;
        }

        Logger.info(TAG, "loadImages,image path:" + image.getThumbnailsPath());

        // On a cache hit the bitmap is returned synchronously and the listener is not called.
        Bitmap resultBitmap = getImageFromCache(image.getThumbnailsPath());

        if (null == resultBitmap) { // 缓存中没有图片,则创建线程从SDCARD中读取图片

            // clearCache sets the pool to null, so a loader still held after clearing rebuilds its
            // pool here.
            if (null == threadPool) { // 线程池为空,则重建线程池
                threadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
            }

            // 在线程池中添加加载图片线程
            try {
                // Paths already being loaded are not tracked, so repeated calls for the same
                // uncached path each submit a separate decode.
                threadPool.submit(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bmp = null;
                        String path = image.getThumbnailsPath();

                        Logger.debug(TAG, "loadImages,Thread run, path:" + path);

                        // 根据图片路径从SDCARD读取图片加进缓存
                        bmp = getBitmapFromSDCard(path, image.getType());

                        // The bitmap is cached only when a listener is given. A null bmp, from a
                        // failed decode or a type other than 1 or 3, leaves the listener uncalled.
                        if (null != bmp && null != imageCache && null != listener) {

                            synchronized (cacheLock) {

                                imageCache.put(image.getThumbnailsPath(),
                                        new SoftReference<Bitmap>(bmp));
                            }
                            Logger.info(TAG,
                                    "loadImages,Thread run, add new img success.imgCache size:"
                                            + imageCache.size());
                            listener.onImageLoaded(image, bmp, imageView);
                        }
                    }

                });
            } catch (RejectedExecutionException e) {
                // A pool that has been shut down rejects the task; the exception is only printed
                // and the method still returns null.
                e.printStackTrace();
            }

            Logger.info(TAG, "loadImages,threadPool submit done");

            // Null here means the bitmap can only arrive later through the listener.
            return null;
        }
        return resultBitmap;
    }

    /**
     * 清除已缓存图片
     */
    public void clearCache() {
        // Each cached bitmap that is still reachable and not yet recycled is recycled before the
        // map is emptied, so a bitmap taken from the cache earlier must not be drawn after this
        // call.
        synchronized (cacheLock) {
            if (null != imageCache) {
                Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = imageCache
                        .entrySet().iterator();
                if (null != iterator) {
                    SoftReference<Bitmap> soft = null;
                    Bitmap bmp = null;
                    Map.Entry<String, SoftReference<Bitmap>> mapentry = null;
                    while (iterator.hasNext()) {
                        mapentry = iterator.next();
                        soft = mapentry.getValue();
                        bmp = soft.get();
                        if (null != bmp) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                    }
                }

                imageCache.clear();
            }
        }
        if (null != threadPool) {
            if (!threadPool.isShutdown()) {
                // shutdownNow interrupts running decodes and discards queued ones, whose listeners
                // then never fire.
                threadPool.shutdownNow();
            }
            threadPool = null;
        }
        // With the shared instance dropped, the next getInstance creates a new loader with an
        // empty cache and a new pool.
        instance = null;
    }

    /**
     * 从缓存中获取特定图片
     *
     * @param imgPath 图片路径
     * @return 指定图片缓存的引用
     */
    public Bitmap getImageFromCache(String imgPath) {
        // Returns null for an empty path, for a path never cached, or for an entry whose soft
        // reference the collector has cleared.
        if (TextUtils.isEmpty(imgPath) || null == imageCache) {
            Logger.error(TAG, "getImageFromCache,param error");
            return null;
        }
        Bitmap resultBitmap = null;
        synchronized (cacheLock) {
            if (imageCache.containsKey(imgPath)) {
                SoftReference<Bitmap> reference = imageCache.get(imgPath);
                if (null != reference) {
                    resultBitmap = reference.get();
                }
            }
        }
        return resultBitmap;
    }

    /**
     * 获取文件大小(KB).
     */
    private int getFileSizeKb(String filePath) {
        int fSize = 0;
        if (null == filePath || filePath.equals("")) {
            return fSize;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // Size is the byte count reported by available(), divided by 1024 in integer
            // arithmetic, so 15999 bytes gives 15. A missing file or a read error leaves the
            // result at 0.
            fSize = fis.available() / 1024;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fSize;
    }



    /**
     * 从SDCARD读取文件.
     */
    public Bitmap getBitmapFromSDCard(String filePath, int fileType) {
        if (TextUtils.isEmpty(filePath) || null == context
                || null == bitmapLoader) {
            Logger.error(TAG, "getBitMapFromSDCard,param error");
            return null;
        }
        // 默认图大小
        int max_image_width = itemSize;
        // With an itemSize of 393 the frame is 393 wide and 393 * 3 / 4 = 294 high after integer
        // division.
        int max_image_height = itemSize * 3 / 4;

        // 背景高度
        int bcHeight = context.getResources().getDimensionPixelSize(
                R.dimen.images_bg_height);
        Bitmap resultBitmap = null, bgmap = null, tempBitmap = null, srcBitmap = null, newbitmap = null;

        try {

            // Files over 15 KB pass 5 as the last loadBitmap argument; smaller or unreadable files
            // pass 2.
            if (getFileSizeKb(filePath) > 15) {
                srcBitmap = bitmapLoader.loadBitmap(filePath, max_image_width,
                        max_image_height, 5);
            } else {
                srcBitmap = bitmapLoader.loadBitmap(filePath, max_image_width,
                        max_image_height, 2);
            }

            if (null == srcBitmap) {
                Logger.debug(TAG, "getBitMapFromSDCard,srcBitmap creat faild.");
                return null;
            }

            // Only types 1 and 3 get a framed thumbnail. For any other type the decoded source is
            // recycled and null is returned, so nothing is cached.
            if (fileType == 3 || fileType == 1) {
                bgmap = bitmapLoader.loadBitmap(context,
                        R.drawable.image_photo_bg, max_image_width,
                        max_image_height);
            } else {
                if (null != srcBitmap) { // 其他类型不加背景,直接返回
                    if (!srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }
                    srcBitmap = null;
                }
                return null;
            }
            if (null == bgmap) {

                Logger.debug(TAG, "getBitMapFromSDCard,bgmap creat faild.");
                if (null != srcBitmap) {
                    srcBitmap.recycle();
                    srcBitmap = null;
                }
                return null;
            }

            // The picture is shrunk by bcHeight on each axis so the background shows around it; a
            // 393 by 294 frame with a bcHeight of 20 gives 373 by 274.
            int mDstWidth = max_image_width - bcHeight, mDstHeight = max_image_height
                    - bcHeight;
            // 缩放图像
            tempBitmap = Bitmap.createScaledBitmap(srcBitmap, mDstWidth,
                    mDstHeight, true);
            // 背景宽高任一与目标不同时，缩放背景
            if (bgmap.getWidth() != max_image_width
                    || bgmap.getHeight() != max_image_height) {
                // Runs when either side differs, so the background always matches the frame size.
                newbitmap = Bitmap.createScaledBitmap(bgmap, max_image_width,
                        max_image_height, true);
                bgmap.recycle();
                bgmap = newbitmap;
                // Clearing newbitmap leaves bgmap as the only reference to the scaled background,
                // which the finally block then recycles.
                newbitmap = null;
            }

            // 创建新图像合并背景和图像
            resultBitmap = Bitmap.createBitmap(max_image_width,
                    max_image_height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBitmap);
            if (null != canvas) {
                canvas.drawBitmap(bgmap, 0, 0, null);
                // Offsetting by half of bcHeight centres the picture; in the example it sits at
                // (10, 10), with 10 px of background on each side.
                canvas.drawBitmap(tempBitmap, (float) (bcHeight / 2.0),
                        (float) (bcHeight / 2.0), null);
                canvas.save();
                canvas.restore();
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // After an out-of-memory error the partly built result is recycled and the method
            // returns null.
            if (null != resultBitmap) {
                if (!resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != resultBitmap) {
                if (!resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
            }
        } finally {

            // Every intermediate bitmap is recycled here on all paths, early returns included, so
            // only resultBitmap outlives the call and passes to the caller and the cache.
            if (null != srcBitmap) {
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                    srcBitmap = null;
                }
            }

            if (null != bgmap) {
                if (!bgmap.isRecycled()) {
                    bgmap.recycle();
                    bgmap = null;
                }
            }
            if (null != newbitmap) {
                if (!newbitmap.isRecycled()) {
                    newbitmap.recycle();
                    newbitmap = null;
                }
            }

            if (null != tempBitmap) {
                if (!tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                    tempBitmap = null;
                }
            }
        }

        return resultBitmap;
    }

}

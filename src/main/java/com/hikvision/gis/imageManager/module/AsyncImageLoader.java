/*
 * Loads image files from storage into ImageView widgets, decoding them on an AsyncTask background
 * thread and keeping the decoded bitmaps in a map of soft references keyed by the big image path.
 * Callers call init first, which creates the decoder, and then setScreenSize and setTopOffset,
 * which bound decode and scale sizes. loadImage either serves a cached bitmap or starts a
 * LoadImageTask, whose result is cached and then shown on the UI thread, followed by the optional
 * callback. cleanAllBitmaps recycles every cached bitmap, drops the map and sets the cancelled
 * flag, after which loadImage returns at once and pending tasks load nothing.
 */
package com.hikvision.gis.imageManager.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.BitmapLoader2;
import com.hikvision.gis.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    /**
     * The runtime may clear a soft reference under memory pressure, so a key that is present can
     * still yield null from get; loadImage then falls through to a new task. cleanAllBitmaps sets
     * this map to null. isCached and the task's cache write check for null first, while loadImage
     * relies on the cancelled flag that is set at the same time.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private Context context = null;
    /**
     * Set by cleanAllBitmaps and cleared by init; checked at the start of loadImage and of each
     * task's doInBackground.
     */
    private boolean cancelled = false;
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Subtracted from screenHeight when a type-three image is fitted, so the scaled image fits the
     * area below this offset.
     */
    private int topOffset = 0;
    private LoadCallback loadCallback = null;
    /**
     * Created in init; both file-decoding helpers return null while it is unset.
     */
    private BitmapLoader2 bitmapReader;

    public void init(Context context) {
        this.context = context;
        cancelled = false;
        bitmapReader = new BitmapLoader2();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public interface LoadCallback {
        public void onLoadFinished();
    }

    /**
     * Synchronized with cleanAllBitmaps and with the task's cache write. A cache hit is used only
     * when a view is given: if the big image file still exists, the soft reference supplies the
     * bitmap, and otherwise the path is decoded again synchronously on the calling thread. A null
     * result with a view starts a background task, and a null view does nothing.
     */
    public synchronized void loadImage(Image urlImage, ImageView imageView) {
        if (cancelled || null == urlImage) {
            return;
        }

        String urlString = urlImage.getBigImagePath();

        Bitmap bitmap = null;

        if (imageCache.containsKey(urlString)) {
            if (null == imageView) {
                return;
            }

            File picFile = new File(urlImage.getBigImagePath());

            if (picFile.exists()) {
                SoftReference<Bitmap> bitmapSoftReference = imageCache.get(urlString);
                bitmap = bitmapSoftReference.get();
            } else {

                bitmap = loadImageFromSdCard(urlImage.getBigImagePath(), urlImage.getType());
            }

        }

        if ((null == bitmap) && (null != imageView)) {
            // No record of tasks in flight is kept, so each call for an uncached image starts a
            // separate task.
            new LoadImageTask(urlImage, imageView).execute();
        } else if (null != imageView) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The loader is marked cancelled before recycling, so a loadImage call that waited on this
     * lock returns as soon as it runs. Referents that were already collected come back as null and
     * are skipped. Once the map is gone, isCached always returns false.
     */
    public synchronized void cleanAllBitmaps() {
        this.cancelled = true;
        if (null == imageCache) {
            Logger.debug(TAG, "cleanAllBitmap,imageCache null ,no need clean");
            return;
        }

        Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = imageCache.entrySet().iterator();
        if (null != iterator) {
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next().getValue().get();
                if ((null != bitmap) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
        }
        imageCache.clear();
        imageCache = null;
    }

    /**
     * Compares by identity against every live referent. A cleared reference gives null and never
     * matches a non-null bitmap. showBitmap uses this so that it does not recycle a bitmap the
     * cache still hands out.
     */
    private synchronized boolean isCached(Bitmap bitmap) {
        if (null != imageCache) {
            for (SoftReference<Bitmap> ref : imageCache.values()) {
                if (ref.get() == bitmap) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paths containing "thumbnails" go through the fixed-box thumbnail decode and other paths
     * through the size-sampled decode. Type-three results are then scaled by the smaller of the
     * width and height ratios so the whole image fits. For example, a 1000x500 bitmap on a
     * 1080x1920 screen with offset 120 gives ratios 1.08 and 3.6, so it becomes 1080x540. Any
     * exception or OutOfMemoryError returns null.
     */
    private Bitmap loadImageFromSdCard(String path, int type) {
        if (path == null || path.length() <= 0) {
            Logger.error(TAG, "loadImageFromSDCard,param error");
            return null;
        }
        Bitmap bitmap = null;
        if (path.contains("thumbnails")) {
            bitmap = getThumbBitmapFromFile(path);
            Logger.debug(TAG, "loadImageFromSDCard,getThumBitmapFromFile:" + bitmap);
        } else {
            bitmap = getBitmapFromFile(path);
        }

        FileInputStream ifs = null;
        try {
            // If the file is missing, opening the stream throws FileNotFoundException, which
            // discards any decoded bitmap and makes the method return null.
            ifs = new FileInputStream(new File(path));
            if (null != bitmap && type == Image.TYPE_THREE) {
                float scaleRate = 0.0f;
                int bmWidth = bitmap.getWidth();
                int bmHeight = bitmap.getHeight();
                float scaleWidth = (float) screenWidth / (float) bmWidth;
                float scaleheight = (float) (screenHeight - topOffset) / (float) bmHeight;
                scaleRate = Math.min(scaleWidth, scaleheight);
                Logger.debug(TAG, "loadImageFromSDCard,VIDEO_TYPE pic ,scaleRate:" + scaleRate + ",scaleWidth:"
                        + scaleWidth + ",scaleHeight:" + scaleheight);
                Matrix mx = new Matrix();
                mx.postScale(scaleRate, scaleRate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, mx, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (ifs != null) {
                try {
                    ifs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bitmap;
    }

    /**
     * Decodes off the UI thread and caches the result, or the placeholder, before onPostExecute
     * shows it on the UI thread.
     */
    class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        private final ImageView imageView;
        private final Image image;

        public LoadImageTask(Image image, ImageView imageView) {
            this.imageView = imageView;
            this.image = image;
        }

        /**
         * Type three decodes the thumbnail path, type two an empty path (which makes
         * loadImageFromSdCard return null), and any other type the big image path. A null result
         * is replaced by the placeholder resource only while the cache exists. After
         * cleanAllBitmaps the view therefore receives null, and showBitmap sets the placeholder
         * resource instead.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            if (cancelled || (null == image)) {
                return null;
            }
            String bigImagePath = image.getBigImagePath();
            String imagePath = bigImagePath;
            int type = image.getType();
            Logger.info(TAG, "doInBackground getType:" + type);
            if (image.getType() == Image.TYPE_THREE) {
                imagePath = image.getThumbnailsPath();
            } else if (image.getType() == Image.TYPE_TWO) {
                imagePath = "";
            }
            Logger.info(TAG, "doInBackground imagePath:" + imagePath + ", type:" + type);
            bitmap = loadImageFromSdCard(imagePath, type);
            // Locks the outer loader so that this put cannot interleave with cleanAllBitmaps
            // setting the map to null.
            synchronized (AsyncImageLoader.this) {
                if (null != imageCache) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.images_nophoto_bg);
                    }
                    // cached under the big image path, which loadImage looks up
                    imageCache.put(bigImagePath, new SoftReference<Bitmap>(bitmap));
                    Logger.info(TAG, "doInBackground imageCache.size:" + imageCache.size());
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Runs on the UI thread. Recycles the bitmap currently shown, unless the cache holds it,
         * before replacing it, and the
         * cast assumes the view holds a BitmapDrawable. The callback fires for both a loaded
         * bitmap and the placeholder.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (null != bitmap && null != imageView) {
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                if (null != bd && null != bd.getBitmap() && !bd.getBitmap().isRecycled()
                        && !isCached(bd.getBitmap())) {
                    bd.getBitmap().recycle();
                }
                imageView.setImageBitmap(bitmap);
                if (null != loadCallback) {
                    loadCallback.onLoadFinished();
                }
            } else if (null != imageView) {
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                if (null != bd && null != bd.getBitmap() && !bd.getBitmap().isRecycled()
                        && !isCached(bd.getBitmap())) {
                    bd.getBitmap().recycle();
                }
                imageView.setImageResource(R.drawable.images_nophoto_bg);
                if (null != loadCallback) {
                    loadCallback.onLoadFinished();
                }
            }
        }

    }

    /**
     * Targets a box whose width is the shorter screen side and whose height is three quarters of
     * it; a 1080x1920 screen gives 1080x810. The decoded bitmap is then stretched to exactly that
     * size regardless of its own aspect ratio. A null decode, or an exception while scaling,
     * returns null.
     */
    private Bitmap getThumbBitmapFromFile(String bmPath) {
        if (bmPath == null || bmPath.length() <= 0 || bitmapReader == null) {
            return null;
        }
        Bitmap sourceBMP = null;
        Bitmap topBMP = null;
        int minSize = Math.min(screenWidth, screenHeight);
        int subHeight = minSize * 3 / 4;
        sourceBMP = bitmapReader.loadBitmap(bmPath, minSize, subHeight);
        if (null == sourceBMP) {
            Logger.error(TAG, "getThumBitmapFromFile,can not get sourceBMP");
            return null;
        }
        try {

            topBMP = Bitmap.createScaledBitmap(sourceBMP, minSize, subHeight, true);
            Logger.debug(TAG, "getThumBitmapFromFile,draw done");
        } catch (Exception e) {
            e.printStackTrace();
            if (null != topBMP && !topBMP.isRecycled()) {
                topBMP.recycle();
                topBMP = null;
            }
            Logger.debug(TAG, "getThumBitmapFromFile,Exception occured");
        } finally {
            // The source is recycled unless scaling returned it, so only the result leaves this method.
            if (sourceBMP != null && sourceBMP != topBMP && !sourceBMP.isRecycled()) {
                sourceBMP.recycle();
            }
        }
        return topBMP;
    }

    /**
     * Picks the last argument of loadBitmap from the size that available() reports: up to 80 KB
     * gives 1, above 80 KB up to 200 KB gives 2, and above 200 KB gives 3, so a 150 KB file uses
     * 2. Here minSize holds the larger screen side and is passed as both bounds. The stream is
     * opened only to read that size, and an exception returns null.
     */
    private Bitmap getBitmapFromFile(String bmPath) {
        if (bmPath == null || bmPath.length() <= 0 || bitmapReader == null) {
            Logger.error(TAG, "getBitmapFromFile,param error");
            return null;
        }
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            File file = new File(bmPath);
            if (file == null) {
                return null;
            }
            int opt;
            fis = new FileInputStream(file);
            opt = 1;
            Logger.error(TAG, "getBitmapFromFile,size:" + fis.available());
            // larger files are decoded with a higher sample factor
            if (fis.available() > 80 * 1024 && fis.available() <= 200 * 1024) {
                opt = 2;
            } else if (fis.available() > 200 * 1024) {
                opt = 3;
            }
            int minSize = Math.max(screenWidth, screenHeight);
            bm = bitmapReader.loadBitmap(bmPath, minSize, minSize, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
}

/*
 * Loads images from URLs off the main thread and caches them per loader instance under soft
 * references, which the garbage collector may clear. On a miss, loadDrawable puts the URL in the
 * ImageView's tag and starts an ImageDownloadTask. The task reads that tag, downloads and decodes
 * the image on a background thread, and on the main thread sets it on the view. The loader's
 * subclass of the task also caches the drawable and notifies the listener.
 */
package com.hikvision.gis.industry.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片
 * 
 */
public class AsyncImageLoader {
	
	/**
	 * Keyed by image URL; an entry can remain after its drawable is cleared, leaving a reference
	 * that yields null.
	 */
	private HashMap<String, SoftReference<Drawable>> cache;

	public AsyncImageLoader() {
		super();
		this.cache = new HashMap<String, SoftReference<Drawable>>();
	}
	
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final OnImageLoadedListener listener){
		// A URL whose drawable is still cached never starts a download; otherwise the image is
		// downloaded, cached and passed to the listener, and the caller gets null.
		if(cache.containsKey(imageUrl)){
			SoftReference<Drawable> reference = cache.get(imageUrl);
			// A cleared reference gives null here, so the code falls through to a new download
			// whose result replaces the entry.
			Drawable drawable = reference.get();
			if(drawable != null){
				return drawable;
			}
		}
		// Must happen before execute, because doInBackground takes the URL from this tag; a null
		// tag ends the task without any download.
		imageView.setTag(imageUrl);
		new ImageDownloadTask() {
			@Override
			protected void onPostExecute(Object object) {
				// The super call sets the bitmap on the view directly, so with a listener the view
				// receives the image twice.
				super.onPostExecute(object);
				if (object != null) {
					Drawable loaded = new BitmapDrawable(imageView.getResources(), (Bitmap) object);
					cache.put(imageUrl, new SoftReference<Drawable>(loaded));
					if (listener != null) {
						listener.onImageLoaded(loaded, imageView, imageUrl);
					}
				}
			}
		}.execute(imageView);
		return null;
	}
	
	public static class ImageDownloadTask extends AsyncTask<ImageView, Object, Object> {

        @Override
        protected Object doInBackground(ImageView... params) {
            //在这个方法中执行异步任务，可以应用进度update方法
            return downloadBitmap(params);
        }
         
        @Override
        protected void onPostExecute(Object object) {
            //doInBackground方法执行后的结束后，需要处理的逻辑
            Bitmap bitmap = (Bitmap) object;
            showBitmap(bitmap);
        }

		/**
		 * Written by downloadBitmap on the background thread and read by showBitmap on the main
		 * thread; cleared after a bitmap is shown.
		 */
		private ImageView target;
		
		protected Bitmap downloadBitmap(ImageView... params) {
            //下载的方法，返回下载后的四位图
        	ImageView imgView = params[0];  
        	Bitmap bitmap = null;
        	InputStream inputStream = null;
        	HttpURLConnection conn = null;
        	try {
				// With no tag there is no URL; null is returned and showBitmap leaves the view
				// unchanged.
				if (imgView.getTag() == null) {
					target = imgView;
					return null;
				}
				URL url = new URL(imgView.getTag().toString());
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				inputStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				// bitmap is still null whenever an exception reaches here, so a failed download
				// returns null and target is not set.
				return bitmap;
			} finally {
				// The finally block closes the stream on every path, including the early returns.
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        	target = imgView;
        	return bitmap;
        }
         
        protected void showBitmap(Bitmap bitmap) {
        	if(null != bitmap) {
        		target.setImageBitmap(bitmap);
        		target = null;
        	}
        }
    }
	
	
	/**
	 * Called on the main thread from onPostExecute, only when a bitmap was decoded.
	 */
	public interface OnImageLoadedListener{
		public void onImageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
	
	
}

/*
 * Holds one pending image request, the URL and the callback to notify, which ImageLoader carries
 * from displayImage to a worker thread and back to the main thread.
 */
package com.hikvision.gis.message.bulletin2;

public class DownloadImageMode {
	private String imageUrl;
	private ImageLoader.ImageCallback callback;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ImageLoader.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(ImageLoader.ImageCallback callback) {
		this.callback = callback;
	}
}

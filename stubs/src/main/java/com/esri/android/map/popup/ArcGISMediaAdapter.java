// Stand-in for the Esri runtime's popup media adapter (the runtime is absent): one MediaView a media item of the
// popup. An image is read from its source URL on a worker thread; charts need the chart renderer, which is absent,
// so a chart item loads as an error text.
package com.esri.android.map.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.popup.PopupImageMediaValue;
import com.esri.core.map.popup.PopupMediaInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.internal.chart.a_2;

public class ArcGISMediaAdapter extends BaseAdapter {

	final Popup popup;
	final ArcGISValueFormat valueFormatter;
	final List<MediaView> mMediaViewCache = new ArrayList<MediaView>();
	private int columnWidth = AbsListView.LayoutParams.WRAP_CONTENT;

	public ArcGISMediaAdapter(Context context, Popup popup) {
		this.popup = popup;
		valueFormatter = new ArcGISValueFormat(popup);
		PopupMediaInfo[] infos = popup.popupInfo instanceof ArcGISPopupInfo ? ((ArcGISPopupInfo) popup.popupInfo)
				.getMediaInfos() : null;
		if (infos != null)
			for (PopupMediaInfo info : infos)
				mMediaViewCache.add(new MediaView(context, info));
	}

	@Override
	public int getCount() {
		return mMediaViewCache.size();
	}

	@Override
	public PopupMediaInfo getItem(int position) {
		return mMediaViewCache.get(position).info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaView media = mMediaViewCache.get(position);
		if (media.getStatus() == MediaView.STATUS.NOT_LOADED)
			media.load();
		media.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
		return media;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		notifyDataSetChanged();
	}

	public static class MediaView extends ImageView {

		public enum STATUS {
			NOT_LOADED, LOADING, LOADED
		}

		public interface LoadStatusListener {

			void onLoadStatusChanged(STATUS newLoadStatus);
		}

		public LoadStatusListener loadStatusListener;
		final PopupMediaInfo info;
		private STATUS status = STATUS.NOT_LOADED;
		private Bitmap bitmap;
		private String errorMessage;

		MediaView(Context context, PopupMediaInfo info) {
			super(context);
			this.info = info;
		}

		public STATUS getStatus() {
			return status;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		/**
		 * Always null here. In the library, a chart media item gives the chart it has drawn.
		 */
		public a_2 getChart() {
			return null;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		/** LOADED once done: with the bitmap, or with an error message and no bitmap. */
		public void load() {
			// Every item that is not an image ends LOADED with this error text and no picture. The
			// library's adapter draws chart media as charts instead.
			if (!(info.getValue() instanceof PopupImageMediaValue)) {
				done(null, "Charts are not shown");
				return;
			}
			status = STATUS.LOADING;
			final String source = ((PopupImageMediaValue) info.getValue()).getSourceURL();
			new Thread(new Runnable() {
				public void run() {
					Bitmap b = null;
					String error = "Not an image: " + source;
					try {
						InputStream in = new URL(source).openStream();
						b = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						error = String.valueOf(e.getMessage());
					}
					final Bitmap loaded = b;
					final String message = error;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							done(loaded, loaded == null ? message : null);
						}
					});
				}
			}).start();
		}

		private void done(Bitmap b, String error) {
			bitmap = b;
			errorMessage = error;
			status = STATUS.LOADED;
			setImageBitmap(b);
			if (loadStatusListener != null)
				loadStatusListener.onLoadStatusChanged(status);
		}
	}
}

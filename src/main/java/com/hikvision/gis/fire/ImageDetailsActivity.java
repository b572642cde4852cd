/*
 * Shows a swipeable gallery of images whose URL list and start index come from the launching
 * Intent, loading each through xUtils BitmapUtils with memory and disk caching. The adapter builds
 * or reuses TouchImageView pages and starts a load, and the shared loadCallback records the
 * outcome in each view's loadImageSuccess and isLoading flags. onClick reads those flags either to
 * retry a failed image after a one-second delay or to close a loaded one. onDestroy cancels
 * pending retries and loads.
 */
package com.hikvision.gis.fire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.fire.ui.ExtendedViewPager;
import com.hikvision.gis.fire.ui.RecyclingPagerAdapter;
import com.hikvision.gis.fire.ui.TouchImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ExtendedViewPager viewPager;
	private BitmapUtils bitmapUtils;
	private TextView pageText;
	private List<String> imageUrls;
	private RelativeLayout contentLayout;
	private FrameLayout emptyLayout;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_details);
		viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		pageText = (TextView) findViewById(R.id.page_text);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_image_content);
		emptyLayout = (FrameLayout) findViewById(R.id.fl_empty_content);
		// Defaults to the first page when the Intent carries no position.
		int pagerPosition = getIntent().getIntExtra("image_position", 0);
		imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		// A missing or empty URL list skips all loader and adapter setup, so bitmapUtils stays
		// null and the empty layout is shown instead.
		if (imageUrls != null && imageUrls.size() != 0) {
			bitmapUtils = new BitmapUtils(this);
			// Loads use up to three threads, one-minute connect and read timeouts, and RGB_565
			// bitmaps, which take two bytes per pixel instead of four.
			bitmapUtils.configMemoryCacheEnabled(true).configDefaultLoadingImage(R.drawable.icon_loading)
					.configDiskCacheEnabled(true).configDefaultReadTimeout(60 * 1000).configDefaultConnectTimeout(60 * 1000)
					.configThreadPoolSize(3).configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pagerPosition);
			viewPager.setOnPageChangeListener(this);
			// The counter is one-based: a start position of 2 with 5 URLs shows 3/5.
			pageText.setText((pagerPosition + 1) + "/" + imageUrls.size());
		} else {
			Toast.makeText(this, "没有图片", Toast.LENGTH_LONG).show();
			contentLayout.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (imageUrls != null) {
			pageText.setText((arg0 + 1) + "/" + imageUrls.size());
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClick(View v) {
		if (v instanceof TouchImageView) {
			TouchImageView imageView = (TouchImageView) v;
			// Only a view that failed and is not already loading is retried. Setting isLoading
			// first keeps repeated taps from queuing several reloads.
			if (!imageView.loadImageSuccess && !imageView.isLoading) {
				// 加载失败时点击重新加载
				if (viewPager != null) {
					imageView.isLoading = true;
					imageView.setImageResource(R.drawable.icon_loading);
					// Reloads the URL at the pager's current item, so the tapped view is taken to
					// be the visible page. The request starts one second after the loading image
					// appears.
					handler.postDelayed(new ReloadTask(imageView, viewPager.getCurrentItem()), 1000);
				}

			} else if (imageView.loadImageSuccess && !imageView.isLoading) {
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Removing every queued callback keeps ReloadTasks from running after destroy.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (bitmapUtils != null) {
			bitmapUtils.cancel();
			bitmapUtils = null;
		}
		super.onDestroy();
	}

	class ImagePagerAdapter extends RecyclingPagerAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			TouchImageView imageView;
			// A recycled view gets its image and both flags reset, so nothing carries over from
			// the page it showed before.
			if (convertView != null) {
				imageView = (TouchImageView) convertView;
			} else {
				imageView = new TouchImageView(ImageDetailsActivity.this);
			}
			imageView.setImageResource(R.drawable.icon_loading);
			imageView.setOnClickListener(ImageDetailsActivity.this);
			imageView.loadImageSuccess = false;
			imageView.isLoading = true;
			if (bitmapUtils != null) {
				bitmapUtils.display(imageView, imageUrls.get(position), loadCallback);
			}
			return imageView;
		}

		@Override
		public int getCount() {
			// Reached only with a non-empty list, because the adapter is set only in that case.
			return imageUrls.size();
		}

	}

	/**
	 * Shared by all pages and reloads. It casts the container to TouchImageView, so it must only
	 * be passed to display calls on TouchImageViews.
	 */
	BitmapLoadCallBack loadCallback = new BitmapLoadCallBack() {

		@Override
		public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			displayLoaded((TouchImageView) container, uri, bitmap, config, from);

		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			displayFailed((TouchImageView) container, uri, drawable);

		}

		public void displayLoaded(final TouchImageView imageView, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			// A completed load that has a null bitmap counts as a failure and shows the failed
			// image.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.loadImageSuccess = true;
			} else {
				imageView.loadImageSuccess = false;
				imageView.setImageResource(R.drawable.icon_loading_faile);
			}
			imageView.isLoading = false;
		}

		public void displayFailed(final TouchImageView imageView, String uri, Drawable drawable) {
			imageView.loadImageSuccess = false;
			imageView.setImageResource(R.drawable.icon_loading_faile);
			imageView.isLoading = false;
		}

	};

	class ReloadTask implements Runnable {

		TouchImageView imageView;
		int position;

		public ReloadTask(TouchImageView imageView, int position) {
			this.imageView = imageView;
			this.position = position;
		}

		@Override
		public void run() {
			bitmapUtils.display(imageView, imageUrls.get(position), loadCallback);
		}

	}

}

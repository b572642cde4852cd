/*
 * Shows a list of image URLs as pager pages, with a blank white page before and after the real
 * images. URLs come in through addAll, or handleNoUrl fills in default placeholders. getView loads
 * each real page through the injected BitmapUtils and the shared callback, and the callback tags
 * the view as loaded or failed. A click then opens the full-screen viewer for a loaded page or
 * retries a failed one through reloadImage. setBitmapUtils must be called before any real page is
 * shown, and setHandler must be called before any retry.
 */
package com.hikvision.gis.fire.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.config.Constants;
import com.hikvision.gis.fire.ImageDetailsActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片的展示使用BitmapUtils
 * 适配器
 */
public class TubatuAdapter extends RecyclingPagerAdapter implements View.OnClickListener {

    private Activity mActivity;
    private Handler handler;
    /**
     * When true, middle pages show the default picture and get no click listener and no network
     * load; only handleNoUrl sets it.
     */
    private boolean noUrl = false;

    private BitmapUtils mBitmapUtils;

    public void setBitmapUtils(BitmapUtils mBitmapUtils) {
        this.mBitmapUtils = mBitmapUtils;
    }

    public TubatuAdapter(Activity context, List<String> list) {
        mActivity = context;
    }


    /**
     * ImageView的图片加载结果回调。
     */
    private BitmapLoadCallBack<ImageView> mImageCallback = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            // The tag written here is what onClick tests: SUCCESS_TEXT opens the viewer and
            // FAILURE_TEXT triggers a reload. A null bitmap is treated like a failure and gets the
            // failure icon.
            if (bitmap != null) {
                if (container != null) {
                    container.setImageBitmap(bitmap);
                    container.setTag(Constants.SUCCESS_TEXT);
                }
            } else {
                if (container != null) {
                    Bitmap bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_loading_faile);
                    container.setImageBitmap(bitmap1);
                    container.setTag(Constants.FAILURE_TEXT);
                }
            }
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            if (container != null) {
                Bitmap bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_loading_faile);
                container.setImageBitmap(bitmap1);
            }
            container.setTag(Constants.FAILURE_TEXT);
        }
    };


    /**
     * Holds the URLs in display order plus one empty placeholder at each end, so page index i maps
     * to URL index i - 1 in the viewer.
     */
    private ArrayList<String> mList = new ArrayList<String>();

    public void addAll(List<String> list) {
        Log.e("aaa", "addAll: " + list.toString());
        // Reverses the caller's list in place, not a copy, so the caller sees the new order too.
        // Example: ["a","b"] gives mList ["", "b", "a", ""] and a count of 4.
        Collections.reverse(list);
        mList.addAll(list);
        // 首尾各加一个空项作为占位
        mList.add(0, "");
        mList.add(mList.size(), "");
        notifyDataSetChanged();
        for (String i : mList)
            Log.i("AAA", "addAll: " + i);

    }

    /**
     * 没有图片地址时，使用默认图片占位
     */
    public void handleNoUrl() {
        // Three entries give one middle page between the two blank end pages.
        mList.add("");
        mList.add("");
        mList.add("");
        noUrl = true;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mActivity);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The first and last pages are the placeholders. The drawable and listener are cleared
        // because a recycled view may still carry a previous page's image and click handler.
        if (position == 0) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setOnClickListener(null);
        } else if (position == mList.size() - 1) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setOnClickListener(null);
        } else {
            if (!noUrl) {
                // Marks the page as loading; onClick ignores views with this tag until the
                // callback replaces it.
                imageView.setTag(Constants.LOADING_IMAGE_KEY);
                // The view id stores the page position, which onClick and reloadImage use to find
                // the URL again.
                imageView.setId(position);
                imageView.setOnClickListener(this);
                mBitmapUtils.display(imageView, mList.get(position), mImageCallback);
            } else {
                imageView.setBackgroundResource(R.drawable.meida_default_pic);
            }
        }
        return imageView;
    }

    /**
     * 重新下载图片
     *
     * @param viewById 需要重新加载的ImageView
     */
    public void reloadImage(final ImageView viewById) {
        viewById.setTag(Constants.LOADING_IMAGE_KEY);
        viewById.setId(viewById.getId());
        viewById.setOnClickListener(this);
        // Shows the loading icon at once while the delayed reload waits. The loading tag set above
        // makes further taps do nothing in the meantime.
        Bitmap bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_loading);
        viewById.setImageBitmap(bitmap1);
        // 延迟1.5秒后重新加载图片

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBitmapUtils.display(viewById, mList.get(viewById.getId()), mImageCallback);

            }
        }, 1500);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public void onClick(View v) {
        Log.i("AAA", "onClick: .....");
        if (v.getTag() != null) {
            if (v.getTag().equals(Constants.SUCCESS_TEXT)) {
                Intent intent = new Intent(mActivity, ImageDetailsActivity.class);
                // The id is the page position, which counts the leading placeholder, so
                // subtracting one gives the index in the list sent below. Example: page 2 opens
                // image 1.
                intent.putExtra(Constants.IMAGE_POSITION_KEY, v.getId() - 1);
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(mList);
                // Removes both placeholders so the viewer's list holds only real URLs, matching
                // the shifted position.
                urls.remove(0);
                urls.remove(urls.size() - 1);
                intent.putStringArrayListExtra(Constants.IMAGE_URLS_KEY, urls);
                mActivity.startActivity(intent);
            } else if (v.getTag().equals(Constants.FAILURE_TEXT)) {
                reloadImage((ImageView) v);
            }
        }

    }

}

/*
 * Shows a list of media paths full screen in a swipeable pager, opening at a chosen page. onCreate
 * reads the "datas" string array and the "index" extra, keeps only the non-empty paths and hands
 * them to MediaPagerAdapter. The adapter inflates one page per path. Each page either loads a
 * picture with Glide or plays a video when its path contains ".mp4".
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.hikvision.gis.R;
import com.hikvision.gis.fireMsgCustom.view2.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览
 *
 */
public class ViewPagerActivity extends Activity {

    private LazyViewPager viewPager;
    /**
     * Filled once in onCreate. The adapter reads it by position, so its size is the page count.
     */
    private List<String> mediaPaths = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_viewpager);
        viewPager = (LazyViewPager) findViewById(R.id.dialog_viewpager);

        // index applies to the filtered list. With datas {"a", "", "b"} and index 1, the page
        // shown is "b".
        int index = getIntent().getIntExtra("index", 0);
        String[] pathArray = getIntent().getStringArrayExtra("datas");


        for (int i = 0; i < pathArray.length; i++) {
            if (!TextUtils.isEmpty(pathArray[i])){
                mediaPaths.add(pathArray[i]);
            }
        }

        viewPager.setAdapter(new MediaPagerAdapter(this));
        viewPager.setCurrentItem(1);

        // The page set last, index, is the one shown when the screen opens.
        viewPager.setCurrentItem(index);
        loadViews();
    }

    private void loadViews() {

    }

    private boolean isVideo(String path) {
        // A path counts as video when ".mp4" appears anywhere in it, not only at the end. Every
        // other path goes to Glide as an image.
        return !TextUtils.isEmpty(path) && path.contains(".mp4");
    }

    class MediaPagerAdapter extends PagerAdapter {

        private Context context;

        public MediaPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mediaPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, because instantiateView returns the
            // view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiateView(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that the pager no longer keeps.
            container.removeView((View) object);
        }

        public View instantiateView(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_dialog_viewpager, null);
            ImageView picIv = (ImageView) view.findViewById(R.id.pic_dialog_viewpager_iv);

            VideoView videoView = (VideoView) view.findViewById(R.id.video_dialog_viewpager_vv);
            // Each page starts with the video surface not on top. Only a video page raises it, and
            // the image view is left empty on such a page.
            videoView.setZOrderOnTop(false);
            if (!isVideo(mediaPaths.get(position))) {
                Glide.with(context)
                        .load(mediaPaths.get(position))
                        .into(picIv);
            } else {
                videoView.setVideoURI(Uri.parse(mediaPaths.get(position)));
                videoView.setZOrderOnTop(true);
                // Playback starts as soon as the page is built, not when the page is selected.
                videoView.start();
            }

            // The page is added to the container here, which is why destroyItem removes it.
            container.addView(view);
            return view;
        }
    }
}

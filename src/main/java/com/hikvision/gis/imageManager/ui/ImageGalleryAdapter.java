/*
 * Feeds a Gallery one full-size page per Image. Each getView call builds a new FrameLayout holding
 * a fit-center picture that AsyncImageLoader fills, plus a centered play button for TYPE_THREE
 * items. Screen size and top offset are passed on to the loader, and release makes the loader drop
 * all its bitmaps once the gallery is done.
 */
package com.hikvision.gis.imageManager.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.hikvision.gis.imageManager.module.AsyncImageLoader;
import com.hikvision.gis.imageManager.module.Image;

import java.util.List;

/**
 * One page of the detail gallery per image: the picture, or a video's thumbnail with a play
 * button that calls the item click listener. Bitmaps come from AsyncImageLoader.
 */
public class ImageGalleryAdapter extends BaseAdapter {
    private final Context context;
    private List<Image> images = null;
    private AsyncImageLoader imageLoader = null;
    private OnClickListener itemClickListener = null;

    public ImageGalleryAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
        imageLoader = new AsyncImageLoader();
        // The loader is created and initialised here, so one loader serves every page of this
        // adapter.
        imageLoader.init(context);
    }

    public void setScreenSize(int width, int height) {
        imageLoader.setScreenSize(width, height);
    }

    public void setTopOffset(int offset) {
        imageLoader.setTopOffset(offset);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        // Read when a page is built, so a listener set later reaches only pages created
        // afterwards.
        itemClickListener = listener;
    }

    public void setImages(List<Image> images) {
        this.images = images;
        // Makes the Gallery rebuild its pages from the new list.
        notifyDataSetChanged();
    }

    public Image getImage(int position) {
        // Out-of-range positions and a null list give null rather than an exception.
        if (null == images || position < 0 || position >= images.size()) {
            return null;
        }
        return images.get(position);
    }

    public void release() {
        imageLoader.cleanAllBitmaps();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == images ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its image when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view each time: the loader recycles the bitmap an ImageView shows before it sets
        // another, which would free a cached bitmap still shown elsewhere.
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Image image = getImage(position);
        imageLoader.loadImage(image, picture);
        if (null != image && image.getType() == Image.TYPE_THREE) {
            ImageView play = new ImageView(context);
            play.setImageResource(android.R.drawable.ic_media_play);
            // The listener receives the play button as its view; the position is not passed.
            play.setOnClickListener(itemClickListener);
            page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return page;
    }
}

/*
 * Supplies a fixed set of seven drawable images to a list-style view, decoding each at the size
 * given through setWidth and setHeight and caching the bitmap per drawable id behind soft
 * references, which the garbage collector may clear under memory pressure. getView reuses a
 * recycled row through its ViewHolder tag and looks the bitmap up in the cache. It decodes only on
 * a miss, or after the reference was cleared. clearCache hands the whole cache to the decoder's
 * recycleAll. Width and height must be set before the first getView, since every decode reads
 * them.
 */
package com.hikvision.gis.guide.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.BitmapDecoder2;
import com.hikvision.gis.base.util.Logger;

import java.lang.ref.SoftReference;

public class GuideAdapter extends BaseAdapter {
    private static final String TAG = "GuideAdapter";
    private int[] imageIds = null;
    /**
     * Keyed by drawable resource id, not by position; a failed decode stores a null entry, which
     * later calls treat as a miss and decode again.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache;
    private LayoutInflater inflater;
    private BitmapDecoder2 bitmapLoader;
    private Context context;
    private int width;
    private int height;
    private int count;

    public GuideAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapCache = new SparseArray<SoftReference<Bitmap>>();
        imageIds = new int[]{R.drawable.introduction1_1, R.drawable.introduction2_1,
                R.drawable.introduction3_1, R.drawable.introduction4_1, R.drawable.introduction5_1,
                R.drawable.introduction6_1, R.drawable.introduction7_1};
        bitmapLoader = new BitmapDecoder2();
        // count equals imageIds.length (7), so position % count wraps larger positions back to the
        // start, e.g. position 9 shows imageIds[2].
        count = imageIds.length;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.guide_info_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.guide_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SoftReference<Bitmap> softReference = bitmapCache.get(imageIds[position
                % count]);
        // Both checks are needed: the entry may be absent, or present with its bitmap already
        // reclaimed.
        if (softReference != null && softReference.get() != null) {
            holder.imageView.setImageBitmap(softReference.get());
            Logger.info(TAG, "getview,use exist bitmap");
        } else {
            Bitmap bitmap = bitmapLoader.decodeBitmap(context, imageIds[position % count], width,
                    height);
            if (bitmap != null) {
                Logger.info(TAG, "getview,setImageBitmap");
                // Resetting to WRAP_CONTENT undoes the fixed width that an earlier failed decode
                // may have left on this recycled view.
                holder.imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.imageView.setImageBitmap(bitmap);
                bitmapCache.put(imageIds[position
                        % imageIds.length], new SoftReference<Bitmap>(bitmap));
            } else {
                Logger.info(TAG, "getview,setImageBitmap bm null");
                if (holder.imageView.getLayoutParams() != null) {
                    // On a failed decode the empty view is held at the requested width, so the
                    // slot keeps its size.
                    holder.imageView.getLayoutParams().width = width;
                }
                holder.imageView.setImageBitmap(null);
                bitmapCache.put(imageIds[position
                        % imageIds.length], null);
            }
            holder.imageView.setTag(imageIds[position
                    % imageIds.length]);
        }
        return convertView;
    }

    public void clearCache() {
        bitmapLoader.recycleAll(bitmapCache);
    }

    public int[] getImageIds() {
        return imageIds;
    }
}

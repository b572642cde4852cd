/*
 * Shows a list of web apps as rows, each with an icon and a name. getView reuses row views through
 * a ViewHolder stored as the view's tag. Each call creates a new AsyncImageLoader, whose cache
 * starts empty, so every icon is downloaded and set later by the loader's callback rather than
 * returned at once.
 */
package com.hikvision.gis.industry.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.industry.image.AsyncImageLoader;
import com.hikvision.vmsnetsdk.WebAppInfo;

import java.util.List;

/**
 * App应用列表适配器
 *
 */
public class AppListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "MyAppListViewAdapter";
    /**
     * May be null; getCount then reports 0 rows, so getView is not asked for any position.
     */
    private List<WebAppInfo> webApps = null;
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call, so it holds only the row bound most recently.
     */
    private WebAppInfo currentApp = null;

    public AppListAdapter(Context context, List<WebAppInfo> webApps) {
        this.webApps = webApps;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return (webApps == null) ? 0 : webApps.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so callers
     * cannot look items up through these methods.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only when a new row is inflated; a recycled row replaces it
        // with the holder saved in its tag.
        ViewHolder viewHolder = new ViewHolder();
        currentApp = webApps.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_app_list_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.app_name_text);
            // Storing the holder as the tag lets recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (null != currentApp) {
            String icon = currentApp.getAppIconUrl();
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
            if (viewHolder.icon != null) {
                // Clears a recycled row's old icon so it does not show another app's icon while
                // the new one downloads.
                viewHolder.icon.setImageDrawable(null);
            }
            if (icon != null && viewHolder.icon != null) {
                // Returns a drawable only on a cache hit; the new loader's cache is empty, so the
                // listener sets the icon once the download ends.
                Drawable drawable = asyncImageLoader.loadDrawable(icon, viewHolder.icon,
                        new AsyncImageLoader.OnImageLoadedListener() {
                            public void onImageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                                imageView.setImageDrawable(imageDrawable);
                            }
                        });
                if (drawable != null) {
                    viewHolder.icon.setImageDrawable(drawable);
                }
            }
            viewHolder.name.setText(currentApp.getAppName());
        }

        return convertView;
    }

    public Bitmap decodeBitmapFile(String bitmapPath) throws Exception {
        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution; decodeFile returns null when the file
        // cannot be decoded.
        option.inSampleSize = 1;
        bitmap = BitmapFactory.decodeFile(bitmapPath, option);
        return bitmap;
    }

    public static final class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

}

/*
 * Shows folders of images as a list in which each folder becomes a date header row followed by
 * rows of three thumbnails, using two view types on top of BaseAdapter. getCount, getItemViewType
 * and getView each walk groups the same way to map a list position to either a folder's date row
 * or a starting image index, so the three must stay in step. Clicking a thumbnail either opens the
 * detail screen, by writing the flattened image list to a file and starting ImageDetailActivity,
 * or toggles its selection, depending on mode. Selection lives in two collections, a list of Image
 * objects and a map from image name to its selection-mark view, which getView keeps current as
 * rows are recycled. Thumbnails come from AsyncImageLoader2, and its callback is posted to a
 * Handler and applied only if the target view still shows the same image.
 */
package com.hikvision.gis.imageManager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.config.ScreenConfig;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.imageManager.ImageDetailActivity;
import com.hikvision.gis.imageManager.module.AsyncImageLoader2;
import com.hikvision.gis.imageManager.module.Image;
import com.hikvision.gis.imageManager.module.ImageFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ImageListAdapter extends BaseAdapter {
    private static final String TAG = "ImageMgListViewAdapter";
    /**
     * The three modes are compared in clickListener: normal opens the detail screen, and both
     * select modes toggle selection without any limit on how many images can be chosen.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SELECT = 1;
    private static final int MODE_MULTI_SELECT = 2;
    private final Context context;
    /**
     * Ordered folders; each one yields one date row plus one row per started group of three
     * images.
     */
    private ArrayList<ImageFolder> groups = null;
    private AsyncImageLoader2 imageLoader = null;
    private int screenWidth = 0;
    private int cellWidth = 0;
    private Handler handler = null;
    /**
     * May be null, both before setMode and after deleteSelected; toggleSelect creates it again
     * when it is needed.
     */
    private List<Image> selectedImages = null;
    /**
     * Keyed by Image name; each value is the selection-mark view most recently bound for that
     * image, so that hiding a selection reaches the mark that is currently on screen.
     */
    private ConcurrentHashMap<String, ImageView> selectedViews = null;
    private SelectionListener listener = null;
    /**
     * One LayoutParams object per column, shared by the image, video mark and select mark of that
     * column in every inflated row.
     */
    private RelativeLayout.LayoutParams leftParams;
    private RelativeLayout.LayoutParams centerParams;
    private RelativeLayout.LayoutParams rightParams;
    public int mode = MODE_NORMAL;

    /**
     * Date rows fill only dateText; image rows fill every field except dateText.
     */
    static class ImageViewHolder {
        public TextView dateText;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView selectMark1;
        public ImageView selectMark2;
        public ImageView selectMark3;
        public ImageView videoMark1;
        public ImageView videoMark2;
        public ImageView videoMark3;
    }

    /**
     * onCountChanged receives the size of the selection after toggleSelect and after removeImages.
     */
    public interface SelectionListener {
        public void onCountChanged(int cnt);

        public void onPositionChanged(int pos);
    }

    /**
     * Replaces both selection collections with empty ones rather than hiding marks; any mark still
     * showing is set again from the empty map the next time getView binds its row.
     */
    public void setMode(int mode) {
        this.mode = mode;
        selectedImages = new ArrayList<Image>();
        selectedViews = new ConcurrentHashMap<String, ImageView>();
    }

    public void setSelectionListener(SelectionListener l) {
        listener = l;
    }

    /**
     * The context must be an Activity, because the screen width is read through its WindowManager.
     */
    public ImageListAdapter(Context context, ScreenConfig conf) {
        this.context = context;
        this.groups = new ArrayList<ImageFolder>();
        imageLoader = AsyncImageLoader2.getInstance(context);
        handler = new Handler();
        screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getWidth();
        // Three cells plus two gaps fill the screen width, so for example a 1080 px screen with a
        // 15 px gap gives (1080 - 30) / 3 = 350 px per cell, and each cell is 350 * 3 / 4 = 262 px
        // tall after integer division.
        cellWidth = (int) ((screenWidth - 2 * context.getResources().getDimension(
                R.dimen.images_grid_view_horizontal_space)) / 3);
        if (null != conf) {
            screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay()
                    .getWidth();
        }
        leftParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth * 3 / 4);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        centerParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth * 3 / 4);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth * 3 / 4);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void addGroup(ImageFolder imageFolder) {
        groups.add(imageFolder);
    }

    /**
     * Empties the loader cache and the selection collections but leaves any visible marks as they
     * are; clearSelection is the method that also hides them.
     */
    public void clear() {
        if (null != imageLoader) {
            imageLoader.clearCache();
        }
        if (null != selectedImages) {
            selectedImages.clear();
        }
        if (null != selectedViews) {
            selectedViews.clear();
        }
    }

    /**
     * Returns 0 when the selection list is null.
     */
    public int getSelectedCount() {
        if (selectedImages != null && selectedImages.size() > 0) {
            return selectedImages.size();
        }
        return 0;
    }

    /**
     * Returns the adapter's own list, not a copy, and it is null after deleteSelected until a new
     * selection starts.
     */
    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Deletes the full-size file and the thumbnail file of each selected image, ignoring a failed
     * delete, and then removes the image from its folder whatever the file results were.
     */
    public void deleteSelected() {
        if (selectedImages != null && selectedImages.size() > 0) {
            for (Image img : selectedImages) {
                if (img.getBigImagePath() != null) {
                    File destFile = new File(img.getBigImagePath());
                    if (destFile.exists()) {
                        if (destFile.delete()) {
                            Logger.error("test", img.getBigImagePath() + "deleted");
                        }
                    }
                }
                if (img.getThumbnailsPath() != null) {
                    File destFile = new File(img.getThumbnailsPath());
                    Logger.error("test", img.getThumbnailsPath() + "---" + destFile.exists());
                    if (destFile.exists()) {
                        if (destFile.delete()) {
                            Logger.error("test", img.getBigImagePath() + "deleted");
                        }
                    }
                }
                removeFromGroups(img);
            }
            // clearSelection runs first so that the marks stored in selectedViews are hidden
            // before the list is dropped; toggleSelect later builds a new list.
            clearSelection();
            selectedImages.clear();
            selectedImages = null;
            notifyDataSetChanged();
        }

    }

    /**
     * Lets every folder release its contents and empties groups, then clears the cache and
     * selection, so the list shows nothing until folders are added again.
     */
    public void release() {
        if (null != imageLoader) {
            imageLoader.clearCache();
        }
        if (null != groups) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                groups.get(i).release();
            }
            groups.clear();
        }
        clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Starts with one date row per folder; for example a folder of 7 images adds 7 / 3 = 2
        // full rows plus 1 for the remainder, giving 4 rows together with its date row.
        int ret = 0;
        if (null != groups) {
            ret = groups.size();
            for (int i = 0; i < groups.size(); i++) {
                ImageFolder folder = groups.get(i);
                // A folder whose image list is null still counts its date row and contributes no
                // image rows.
                if (null != folder.getImages()) {
                    int folderRow = folder.getImages().size() / 3;
                    int reminder = folder.getImages().size() % 3;
                    ret = ret + ((reminder > 0) ? (folderRow + 1) : folderRow);
                }
            }
        }
        return ret;
    }

    private void openDetail(View view) {
        // Flattens every folder's images in display order, so the index found for the clicked
        // image is its position across all folders.
        final List<Image> temp = new ArrayList<Image>();
        int pos = -1;
        // The clicked view's tag is the Image bound in getView; empty slots carry a null tag and
        // stop here.
        ImageView child = (ImageView) view;
        Image image = (Image) child.getTag();
        if (null != image) {
            String name = image.getThumbnailsPath();
            Logger.debug(TAG, "selectImage:" + name);
            if (null != name) {
                for (int i = 0; i < groups.size(); i++) {
                    final ArrayList<Image> folderImages = groups.get(i).getImages();
                    for (int index = 0; index < folderImages.size(); index++) {
                        Image img = folderImages.get(index);
                        // Matches on thumbnail path without regard to case; if more than one image
                        // matches, the last one wins.
                        if (name.equalsIgnoreCase(img.getThumbnailsPath())) {
                            pos = temp.size();
                        }
                        temp.add(img);
                    }
                }
                if (pos >= 0) {
                    final int realIndex = pos;
                    // the position and the image list are handed to the detail screen through a
                    // file in app-private storage
                    final Parcel parcel = Parcel.obtain();
                    // The position is written before the list, so whatever reads the file must
                    // read an int first and then the list.
                    parcel.writeInt(realIndex);
                    // writeList stores each element with Parcel.writeValue, so Image must be a
                    // type that method can write.
                    parcel.writeList(temp);
                    final String bundleFile = context.getFilesDir()
                            .getAbsolutePath() + File.separator + "iVMS-5060" + File.separator
                            + "mage";
                    Logger.debug(TAG, "bundleFile:" + bundleFile);
                    new Thread() {
                        @Override
                        public void run() {
                            Intent intent = null;
                            FileOutputStream out = null;
                            // The parcel is marshalled and recycled on this thread and not touched
                            // again afterward.
                            final byte[] data = parcel.marshall();
                            parcel.recycle();
                            Logger.debug(TAG, "bundle data.length:" + data.length);
                            try {
                                File bf = new File(bundleFile);
                                if (null == bf) {
                                    return;
                                }
                                File parentDir = bf.getParentFile();
                                if (null != parentDir && !parentDir.exists()) {
                                    parentDir.mkdirs();
                                }
                                // An existing file is deleted first so that the new bytes fully
                                // replace the previous hand-off.
                                if (bf.exists()) {
                                    if (bf.delete()) {
                                        Logger.info(TAG, "normalImageClick file deleted");
                                    }
                                }
                                out = new FileOutputStream(bf);
                                out.write(data);
                                out.flush();
                                out.close();

                                // The intent carries no extras, so the detail screen depends on
                                // the file written just before it.
                                intent = new Intent(ImageListAdapter.this.context,
                                        ImageDetailActivity.class);
                                ImageListAdapter.this.context.startActivity(intent);
                                Logger.debug(TAG, "goto ImageDetailActivity");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "run: " + e.getMessage());
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * The visibility of the select mark that sits beside the clicked image in the same row is the
     * selection state: GONE means unselected and VISIBLE means selected.
     */
    private void toggleSelect(View view) {
        if (null != view) {
            ImageView bitmapView = null;
            ImageView imageView = ((ImageView) view);
            RelativeLayout layout = (RelativeLayout) imageView.getParent();
            // The image view's id identifies its column, and that column decides which select mark
            // to flip.
            switch (imageView.getId()) {
            case R.id.imageview1:
                bitmapView = (ImageView) layout.findViewById(R.id.itm_select_image1);
                break;
            case R.id.imageview2:
                bitmapView = (ImageView) layout.findViewById(R.id.itm_select_image2);
                break;
            case R.id.imageview3:
                bitmapView = (ImageView) layout.findViewById(R.id.itm_select_image3);
                break;
            default:
                break;
            }
            if (null != bitmapView) {
                if (bitmapView.getVisibility() == View.GONE) {
                    bitmapView.setVisibility(View.VISIBLE);
                    if (selectedImages == null) {
                        selectedImages = new ArrayList<Image>();
                    }
                    selectedImages.add((Image) imageView.getTag());
                    if (selectedViews == null) {
                        selectedViews = new ConcurrentHashMap<String, ImageView>();
                    }
                    // Stores this mark under the image name so that clearSelection and
                    // removeImages can later hide it.
                    selectedViews.put(((Image) imageView.getTag()).getName(), bitmapView);
                } else {
                    bitmapView.setVisibility(View.GONE);
                    if (selectedImages == null) {
                        selectedImages = new ArrayList<Image>();
                    }
                    int index = -1;
                    // Searches by name, not by object identity, and keeps the last matching index.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        Image img = selectedImages.get(i);
                        if (null != img && img.getName().equals(((Image) imageView.getTag()).getName())) {
                            index = i;
                        }
                    }
                    if (index >= 0) {
                        selectedImages.remove(index);
                        selectedViews.remove(((Image) imageView.getTag()).getName());
                    }
                }
                // Runs after both select and deselect, passing the new size of the list.
                if (listener != null) {
                    listener.onCountChanged(selectedImages.size());
                }
            }
        }
    }

    /**
     * Looks only at the first folder whose name equals the image's day, and removes every entry in
     * it whose name matches.
     */
    private void removeFromGroups(Image img) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        for (ImageFolder imgf : groups) {
            if (imgf.getName().equals(img.getDay())) {
                if (imgf.getImages() != null && imgf.getImages().size() > 0) {
                    // Collections.copy requires a destination at least as long as the source, so
                    // the copy is pre-filled with nulls of the right size.
                    List<Image> imgs = new ArrayList<Image>(Arrays.asList(new Image[imgf.getImages()
                            .size()]));
                    // The loop reads from this snapshot while it removes entries from the folder's
                    // live list.
                    Collections.copy(imgs, imgf.getImages());
                    for (int i = 0; i < imgs.size(); i++) {
                        Image item = imgs.get(i);
                        if (item != null && item.getName().equals(img.getName())) {
                            imgf.getImages().remove(i);
                            if (imgf.getImages().size() == 0) {
                                // An emptied folder is dropped, taking its date row with it; the
                                // break below ends the for-each over groups straight afterward, so
                                // the iterator never advances past this removal.
                                groups.remove(imgf);
                            }
                        }
                    }

                }
                break;
            }
        }
    }

    /**
     * Removes the given images from the selection by name, reports the new count, and hides and
     * forgets their marks.
     */
    public void removeImages(List<Image> pListItemImages) {
        if (null != pListItemImages && null != selectedImages) {
            for (Image image : pListItemImages) {
                if (null != image) {
                    for (Image selectedImage : selectedImages) {
                        if (null != selectedImage
                                && selectedImage.getName().equals(image.getName())) {
                            // The break after removal is needed because changing selectedImages
                            // while the for-each is still iterating over it would throw
                            // ConcurrentModificationException.
                            selectedImages.remove(selectedImage);
                            break;
                        }
                    }
                }
            }
        }
        if (listener != null) {
            if (selectedImages != null) {
                listener.onCountChanged(selectedImages.size());
            } else {
                // A null selection is reported as a count of 0.
                listener.onCountChanged(0);
            }
        }
        if (pListItemImages != null && pListItemImages.size() > 0 && selectedViews != null
                && selectedViews.size() > 0) {
            for (Image image : pListItemImages) {
                if (image != null && selectedViews.containsKey(image.getName())) {
                    ImageView v = selectedViews.get(image.getName());
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                    selectedViews.remove(image.getName());
                }
            }
            // Redraws only when at least one mark was tracked; if none were, the list is not
            // redrawn.
            refresh();
        }
    }

    /**
     * Hides every mark tracked in selectedViews and then empties both collections, so nothing
     * stays marked on screen.
     */
    public void clearSelection() {
        if (selectedImages != null) {
            selectedImages.clear();
        }
        if (selectedViews != null && selectedViews.size() > 0) {
            Collection<ImageView> ivs = selectedViews.values();
            for (ImageView iv : ivs) {
                if (iv != null) {
                    iv.setVisibility(View.GONE);
                } else {
                    Logger.error("ImageTest", "image is null");
                }
            }
            selectedViews.clear();
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Logger.debug(TAG, "getView postion:" + position + ", mList.size:" + groups.size());
        ImageFolder imageFolder = null;
        int curPosition = 0;
        int imageIndex = -1;
        // every folder takes a date row followed by rows of three images
        for (int i = 0; i < groups.size(); i++) {
            final ImageFolder folder = groups.get(i);
            imageFolder = folder;
            ++curPosition;
            // A match here means the position is this folder's date row, so imageIndex stays -1.
            if (curPosition == position + 1) {
                break;
            }
            if (folder != null && folder.getImages() != null) {
                final int imageCount = folder.getImages().size();
                final int folderSize = imageCount / 3;
                final int folderItems = (imageCount % 3 > 0) ? (folderSize + 1) : folderSize;
                // True when the position falls within this folder's image rows; the row's offset
                // after the date row, times three, is the index of its first image.
                if (curPosition + folderItems >= (position + 1)) {
                    imageIndex = (position + 1 - curPosition - 1) * 3;
                    break;
                } else {
                    curPosition += folderItems;
                }
            }
        }
        if (null != imageFolder) {
            Logger.debug(TAG, "getView,item.mName:" + imageFolder.getName() + ", imageIndex:"
                    + imageIndex);
        }
        ImageViewHolder holder;
        // A recycled view can be reused directly because getItemViewType applies the same position
        // walk, so the view handed back always comes from the matching layout.
        if (v == null || v.getTag() == null) {
            holder = new ImageViewHolder();
            if (imageIndex >= 0) {
                v = LayoutInflater.from(context).inflate(R.layout.images_manager_item, parent, false);
                holder.image1 = (ImageView) v.findViewById(R.id.imageview1);
                holder.image2 = (ImageView) v.findViewById(R.id.imageview2);
                holder.image3 = (ImageView) v.findViewById(R.id.imageview3);
                // Every image row shares the same three LayoutParams, which is how every cell gets
                // the size computed in the constructor.
                holder.image1.setLayoutParams(leftParams);
                holder.image2.setLayoutParams(centerParams);
                holder.image3.setLayoutParams(rightParams);
                holder.selectMark1 = (ImageView) v.findViewById(R.id.itm_select_image1);
                holder.selectMark2 = (ImageView) v.findViewById(R.id.itm_select_image2);
                holder.selectMark3 = (ImageView) v.findViewById(R.id.itm_select_image3);
                holder.videoMark1 = (ImageView) v.findViewById(R.id.img_video1);
                holder.videoMark2 = (ImageView) v.findViewById(R.id.img_video2);
                holder.videoMark3 = (ImageView) v.findViewById(R.id.img_video3);
                holder.videoMark1.setLayoutParams(leftParams);
                holder.videoMark2.setLayoutParams(centerParams);
                holder.videoMark3.setLayoutParams(rightParams);
                holder.selectMark1.setLayoutParams(leftParams);
                holder.selectMark2.setLayoutParams(centerParams);
                holder.selectMark3.setLayoutParams(rightParams);
                holder.image1.setOnClickListener(clickListener);
                holder.image2.setOnClickListener(clickListener);
                holder.image3.setOnClickListener(clickListener);

            } else {
                v = LayoutInflater.from(context).inflate(R.layout.images_manager_dateitem, parent, false);
                holder.dateText = (TextView) v.findViewById(R.id.day);
            }
            v.setTag(holder);
        } else {
            holder = (ImageViewHolder) v.getTag();
        }
        // An image row reads up to three consecutive images from the folder, and a slot past the
        // end of the list stays empty.
        if (imageFolder != null && imageIndex >= 0) {
            Image image1 = null;
            Image image2 = null;
            Image image3 = null;
            final int lsize = imageFolder.getImages().size();
            Logger.debug(TAG, "listSize:" + lsize);
            if (lsize > imageIndex) {
                image1 = imageFolder.getImages().get(imageIndex);
            }
            if (lsize > imageIndex + 1) {
                image2 = imageFolder.getImages().get(imageIndex + 1);
            }
            if (lsize > imageIndex + 2) {
                image3 = imageFolder.getImages().get(imageIndex + 2);
            }
            if (null != image1) {
                // type 3 shows the video mark
                if (image1.getType() == 3) {
                    holder.videoMark1.setVisibility(View.VISIBLE);
                } else {
                    holder.videoMark1.setVisibility(View.GONE);
                }
                // If this image is selected, the map entry is switched to the mark in this row,
                // because a recycled row may not be the one that was on screen when the image was
                // selected.
                if (null != selectedViews) {
                    if (selectedViews.containsKey(image1.getName())) {
                        holder.selectMark1.setVisibility(View.VISIBLE);
                        selectedViews.replace(image1.getName(), holder.selectMark1);
                    } else {
                        holder.selectMark1.setVisibility(View.GONE);
                    }
                } else {
                    holder.selectMark1.setVisibility(View.GONE);
                }
                // The tag links the view to its Image for the click handlers and for the check in
                // loadCallback.
                holder.image1.setTag(image1);
                // A null result means the bitmap is not ready yet: the placeholder is shown now
                // and loadCallback fills in the real bitmap later.
                final Bitmap bmp1 = imageLoader.loadImage(image1, holder.image1, loadCallback);
                if (null == bmp1) {
                    holder.image1.setImageResource(R.drawable.images_cache_bg);
                } else {
                    holder.image1.setImageBitmap(bmp1);
                }
                holder.image1.setVisibility(View.VISIBLE);
            } else {
                holder.videoMark1.setVisibility(View.GONE);
                holder.selectMark1.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the other columns in their places; the null tag
                // and null bitmap stop a recycled view from showing the image it held before.
                holder.image1.setVisibility(View.INVISIBLE);
                holder.image1.setTag(null);
                holder.image1.setImageBitmap(null);
            }
            if (null != image2) {
                // The second column is bound in the same way as the first, using the centre views.
                if (image2.getType() == 3) {
                    holder.videoMark2.setVisibility(View.VISIBLE);
                } else {
                    holder.videoMark2.setVisibility(View.GONE);
                }
                if (null != selectedViews) {
                    if (selectedViews.containsKey(image2.getName())) {
                        holder.selectMark2.setVisibility(View.VISIBLE);
                        selectedViews.replace(image2.getName(), holder.selectMark2);
                    } else {
                        holder.selectMark2.setVisibility(View.GONE);
                    }
                } else {
                    holder.selectMark2.setVisibility(View.GONE);
                }
                holder.image2.setTag(image2);
                final Bitmap bmp2 = imageLoader.loadImage(image2, holder.image2, loadCallback);
                if (null == bmp2) {
                    holder.image2.setImageResource(R.drawable.images_cache_bg);
                } else {
                    holder.image2.setImageBitmap(bmp2);
                }
                holder.image2.setVisibility(View.VISIBLE);
            } else {
                holder.videoMark2.setVisibility(View.GONE);
                holder.selectMark2.setVisibility(View.GONE);
                holder.image2.setVisibility(View.INVISIBLE);
                holder.image2.setTag(null);
                holder.image2.setImageBitmap(null);
            }
            if (null != image3) {
                // The third column is bound in the same way as the first, using the right-hand
                // views.
                if (image3.getType() == 3) {
                    holder.videoMark3.setVisibility(View.VISIBLE);
                } else {
                    holder.videoMark3.setVisibility(View.GONE);
                }
                if (null != selectedViews) {
                    if (selectedViews.containsKey(image3.getName())) {
                        holder.selectMark3.setVisibility(View.VISIBLE);
                        selectedViews.replace(image3.getName(), holder.selectMark3);
                    } else {
                        holder.selectMark3.setVisibility(View.GONE);
                    }
                } else {
                    holder.selectMark3.setVisibility(View.GONE);
                }
                holder.image3.setTag(image3);
                final Bitmap bmp3 = imageLoader.loadImage(image3, holder.image3, loadCallback);
                if (null == bmp3) {
                    holder.image3.setImageResource(R.drawable.images_cache_bg);
                } else {
                    holder.image3.setImageBitmap(bmp3);
                }
                holder.image3.setVisibility(View.VISIBLE);
            } else {
                holder.videoMark3.setVisibility(View.GONE);
                holder.selectMark3.setVisibility(View.GONE);
                holder.image3.setVisibility(View.INVISIBLE);
                holder.image3.setTag(null);
                holder.image3.setImageBitmap(null);
            }
        } else if (null != imageFolder) {
            // A date row shows the folder name as its header.
            holder.dateText.setText(imageFolder.getName());
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        int result = -1;
        int curPosition = 0;
        for (int i = 0; i < groups.size(); i++) {
            final ImageFolder folder = groups.get(i);
            ++curPosition;
            if (curPosition == position + 1) {
                break;
            }
            if (folder.getImages() != null) {
                final int imageCount = folder.getImages().size();
                final int folderSize = imageCount / 3;
                final int folderItems = (imageCount % 3 > 0) ? (folderSize + 1) : folderSize;
                if (curPosition + folderItems >= (position + 1)) {
                    result = (position + 1 - curPosition - 1) * 3;
                    break;
                }
                curPosition += folderItems;
            }
        }
        return result >= 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int arg0) {
        Logger.debug(TAG, "getItem arg0:" + arg0);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Reads mode at click time, so a mode change takes effect on the very next click without the
     * rows being rebound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.error("ImageManagerTest", "Imageview onclick");
            if (mode == MODE_NORMAL) {
                openDetail(view);
            } else if (mode == MODE_SELECT) {
                toggleSelect(view);
            } else if (mode == MODE_MULTI_SELECT) {
                toggleSelect(view);
            }
        }
    };

    /**
     * Posts the result through handler, which was created on the constructor's thread, so the
     * bitmap is set on that thread.
     */
    private AsyncImageLoader2.OnImageLoadedListener loadCallback = new AsyncImageLoader2.OnImageLoadedListener() {

        @Override
        public void onImageLoaded(final Image image, final Bitmap bitmap, final ImageView imageView) {
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != imageView) {
                            // Only VISIBLE views are updated; empty slots are INVISIBLE and carry
                            // a null tag, so this check is what keeps the tag read below from
                            // meeting null.
                            if (View.VISIBLE == imageView.getVisibility()) {
                                // Compares names because the view may have been recycled for a
                                // different image while the load was running, and a late bitmap
                                // must not overwrite it.
                                if (((Image) imageView.getTag()).getName().equals(image.getName())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
            }

        }
    };
}

/*
 * Holds the selected photos for the two-slot report form and checks the form's input before
 * submission. The activity reads the count and list from here to draw the slots, and changes them
 * through setPhotos, removePhoto and clearPhotos. The validators return an empty string when the
 * input passes, or else one message.
 */
package com.hikvision.gis.uploadFire.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.gis.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName UploadFireHelper
 * @Description 火情上报的图片管理与输入校验
 */

public class UploadFireHelper {

    /**
     * At most two entries in practice; setPhotos can set it to null, which getPhotoCount and
     * getPhotoPaths treat as empty.
     */
    private List<LocalMedia> photoList;

    public UploadFireHelper() {
        photoList = new ArrayList<>();
    }

    /**
     * Returns "" when valid. The description check runs last, so when both fail its message is
     * returned rather than the location one.
     */
    public String getAddressError(EditText contentView, LatLng ll) {
        String errorMsg = "";
        if (ll == null) {
            errorMsg = "获取定位信息失败";
        }
        if (TextUtils.isEmpty(contentView.getText().toString().trim())) {
            errorMsg = "火情描述信息为空，请输入火情描述信息";
        }
        return errorMsg;
    }

    /**
     * Loads a path or a drawable id into the view with center cropping.
     */
    public void loadImage(Context context, Object model, ImageView imageView) {
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions().centerCrop())
                .load(model)
                .into(imageView);
    }

    /**
     * A pick of exactly one photo is appended, and any other result replaces the list. For
     * example, holding one photo and picking one more gives two, while picking two replaces what
     * was held.
     */
    public void setPhotos(List<LocalMedia> newPhotos) {
        if (newPhotos == null || newPhotos.size() != 1) {
            photoList = newPhotos;
        } else {
            if (photoList == null) {
                photoList = new ArrayList<>();
            }
            photoList.addAll(newPhotos);
        }
    }

    /**
     * Returns a new list of paths in photo order, empty when no photos are held.
     */
    public List<String> getPhotoPaths() {
        List<String> photoPaths = new ArrayList<>();
        if (photoList != null) {
            int imageCount = photoList.size();
            for (int i = 0; i < imageCount; i++) {
                photoPaths.add(photoList.get(i).getPath());
            }
        }
        return photoPaths;
    }

    public int getPhotoCount() {
        return photoList == null || photoList.size() == 0 ?
                0 : photoList.size();
    }

    /**
     * Each check keeps the message it was given unless its field is empty, so the detail-address
     * hint wins over the city hint when both fields are empty.
     */
    public String getAddressValidation(TextView provinceCityTextView, TextView detailedAddressEditView) {
        String errorMsg = "";
        errorMsg = getTextOrHint(provinceCityTextView, "请选择城市", errorMsg);
        errorMsg = getTextOrHint(detailedAddressEditView, "请输入详细地址", errorMsg);
        return errorMsg;
    }

    /**
     * Returns hintText for a null or blank view, otherwise returns contentText unchanged.
     */
    public String getTextOrHint(TextView textView, String hintText, String contentText) {
        return textView == null || (TextUtils.isEmpty(textView.getText().toString().trim())) ? hintText : contentText;
    }

    /**
     * Deleting slot 1 keeps only the second photo (index 1 to 2), and deleting slot 2 keeps only
     * the first (index 0 to 1). A single photo is cleared whichever icon was tapped.
     */
    public void removePhoto(int viewId) {
        int from = 0;
        int to = 1;
        if (viewId == R.id.upload_fire_delete_1_iv) {
            from = 1;
            to = 2;
        }

        if (photoList.size() == 1) {
            photoList.clear();
        } else {
            // Copies the sublist so the kept photo does not stay a view backed by the old list.
            photoList = new ArrayList<>(photoList.subList(from, to));
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<LocalMedia> getPhotos() {
        return photoList;
    }

    public void clearPhotos() {
        if (photoList != null) {
            photoList.clear();
        }
    }
}

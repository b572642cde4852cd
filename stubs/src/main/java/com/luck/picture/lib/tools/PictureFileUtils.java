// Small working replacement for PictureSelector's PictureFileUtils (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * Creates a new empty file named after the time for a camera picture, or a video when type is
     * PictureMimeType's video kind (2), in outputCameraPath or, when that is empty, the app's pictures or movies folder.
     * The format is the file's ending, e.g. ".mp4".
     */
    public static File createCameraFile(Context context, int type, String outputCameraPath, String format) {
        boolean video = type == PictureMimeType.VIDEO;
        File dir = TextUtils.isEmpty(outputCameraPath) ? context.getExternalFilesDir(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) : new File(outputCameraPath);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String name = (video ? "VID_" : "IMG_") + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, name + format);
        try {
            for (int i = 1; !file.createNewFile(); i++) {
                file = new File(dir, name + "_" + i + format);
            }
        } catch (IOException e) {
            // The caller writes the file itself; an unwritable folder shows there.
        }
        return file;
    }
}

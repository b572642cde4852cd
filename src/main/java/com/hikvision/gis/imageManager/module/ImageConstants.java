/*
 * Holds shared preference keys, file extensions, request codes and numeric limits for the image
 * module, with no behavior of its own.
 */
package com.hikvision.gis.imageManager.module;

public class ImageConstants {
    public static final String SCREEN_WIDTH_KEY = "screenWidth";
    public static final String SCREEN_HEIGHT_KEY = "screenHeight";
    public static final String SCREEN_DENSITY_KEY = "screenDensity";
    public static final String SCREEN_TYPE_KEY = "screenType";
    public static final String SHARED_PREFERENCES_NAME_KEY = "sharePreferencesName";
    public static final String JPG_EXTENSION = ".jpg";
    public static final String JPEG_EXTENSION = ".jpeg";
    public static final String MP4_EXTENSION = ".mp4";
    /**
     * Equals the three-quarter height-to-width ratio that getThumbBitmapFromFile computes inline
     * with integer arithmetic.
     */
    public static final float THUMBNAIL_RATIO = 0.75f;
    /**
     * The product 268435456 fits in an int, so the int multiplication does not overflow before it
     * is widened to long.
     */
    public static final long MAX_CACHE_BYTES = 256 * 1024 * 1024;
    public static final int DEFAULT_SELECT_MODE = 1;
    public static final String SELECT_INDEX_KEY = "SELECTINDEX";
    public static final String FILE_LIST_KEY = "FILELIST";
    public static final int MAX_SELECT_COUNT = 3;
    /**
     * These match Image.TYPE_ONE and Image.TYPE_TWO, and no type-three counterpart is defined
     * here.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String UPLOAD_LIST_KEY = "uploadList";
    public static final String REMOVE_UPLOAD_LIST_KEY = "RemoveUploadList";
    public static final int REQUEST_LOAD_IMAGE = 50;
    public static final int REQUEST_UPLOAD_IMAGE = 51;
    public static final int REQUEST_DELETE_IMAGE = 52;
    public static final int REQUEST_PREVIEW_IMAGE = 53;
    public static final int REQUEST_SHARE_IMAGE = 54;
    public static final int MAX_FILE_COUNT = 1000;

}

/*
 * Shared string keys: view tags that mark an image's loading state, and the intent extra names
 * that carry the image list and start position.
 */
package com.hikvision.gis.base.config;

/**
 * 常量: 图片加载状态(图片View的tag)和图片详情页的intent参数名
 */
public class Constants {
    public static final String LOADING_IMAGE_KEY = "loading";
    public static final String SUCCESS_TEXT = "success";
    public static final String FAILURE_TEXT = "failure";
    /** ImageDetailsActivity读取的图片地址列表与起始位置 */
    public static final String IMAGE_URLS_KEY = "imageUrls";
    public static final String IMAGE_POSITION_KEY = "image_position";
}

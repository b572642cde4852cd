/*
 * Mutable holder for a path, a type, a title, a subtitle and a count, set and read through plain
 * accessors.
 */
package com.hikvision.gis.imageManager.module;

/**
 * 图片加载参数
 */

public class ImageLoadParams {

    private String path;           //图片路径
    private int type;               //类型
    private String title;           //标题
    private String subtitle;        //副标题
    private int count;              //数量

    public static final int MODE_NONE = 0x00;
    public static final int MODE_READY = 0x01;

    /**
     * Starts with empty strings rather than null, a count of 0 and the type MODE_NONE (0).
     * MODE_READY is 1, and setType accepts any int.
     */
    public ImageLoadParams() {
        this.path = "";
        this.type = MODE_NONE;
        this.title = "";
        this.subtitle = "";
        this.count = 0;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }
}

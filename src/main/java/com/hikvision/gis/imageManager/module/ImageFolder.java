/*
 * Holds a folder name together with the list of Image entries it groups; the constructor keeps the
 * given list itself rather than a copy.
 */
package com.hikvision.gis.imageManager.module;

import java.util.ArrayList;

/**
 * 图片文件夹信息
 */

public class ImageFolder {
    public static final int TYPE_DIR = 3;
    private String name;                    //图片文件夹名称
    private ArrayList<Image> images;        //图片数组

    public ImageFolder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return this.images;
    }

    /**
     * Empties that same list, so any other holder of it also sees it empty, then sets both fields
     * to null so both getters return null.
     */
    public void release(){
        if (this.images != null){
            images.clear();
            images = null;
        }
        name = null;
    }

    public void setName(String name) {
        this.name = name;
    }
}

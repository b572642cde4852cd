/*
 * Declares callbacks that deliver a folder's file names, either as one list or item by item with
 * errors.
 */
package com.hikvision.gis.e.api;

import java.util.List;

/**
 * 描述:文件夹下文件列表
 * <p/>
 */
public interface FileListCallback {
    void onListLoaded(List<String> fileNames);

    public interface FileItemCallback {
        void onItem(String fileName);

        void onItemError(String errorMessage);
    }
}

package com.hikvision.gis.uploadFire.callback;

/**
 * 数据结果回调
 * @param <O> 数据类型
 */
public interface DataCallback<O> {
    void onSuccess(O data);

    void onFailure(String msg);
}

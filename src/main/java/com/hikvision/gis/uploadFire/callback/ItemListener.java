package com.hikvision.gis.uploadFire.callback;

/**
 * 某类型单个数据返回结果回调
 * @param <O> 数据类型
 */
public interface ItemListener<O> {

    void onSuccess(O data);

    void onFailure(String msg);
}

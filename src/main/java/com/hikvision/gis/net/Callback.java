package com.hikvision.gis.net;

public interface Callback<T> {
    void onSuccess(T result);
    void onFailure(String errorMsg);
}

package com.iflytek.cloud;

/** Stand-in for iFlytek's InitListener: code 0 means the engine is ready. */
public interface InitListener {
    void onInit(int code);
}

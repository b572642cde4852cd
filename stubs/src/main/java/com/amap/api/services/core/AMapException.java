package com.amap.api.services.core;

/** Stand-in for Gaode's search AMapException: 1000 is the success code of the search services. */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}

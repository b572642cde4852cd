package com.hikvision.gis.fireMsg.api;

import b.a.y;

public interface GenericQueryApi<T> {
    /**
     * clz carries T at run time, since Java erases generic parameters.
     */
    y queryTyped(String url, String params, String body, String token, Class<T> clz);
}

package com.hikvision.gis.fireMsg.api;

import b.a.y;

public interface TypedQuery<T> {
    /**
     * type carries T at run time, since generic parameters are erased.
     */
    y queryByType(String host, String gis, String dispatch, String token, Class<T> type);
}

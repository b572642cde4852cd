package com.hikvision.gis.fireMsg.api;

import b.a.y;

public interface SimpleQuery {
    /**
     * Takes no token parameter, unlike most query interfaces in this package.
     */
    y querySimple(String url, String params, String body);
}

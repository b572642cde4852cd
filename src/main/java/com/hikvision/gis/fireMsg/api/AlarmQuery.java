package com.hikvision.gis.fireMsg.api;

import b.a.y;

public interface AlarmQuery {
    /**
     * Unlike the callback-based interfaces here, the result comes back as the return value.
     */
    y queryAlarm(String url, String id, String tag, String token);
}

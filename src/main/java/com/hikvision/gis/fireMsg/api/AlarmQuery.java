/*
 * Queries alarms by url, id, tag and token, and returns a raw Observable.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface AlarmQuery {
    Observable queryAlarm(String url, String id, String tag, String token);
}

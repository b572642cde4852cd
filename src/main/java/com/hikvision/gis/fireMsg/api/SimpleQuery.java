/*
 * Queries a url with params and body but no token, and returns a raw Observable.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface SimpleQuery {
    Observable querySimple(String url, String params, String body);
}

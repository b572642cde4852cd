/*
 * Queries a url with params, body and token, typed by the given class.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface GenericQueryApi<T> {
    Observable queryTyped(String url, String params, String body, String token, Class<T> clz);
}

/*
 * Queries by host, gis, dispatch and token, and returns a raw Observable typed by the given class.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface TypedQuery<T> {
    Observable queryByType(String host, String gis, String dispatch, String token, Class<T> type);
}

/*
 * Runs a query that takes two urls, a dispatch flag and the result class, and returns a raw
 * Observable.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface FlaggedTypedQuery<T> {
    Observable queryFlagged(String url, String param1, String id, String token, String url2, String param3, boolean dispatchFlag, Class<T> type);
}

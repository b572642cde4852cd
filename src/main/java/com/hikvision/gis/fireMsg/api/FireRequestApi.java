/*
 * Queries alarms either whole with a token, or by page with the page number and size given as
 * strings; both methods return raw Observables.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observable;

public interface FireRequestApi {

    Observable queryAlarms(String url, String key, String order, String token);

    Observable queryAlarmsPage(String baseUrl, String key, String order, String pageNum, String pageSize);
    
    interface FireRequestCallback<O>{
        void onSuccess(O remote);
        void onError(String err);
    }

}

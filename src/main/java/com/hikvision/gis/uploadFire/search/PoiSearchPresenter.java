/*
 * Connects the search screen to a PoiSearcher. search forwards the query to model.save, and the
 * searcher reports back through onSuccess or onFailure, which hand the points or a message to the
 * view. release nulls both references: later callbacks are then dropped, and search must not be
 * called again because model would be null.
 */
package com.hikvision.gis.uploadFire.search;

import android.content.Context;

import com.amap.api.services.poisearch.PoiResult;
import com.hikvision.gis.uploadFire.callback.ReportSaver;
import com.hikvision.gis.uploadFire.callback.ValueListener;
import com.hikvision.gis.uploadFire.map.PoiSearcher;
import com.hikvision.gis.uploadFire.contract.LocalDataView;
import com.hikvision.gis.uploadFire.view.DataView;

public class PoiSearchPresenter implements ValueListener<PoiResult>, LocalDataView {

    private      ReportSaver         model;
    private DataView view;

    public PoiSearchPresenter(DataView view) {
        // The searcher receives this presenter, which is how the results get back to onSuccess and
        // onFailure.
        this.model = new PoiSearcher(this);
        this.view = view;
    }

    @Override
    public void search(Context context, String key, String city, String page) {
        model.save(context, key, city, page);
    }

    @Override
    public void release() {
        // Dropping view means a search still in flight after release reaches nobody.
        model = null;
        view = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(PoiResult result) {
        if (view != null) {
            // A missing result or a missing or empty list is reported through onError, never as
            // an empty result.
            if (result == null || result.getPois() == null || result.getPois().size() == 0) {
                view.onError("不支持搜索类型");
            } else
                view.onResult(result.getPois());
        }
    }

    @Override
    public void onFailure(String exception) {
        if (view != null)
            view.onError(exception);
    }
}

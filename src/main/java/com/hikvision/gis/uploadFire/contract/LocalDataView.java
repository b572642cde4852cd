package com.hikvision.gis.uploadFire.contract;

import android.content.Context;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface LocalDataView extends Releasable {
    /**
     * Starts a place search for the typed key; release comes from Releasable.
     */
    void search(Context context, String key, String city, String page);
}

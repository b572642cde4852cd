package com.hikvision.gis.uploadFire.contract;

import android.content.Context;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface LocalDataView extends Releasable {
    /**
     * Receives the login user name, password and access token; release comes from Releasable.
     */
    void init(Context context, String userName, String password, String accessToken);
}

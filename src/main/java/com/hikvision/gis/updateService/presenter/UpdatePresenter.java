/*
 * Starts an update check for a context; releasable to drop pending work.
 */
package com.hikvision.gis.updateService.presenter;

import android.content.Context;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface UpdatePresenter extends Releasable {
    void checkUpdate(Context context);
}

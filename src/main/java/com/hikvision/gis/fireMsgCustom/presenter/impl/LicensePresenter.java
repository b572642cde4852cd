/*
 * Checks for unprocessed alarms for an alarm source id and path through FireLicenseService and
 * forwards the FireLicenseResult or error message unchanged to the LicenseCallback. No loading or
 * thread switching is done here.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.domain.FireLicenseResult;
import com.hikvision.gis.fireMsgCustom.a.FireLicenseService;
import com.hikvision.gis.fireMsgCustom.a.a.FireLicenseServiceImpl;
import com.hikvision.gis.fireMsgCustom.view.VideoUrlView;
import com.hikvision.gis.fireMsgCustom.callback.LicenseCallback;

public class LicensePresenter implements VideoUrlView {
    FireLicenseService model;
    LicenseCallback view;

    public LicensePresenter(LicenseCallback view) {
        model = new FireLicenseServiceImpl();
        this.view = view;
    }

    /**
     * Empty, so results still reach the view after release.
     */
    @Override
    public void release() {

    }


    @Override
    public void onVideoUrlChanged(String alarmSrcId, String path) {
        model.checkUnprocessAlarm(alarmSrcId, path, new FireLicenseService.LicenseListener() {
            @Override
            public void onSuccess(FireLicenseResult fireLicenseResult) {
                view.onSuccess(fireLicenseResult);
            }

            @Override
            public void onFailure(String s) {
                view.onFail(s);
            }
        });
    }
}

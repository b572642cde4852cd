package com.hikvision.gis.fireMsgCustom.callback;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;

/**
 * Extends LoadingController, which provides the show and dismiss calls used by the sign
 * presenter.
 */
public interface AlarmSignCallback extends LoadingController {
    void onSuccess(FireAlarmSignResult result);

    void onFail(String error);
}

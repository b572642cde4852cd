/*
 * Combines loading control, the sign outcome methods from FireAlarmSignService.SignListener and
 * delivery of the alarm-type list. In HandlePresenter, onAlarmTypesFail also receives upload
 * failures from handle submission.
 */
package com.hikvision.gis.fireMsgCustom.callback;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsgCustom.a.FireAlarmSignService;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;

public interface HandleCallback<O> extends LoadingController , FireAlarmSignService.SignListener {
    /**
     * 告警类型列表
     * @param result
     */
    void onAlarmTypes(FireHandleAlarmTypeResult result);
    void onAlarmTypesFail(String errMsg);
}

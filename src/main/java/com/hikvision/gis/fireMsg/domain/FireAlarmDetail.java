/*
 * Pairs one FireMessageResult.FireResult, whose result code and message
 * FireActivityLauncher.isSuccess and getResultMessage read, with a list of CameraDetailInfo rows;
 * both stay null until set and are stored as given.
 */
package com.hikvision.gis.fireMsg.domain;

import com.hikvision.gis.domain.FireMessageResult;

import java.util.List;

/**
 * Description:告警信息详情
 */
public class FireAlarmDetail {

    private FireMessageResult.FireResult result;

    private List<CameraDetailInfo> row;

    public FireMessageResult.FireResult getResult() {
        return result;
    }

    public void setResult(FireMessageResult.FireResult result) {
        this.result = result;
    }

    public List<CameraDetailInfo> getRow() {
        return row;
    }

    public void setRow(List<CameraDetailInfo> row) {
        this.row = row;
    }

}

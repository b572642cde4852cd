/*
 * Wraps the result element of a fire report reply; its result_code and message are read through
 * getResult.
 */
package com.hikvision.gis.domain;

/**
 * Reply of createAlarm, the fire report.
 */
public class UploadFireResult {
    private OperationResult.Operation result;

    public OperationResult.Operation getResult() {
        return result;
    }

    public void setResult(OperationResult.Operation result) {
        this.result = result;
    }
}

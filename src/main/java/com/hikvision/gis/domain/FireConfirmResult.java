/*
 * Wraps the result element of a confirm reply; its result_code and message are read through
 * getResult.
 */
package com.hikvision.gis.domain;

/**
 * Reply of confirmAlarms and dealRepeatALarm.
 */
public class FireConfirmResult {
    private OperationResult.Operation result;

    public OperationResult.Operation getResult() {
        return result;
    }

    public void setResult(OperationResult.Operation result) {
        this.result = result;
    }
}

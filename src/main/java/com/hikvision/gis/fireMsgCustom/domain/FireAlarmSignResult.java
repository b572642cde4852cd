/*
 * Holds the one Operation object the reply carries; result stays null until parsing or the setter
 * fills it.
 */
package com.hikvision.gis.fireMsgCustom.domain;

import com.hikvision.gis.domain.OperationResult;

/**
 * Reply of alarmSign and alarmHandle.
 */
public class FireAlarmSignResult {
	private OperationResult.Operation result;

	public OperationResult.Operation getResult() {
		return result;
	}

	public void setResult(OperationResult.Operation result) {
		this.result = result;
	}
}

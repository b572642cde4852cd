package com.mobile.exception;

/**
 * Stand-in (player SDK): an error of the device network service under the media player, with the code the callers show.
 */
public class DNetSDKException extends Exception {
	private final int errorCode;

	public DNetSDKException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

package com.mobile.exception;

/**
 * Stand-in (player SDK): an error of the platform stream service (RTSP) under the media player, with the code the callers show.
 */
public class PNetSDKException extends Exception {
	private final int errorCode;

	public PNetSDKException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

package com.mobile.exception;

/**
 * Stand-in (player SDK): an error of the decoding library under the media player, with the code the callers show.
 */
public class PlayerException extends Exception {
	private final int errorCode;

	public PlayerException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

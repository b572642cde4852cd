package com.mobile.exception;

/**
 * Stand-in (player SDK): an error of the media player layer (state, files, captures, recordings), with the code the callers show.
 */
public class MediaPlayerException extends Exception {
	private final int errorCode;

	public MediaPlayerException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

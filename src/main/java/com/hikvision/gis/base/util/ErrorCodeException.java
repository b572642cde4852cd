/*
 * Checked exception that carries an integer error code with its message; code starts as CODE_NONE
 * and the constructor overwrites it with the value passed in.
 */
package com.hikvision.gis.base.util;

public class ErrorCodeException extends Exception {

    public static final int CODE_NONE = 0;

    public static final int CODE_ERROR = 123;

    private static final long serialVersionUID = 1L;

    private int code = CODE_NONE;

    public ErrorCodeException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}

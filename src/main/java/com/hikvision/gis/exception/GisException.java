/*
 * Checked exception that carries only a message.
 */
package com.hikvision.gis.exception;

public class GisException extends Exception {
    public GisException(String message) {
        super(message);
    }
}

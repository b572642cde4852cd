/*
 * Receives per-command results: a status with an error code, optionally with a message, or typed
 * data.
 */
package com.hikvision.gis.live.control2;

public interface CommandCallback {
    void onStatus(int status, int cmdId, int errCode);

    void onStatusWithMessage(int status, int cmdId, int errCode, String info);

    void onData(int cmdId, int dataType, Object data);
}

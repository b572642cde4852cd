/*
 * Callback contract that delivers the loaded list of lines, or reports an error with a retry value
 * and a message.
 */
package com.hikvision.gis.login.callback;

import com.hikvision.vmsnetsdk.LineInfo;

import java.util.List;

public interface LoginCallback {
    void onLinesLoaded(List<LineInfo> lines);

    void onError(int retry, String msg);

}

/*
 * Callback contract that takes a server string and its ServInfo and returns a boolean.
 */
package com.hikvision.gis.login.control;

import com.hikvision.vmsnetsdk.ServInfo;

public interface LoginCallback {

    boolean onResult(String server, ServInfo sServiceInfo);

}

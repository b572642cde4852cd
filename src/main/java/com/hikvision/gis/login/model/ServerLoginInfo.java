/*
 * Extends the login holder with the SDK's server info object and an integer port. The port
 * defaults to 0 until setPort is called.
 */
package com.hikvision.gis.login.model;

import com.hikvision.vmsnetsdk.ServInfo;

public class ServerLoginInfo extends LoginInfo {

    private ServInfo servInfo;

    private int port;

    public ServInfo getServInfo() {
        return servInfo;
    }

    public void setServInfo(ServInfo servInfo) {
        this.servInfo = servInfo;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

}

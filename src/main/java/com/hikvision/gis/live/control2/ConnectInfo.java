/*
 * Public mutable fields holding a host, port, user name and password.
 */
package com.hikvision.gis.live.control2;

public class ConnectInfo {
    public String host;
    public String user;
    public String pass;
    public int port;
}

package com.hikvision.gis.util;

import java.io.IOException;

public class TcpConnection extends org.ksoap2.transport.HttpTransportSE {

    private String host;
    private int port;

    /**
     * getServiceConnection() returns a new ServiceConnectionSE built from the URL and timeout given here.
     */
    public TcpConnection(String name, int port) {
        super(name, port);
        this.host = name;
        this.port = port;
    }

    @Override
    protected org.ksoap2.transport.ServiceConnection getServiceConnection() throws IOException {
        return new org.ksoap2.transport.ServiceConnectionSE(host, port);
    }
}

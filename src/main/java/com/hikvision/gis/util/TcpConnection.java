package com.hikvision.gis.util;

import java.io.IOException;

public class TcpConnection extends org.b.b.c_2 {

    private String host;
    private int port;

    /**
     * a() returns a new org.b.b.i built from the name and port given here.
     */
    public TcpConnection(String name, int port) {
        super(name, port);
        this.host = name;
        this.port = port;
    }

    @Override
    protected org.b.b.h a() throws IOException {
        return new org.b.b.i(host, port);
    }
}

/*
 * Mutable holder for the parameters of one live stream: a RealPlayURL, server address, port,
 * credentials, token, stream type and window index. Every field has an unchecked getter and
 * setter, so any value, including null or negative numbers, is stored as given. Strings start
 * empty and numbers at zero, but playUrl starts null, so getPlayUrl returns null until setPlayUrl
 * is called.
 */
package com.hikvision.gis.live.control2;

import com.hikvision.vmsnetsdk.RealPlayURL;

public class PlayParams {
    private RealPlayURL playUrl = null;
    private String address = "";
    private String username = ""; // user account
    private String password = ""; // user password
    private int port = 0;
    private String token = "";
    private int streamType = 0;
    private int windowIndex = 0;

    public RealPlayURL getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(RealPlayURL playUrl) {
        this.playUrl = playUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }
}

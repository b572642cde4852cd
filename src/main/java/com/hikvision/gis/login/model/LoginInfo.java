/*
 * Mutable holder for the platform session, user name, password and server IP. The setters store
 * values without any checks, so every field stays null until it is set.
 */
package com.hikvision.gis.login.model;

public class LoginInfo {

    /**
     * platSession is set independently of the credentials; changing the user name or password
     * leaves it untouched.
     */
    private String platSession;

    private String username;

    private String password;
    private String serverIp;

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

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getPlatSession() {
        return platSession;
    }

    public void setPlatSession(String platSession) {
        this.platSession = platSession;
    }

}

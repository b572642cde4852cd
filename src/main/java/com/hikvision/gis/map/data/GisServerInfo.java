package com.hikvision.gis.map.data;

/**
 * GIS服务器信息
 * 
 */
public class GisServerInfo {
    /**
     * Holder returned by GisNetClient.getGisServerInfo. Both fields stay null until set, so
     * callers must check them before building URLs.
     */
    private String serverAddress;
    private String serverName;

    /**
     * 获取GIS服务器域名
     * 
     * @return
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * 设置GIS服务器域名
     * 
     * @param serverAddress
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * 获取GIS服务器名称
     * 
     * @return
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 设置GIS服务器名称
     * 
     * @param serverName
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}

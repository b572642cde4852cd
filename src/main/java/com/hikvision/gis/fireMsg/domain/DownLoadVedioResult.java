/*
 * Holds an int code and two path strings, netPath and sdPath, with plain accessors and no logic;
 * the code starts at 0 and the paths at null until set.
 */
package com.hikvision.gis.fireMsg.domain;

public class DownLoadVedioResult {
    private int code;
    private String netPath;
    private String sdPath;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getSdPath() {
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

}

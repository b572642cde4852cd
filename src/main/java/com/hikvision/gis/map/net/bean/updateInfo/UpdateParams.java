/*
 * Mutable holder for the inputs of a resource location update: target address, resource index
 * code, new geometry as WKT text, and a ticket. Values are stored exactly as given, and the WKT
 * string is not parsed or checked here.
 */
package com.hikvision.gis.map.net.bean.updateInfo;

/**
 * 资源位置更新参数: 地址, 资源编号, WKT 几何, 票据
 */
public class UpdateParams {

    private String address;
    private String indexCode;
    private String wktString;
    private String ticket;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getWktString() {
        return wktString;
    }

    public void setWktString(String wktString) {
        this.wktString = wktString;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}

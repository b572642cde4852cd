/*
 * Wrapper whose result is the list of resource points, or null when absent.
 */
package com.hikvision.gis.map.net.bean.pointlist;

import java.util.List;

/**
 * queryMapResource 返回: 资源点列表
 */
public class PointListInfo {

    private List<PointInfo> result;

    public List<PointInfo> getResult() {
        return result;
    }
}

/*
 * Serializable response wrapper whose getter returns its own list of track items, or null when the
 * list is absent.
 */
package com.hikvision.gis.map.net.bean.track;

import java.io.Serializable;
import java.util.List;

/**
 * queryGPSHistoryPath 返回: 轨迹点列表
 */
public class TrackInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TrackItemInfo> result;

    public List<TrackItemInfo> getResult() {
        return result;
    }
}

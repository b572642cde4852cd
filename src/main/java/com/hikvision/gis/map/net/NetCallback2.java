package com.hikvision.gis.map.net;

import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;

/**
 * 请求回调接口
 * 
 */
public interface NetCallback2 {

    /**
     * 回传点列表查询结果
     * 
     * @param pointListInfo
     */
    public void onPointListResult(PointListInfo pointListInfo);
    
    
    /**
     * 点访问出错
     */
    public void onPointListError();
    
    /**
     * gis信息查询结果
     * @param mapInitInfo
     */
    public void onMapInitResult(MapInitInfo mapInitInfo);
    
    /**
     * gis信息查询出错
     */
    public void onMapInitError();

}

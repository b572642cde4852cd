/*
 * Background task that waits 10 seconds on a pool thread, then asks the MapManager in the first
 * QueryParams to query points with that parameter's ticket, types and geometry. It returns null in
 * every case, so onPostExecute receives null.
 */
package com.hikvision.gis.map.data;

import android.os.SystemClock;

import com.hikvision.gis.map.control.MapManager;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;

/**
 * 资源列表任务类
 * 
 */
public class PointListTask extends BackgroundTask<QueryParams, ProgressInfo, PointListInfo> {

    @Override
    public PointListInfo doInBackground(QueryParams... params) {
        if(params == null){
            return null;
        }
        SystemClock.sleep(10000);
        QueryParams param = params[0];
        if(param == null){
            return null;
        }
        MapManager target = param.getTarget();
        target.queryPointList(param.getTicket(), param.getResType(), param.getSubResType(), param.getGeometry());
        return null;
    }

}

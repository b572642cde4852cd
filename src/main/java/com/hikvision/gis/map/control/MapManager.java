/*
 * Coordinates GIS map data: it resolves the GIS server address, fetches the default base map name
 * and the map init info, queries point lists and tracks, and turns results into display strings.
 * Login state is read from the global application's stores in the constructor, which also
 * registers this object as the callback of the shared GIS network client. loadMapInitInfo has to
 * run first, because it sets serverAddress, mapName and tileServer and saves the address that
 * queryTrack and queryPointList rely on. Results go to a single MapListener, partly from a
 * background thread.
 */
package com.hikvision.gis.map.control;

import android.content.Context;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.MapDataCache;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.HttpUtils2;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.TrackPoint;
import com.hikvision.gis.map.data.GisServerInfo;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.map.net.GisNetClient;
import com.hikvision.gis.map.net.NetCallback2;
import com.hikvision.gis.map.net.bean.defaultmapname.DefaultTileMapNameInfo;
import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;
import com.hikvision.gis.map.net.bean.track.TrackInfo;
import com.hikvision.gis.map.net.bean.track.TrackItemInfo;
import com.hikvision.gis.map.net.bean.track.TrackParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Of the network callbacks, only the point list pair forwards anything; the map init callbacks
 * have empty bodies.
 */
public class MapManager implements NetCallback2 {

    private static final String TAG = "HikGisControl";

    /**
     * 应用上下文
     */
    private Context context = null;

    /**
     * 全局应用
     */
    private GlobalApplication app = null;

    /**
     * 登陆用户客户端信息
     */
    private UserInfoStore userInfoStore = null;

    /**
     * 地图数据缓存
     */
    private MapDataCache mapDataCache = null;

    /**
     * 网络客户端
     */
    private GisNetClient gisNetClient;

    private ServiceInfoStore serviceInfoStore;

    /**
     * 登陆用户服务器IP
     */
    private String serverIp = "";

    /**
     * 登陆用户的sessionId
     */
    private String sessionId = "";

    /**
     * tilServer地址
     */
    private String tileServer = "";

    /**
     * 服务器地址 (ip:port)
     */
    private String serverAddress;

    /**
     * Lazily created process-wide instance; getInstance keeps the Context from the first call and
     * ignores any passed later.
     */
    private static MapManager instance = null;

    /*
     * 地图初始化信息
     */
    private MapInitInfo mapInitInfo;

    /*
     * 地图名称
     */
    private String mapName;

    private MapListener listener;

    /**
     * The constructor is public, so instances can also be built outside getInstance; each
     * construction calls setCallback(this) on the same GisNetClient singleton.
     */
    public MapManager(Context context) {
        this.context = context;
        app = GlobalApplication.getInstance();
        userInfoStore = app.getDevicePrefs();
        mapDataCache = app.getMapDataCache();
        // serverIp and sessionId are snapshots taken here; later methods read the store directly,
        // and queryTrack uses the snapshot only when the store is null.
        if (userInfoStore != null) {
            serverIp = userInfoStore.getServerIp();
            sessionId = userInfoStore.getSessionId();
        }
        gisNetClient = GisNetClient.getInstance();
        gisNetClient.setCallback(this);
        
        // Supplies the service info whose app net id is sent as the platform version in
        // loadServerAddress and loadMapInitInfo.
        serviceInfoStore = app.getPlayPrefs();

    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static MapManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MapManager.class) {
                if (instance == null) {
                    instance = new MapManager(context);
                }
            }
        }
        return instance;
    }
    
    public void setListener(MapListener listener) {
        this.listener = listener;
    }

    // 墨卡托坐标(102113)转换为WGS84经纬度(4326)
    private Point projectToWgs84(double x, double y) {
        // Projects from wkid 102113 to 4326, the same numbers as MapConstants.WEB_MERCATOR_WKID
        // and WGS84_WKID; x is treated as easting or longitude and y as northing or latitude.
        return (Point) GeometryEngine.project(new Point(x, y),
                SpatialReference.create(102113),
                SpatialReference.create(4326));
    }

    // WGS84经纬度(4326)转换为墨卡托坐标(102113)
    private Point projectToMercator(float x, float y) {
        // Inverse of projectToWgs84: takes WGS84 x/y and projects it to wkid 102113.
        return (Point) GeometryEngine.project(new Point(x, y),
                SpatialReference.create(4326),
                SpatialReference.create(102113));
    }

    /**
     * 格式化纬度
     * 
     * @param trackPoint
     *            轨迹点
     * @return
     */
    public String formatLatitude(TrackPoint trackPoint) {
        // Converts the point from Mercator to WGS84 and writes the latitude (y) as degrees,
        // minutes and seconds, each cut by an int cast rather than rounded. Example: 30.5125 gives
        // 30 degrees, then 0.5125 * 60 = 30.75 gives 30 minutes, then 0.75 * 60 = 45 seconds, so
        // the result is 30°30′45″.
        Point p = GisUtils.mercatorToWgs84(trackPoint.x, trackPoint.y);
        int degree = (int) p.getY();
        int minute = (int) ((p.getY() - degree) * 60);
        int second = (int) (((p.getY() - degree) * 60 - minute) * 60);
        return degree + "°" + minute + "′" + second + "″";
    }

    /**
     * 格式化经度
     * 
     * @param trackPoint
     *            轨迹点
     * @return
     */
    public String formatLongitude(TrackPoint trackPoint) {
        // Same truncating conversion as formatLatitude, applied to the longitude (x): 120.25 gives
        // 120°, 0.25 * 60 = 15 minutes and 0 seconds, so 120°15′0″.
        Point p = GisUtils.mercatorToWgs84(trackPoint.x, trackPoint.y);
        int degree = (int) p.getX();
        int minute = (int) ((p.getX() - degree) * 60);
        int second = (int) (((p.getX() - degree) * 60 - minute) * 60);
        return degree + "°" + minute + "′" + second + "″";
    }
    
    /*
     *  获取默认底图名称
     */
    private void loadMapName() {
        // Reads the serverAddress field set by loadServerAddress; if that has not set it, the
        // request goes out with a null address.
        DefaultTileMapNameInfo mapNameInfo = gisNetClient.getDefaultTileMapName(serverAddress,userInfoStore.getSessionId());
        String[] mapNames = null;
        // Only the first comma-separated name is kept: a result of "m1,m2" sets mapName to "m1".
        // With no usable result, mapName keeps its previous value.
        if ((mapNameInfo != null) && (mapNameInfo.getResult() != null)) {
            mapNames = mapNameInfo.getResult().split(",");
        }
        if (mapNames != null && mapNames.length > 0) {
            mapName = mapNames[0];
        }
    }
    
    /**
     * 加载服务器地址
     */
    public void loadServerAddress() {
        // Returns without changing anything if a dependency or the service info is missing, so
        // serverAddress keeps its old value.
        if (gisNetClient == null || userInfoStore == null || serviceInfoStore == null || serviceInfoStore.getServiceInfo() == null) {
            return;
        }
        String platVersion = serviceInfoStore.getServiceInfo().getAppNetId() + "";
        // Sends the login server IP and session together with the fixed arguments "1001" and "",
        // plus the app net id as a string for the platform version.
        GisServerInfo gisServerInfo = gisNetClient.getGisServerInfo(userInfoStore.getServerIp(), userInfoStore.getSessionId(), "1001", "", platVersion);
        if(gisServerInfo != null) {
            // A non-empty server name is appended after a colon: address "host" with name "8712"
            // becomes "host:8712". Otherwise the address is used alone.
            if (gisServerInfo.getServerName() != null && gisServerInfo.getServerName().length() > 0) {
                serverAddress = gisServerInfo.getServerAddress() + ":" + gisServerInfo.getServerName();
            } else {
                serverAddress = gisServerInfo.getServerAddress();
            }
            serverAddress = HttpUtils2.resolveUrlHost(serverAddress);
            // Saved under GIS_ADDR_AND_PORT, which queryTrack reads back instead of the field.
            PrefUtils.putString(context, "GIS_ADDR_AND_PORT", serverAddress);
        }
    }
    
    /**
     * 加载地图信息
     */
    public void loadMapInitInfo() {
        // Each call builds a new single-thread executor for the whole sequence; shutdown() right
        // after submit lets the queued task finish and then frees the thread. Two calls can
        // therefore run at the same time, and both write serverAddress, mapName, mapInitInfo and
        // tileServer.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Order matters: loadMapName and getMapInitInfo read serverAddress, and
                // getMapInitInfo also needs the mapName set just before.
                loadServerAddress();

                loadMapName();
                
                // Starts from an empty object, so the listener still gets a non-null value when
                // the service info is missing; the null check below covers whatever the network
                // call returns.
                mapInitInfo = new MapInitInfo();
               
                if (serviceInfoStore != null && serviceInfoStore.getServiceInfo() != null) {
                    mapInitInfo = gisNetClient.getMapInitInfo(serverAddress,
                            userInfoStore.getSessionId(), serviceInfoStore.getServiceInfo().getAppNetId()+"",
                            mapName);
                }
                // tileServer changes only when the result and its tileInfo are both present;
                // otherwise its previous value, initially empty, goes to the listener.
                if((mapInitInfo != null) && (mapInitInfo.getResult() != null) && (mapInitInfo.getResult().getTileInfo() != null)) {
                    tileServer = mapInitInfo.getResult().getTileInfo().getTiledServer();
                }
                // Runs on the executor thread, not on the thread that called loadMapInitInfo.
                if(listener != null){
                    listener.onMapInfo(tileServer,mapInitInfo);
                }
            }
            
        });
        threadPool.shutdown();
    }
    
    public MapInitInfo getMapInitInfo() {
        return mapInitInfo;
    }
    
    /**
     * Returns whatever queryPointListAsync returns, so the newly built PointListInfo is replaced;
     * it reads the serverAddress field, so loadServerAddress must have set it first.
     */
    public PointListInfo queryPointList(String id,String type,String startTime, String endTime) {
        PointListInfo pointListInfo = new PointListInfo();  
        pointListInfo = gisNetClient.queryPointListAsync( serverAddress,userInfoStore.getSessionId(),id,type,startTime,endTime);
        return pointListInfo;
    }

    @Override
    public void onMapInitResult(MapInitInfo mapInitInfo) {

    }

    @Override
    public void onMapInitError() {

    }

    @Override
    public void onPointListResult(PointListInfo pointListInfo) {
        // Forwards only responses with a non-null result; anything else is dropped without any
        // listener call.
        if (listener != null) {
            if (pointListInfo != null && pointListInfo.getResult() != null) {
                listener.onPointList(pointListInfo);
            } 
        }      
    }    
    
    @Override
    public void onPointListError() {
        // On a point list failure the listener is told onMapReady rather than receiving an error.
        if (listener != null) {
            listener.onMapReady();
        }    
    }
    
    /**
     * Returns null in every case, so callers need a null check.
     */
    public List<TrackPoint> getTrackObjects() {
        return null;
    }
    
    /**
     * Returns false in every case.
     */
    public boolean isTracking() {
        return false;
    }
    
    /**
     * Returns null whatever the arguments are.
     */
    public List<AppDownloader> queryAppDownloaders(String mapServerAddress,
            String token, boolean isCancel) {
        return null;
    }
    
    /**
     * 轨迹查询
     * 
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return 轨迹查询结果信息
     */
    public TrackInfo queryTrack(String indexCode, String startTime,
            String endTime, StringBuffer mapServerAddress) {
        // Returns null if there is no network client; otherwise returns queryTrackPath's result
        // unchanged.
        if (gisNetClient == null) {
            return null;
        }

        TrackParams parammeters = new TrackParams();

        // The address comes from the preference saved by loadServerAddress and is an empty string
        // if it was never saved.
        parammeters.setAddress(PrefUtils.getString(context, "GIS_ADDR_AND_PORT", ""));

        parammeters.setIndexCode(indexCode);

        // Prefers the store's current session and falls back to the one captured in the
        // constructor.
        parammeters.setSessionID(userInfoStore != null ? userInfoStore.getSessionId() : sessionId);

        parammeters.setStartTime(startTime);
        parammeters.setEndTime(endTime);
        return gisNetClient.queryTrackPath(parammeters);
    }

    public List<TrackPoint> toTrackPoints(final TrackInfo tracks) {
        // A null input or a null result list gives null, not an empty list; null entries inside
        // the list are skipped.
        if ((tracks == null) || (tracks.getResult() == null)) {
            return null;
        }

        List<TrackPoint> trackPoints = new ArrayList<TrackPoint>();
        for (TrackItemInfo track : tracks.getResult()) {
            if (track != null) {
                TrackPoint point = new TrackPoint();
                point.name = track.getName();
                point.id = track.getId();
                point.direction = track.getDirection();
                // getPoint() is read as [x, y] and needs at least two elements; these raw values
                // are what formatLatitude and formatLongitude later convert from Mercator.
                point.y = track.getPoint()[1];
                point.x = track.getPoint()[0];
                point.speed = track.getSpeed();
                // The track time is epoch milliseconds, turned into local date-time text by
                // formatTime.
                point.time = formatTime(track.getTime());
                trackPoints.add(point);
            }
        }

        return trackPoints;
    }

    // ------------------------private--------------------

    private String formatTime(long times) {
        // Uses the device's default time zone, so the same millisecond value prints differently in
        // different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        // Calendar months start at zero, hence the + 1 (March is 2, printed as 03); two spaces
        // separate the date from the time, giving the shape yyyy-MM-dd  HH:mm:ss.
        return String.format("%04d-%02d-%02d  %02d:%02d:%02d",
                calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        
    }

}

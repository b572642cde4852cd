/*
 * Holds string keys and integer values used across the map features: track time keys, map type
 * identifiers and their Chinese display names, search and alarm keys, activity names, coordinate
 * system ids, service locations and a package name. Every member is a static final literal, so
 * values are inlined into the classes that use them and a change only takes effect after those
 * classes are rebuilt. The private constructor stops the class from being instantiated.
 */
package com.hikvision.gis.map.config;

public class MapConstants {

    /**
     * Key names for a track query's time range and time type; they are separate from the numeric
     * constants below.
     */
    public static final String TRACK_START_TIME = "track_start_time";
    public static final String TRACK_END_TIME = "track_end_time";
    public static final String TIME_TYPE = "time_type";
    public static final int ACTIVITY_TYPE_0 = 0;
    /**
     * Lower-case map type identifiers; the Chinese display names in VECTOR_MAP, IMAGERY_MAP and
     * TERRAIN_MAP are separate strings, so matching one set against the other needs an explicit
     * mapping.
     */
    public static final String GOV_MAP = "govmap";
    public static final String IMAGE_MAP = "imagemap";
    public static final String DEM_MAP = "demmap";
    public static final String SOURCE = "SOURCE";
    public static final String GIS_MAP = "GIS_MAP";
    public static final String GIS_POINT_TYPE = "gis_point_type";
    public static final String GIS_LIST_MARKER = "gisList_Marker";
    public static final String VECTOR_MAP = "矢量图";
    public static final String IMAGERY_MAP = "影像图";
    public static final String TERRAIN_MAP = "地形图";
    public static final int MESSAGE_26 = 26;
    public static final int MESSAGE_557 = 557;
    public static final int MESSAGE_567 = 567;
    public static final int MESSAGE_562 = 562;
    public static final String GIS_SEARCH_RESULT = "gis_search_result";
    public static final String GIS_GUIDE_INFO = "gis_guide_info";
    public static final int MESSAGE_559 = 559;
    public static final String GIS_ADVANCE_SEARCH_NAME = "gis_advance_search_name";
    /**
     * The string value is spelled "serach", unlike the constant's name; code that compares raw key
     * strings must use this exact spelling.
     */
    public static final String GIS_ADVANCE_SEARCH_TYPE = "gis_advance_serach_type";
    public static final int ADVANCE_SEARCH_TYPE_0 = 0;
    public static final int ADVANCE_SEARCH_TYPE_1 = 1;
    public static final int ADVANCE_SEARCH_TYPE_2 = 2;
    public static final int ADVANCE_SEARCH_TYPE_3 = 3;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int STATUS_100 = 100;
    public static final int STATUS_101 = 101;
    public static final int STATUS_102 = 102;
    public static final int STATUS_103 = 103;
    public static final int MESSAGE_568 = 568;
    public static final int MESSAGE_558 = 558;
    public static final String GIS_TRACK_SEARCH_NAME = "gis_track_search_name";
    public static final String GIS_SEARCH_NAME = "gis_search_name";
    public static final String GIS_SEARCH_TYPE = "gis_search_type";
    public static final String ALARM_CAMERA_NAME = "alarm_camera_name";
    public static final String ALARM_LAT = "alarm_lat";
    public static final String ALARM_LON = "alarm_lon";
    public static final int SCALE_1000 = 1000;
    public static final int SCALE_1000000 = 1000000;
    public static final int LIMIT_20 = 20;
    public static final int OPTION_1 = 1;
    public static final int SWITCH_1 = 1;
    public static final int OPTION_4 = 4;
    public static final int OPTION_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int ERROR_11111 = 11111;
    public static final int ERROR_11112 = 11112;
    /**
     * Activity names are plain strings, not class references, so renaming an activity class is not
     * caught by the compiler here.
     */
    public static final String HIK_GIS_ACTIVITY = "HikGISActivity";
    public static final String GAODE_ACTIVITY = "GaodeActivity";
    public static final String WEB_MAP_ACTIVITY = "WebMapActivity";

    public static final int EVENT_0 = 0;
    public static final int EVENT_1 = 1;
    public static final int EVENT_3 = 3;
    public static final int EVENT_10000 = 10000;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
    public static final int EVENT_10 = 10;
    public static final int EVENT_11 = 11;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_0 = 0;
    public static final int STATE_3 = 3;
    /**
     * STATE_NONE is the only negative value in the class, so it cannot collide with STATE_0 to
     * STATE_3.
     */
    public static final int STATE_NONE = -1;

    public static final String CAMERA_ID = "CAMERA_ID";
    public static final int CAMERA_ACTION_100 = 100;
    public static final int CAMERA_ACTION_101 = 101;
    public static final int PARAM_888 = 888;
    public static final int PARAM_5 = 5;
    public static final int PARAM_10000 = 10000;
    public static final int PARAM_1 = 1;
    public static final int PARAM_2 = 2;
    public static final int PARAM_3 = 3;
    /** 转换经纬度用坐标系*/
    public static final int WEB_MERCATOR_WKID = 102113;
    /** 转换经纬度用坐标系*/
    public static final int WGS84_WKID = 4326;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_5 = 5;
    // 服务地址
    public static final String BASELINE_QUERY_URL = "http://203.0.113.10:8712/gisplatform/services/rest/mapservice/baseline/query";
    /**
     * The two full service constants fix host and port at build time, whereas
     * GPS_REALTIME_DATA_PATH is only a path and must be joined to a server address by the code
     * that uses it.
     */
    public static final String TOKEN_SERVICE_URL = "http://203.0.113.10:8712/gisplatform/services/rest/tokenservice";
    public static final String GPS_REALTIME_DATA_PATH = "/gisplatform/services/rest/locateservice/getgpsrealtimedata";
    /**
     * Option keys for showing the location, the zoom level and showing the compass.
     */
    public static final String SHOW_LOCATION = "showLocation";
    public static final String ZOOM_LEVEL = "zoomLevel";
    public static final String SHOW_COMPASS = "showCompass";
    /**包名 */
    public static final String PACKAGE_NAME = "com.hikvision.gis.hikdroid";

    /**
     * Private and empty, so the class acts only as a namespace for its constants.
     */
    private MapConstants() {

    }

}

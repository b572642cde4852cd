/*
 * Talks to the GIS server's mobile REST service through one shared xUtils HttpUtils. The
 * synchronous methods check their arguments, POST form fields to a URL from buildServiceUrl, parse
 * the JSON body with Gson into a bean, and return null or false when checks, transport or, for
 * most calls, parsing fail. queryPointListAsync instead reports through the NetCallback2 stored by
 * setCallback. getGisServerInfo uses a separate HTTPS GET built by buildMobileUrl and an XML
 * parser. Both URL builders choose the scheme from VMSNetSDK flags when the address has none.
 */
package com.hikvision.gis.map.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hikvision.gis.base.util.HttpUtils2;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.data.GisServerInfo;
import com.hikvision.gis.map.data.UpdateResult;
import com.hikvision.gis.map.net.bean.defaultmapname.DefaultTileMapNameInfo;
import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;
import com.hikvision.gis.map.net.bean.track.TrackInfo;
import com.hikvision.gis.map.net.bean.track.TrackParams;
import com.hikvision.gis.map.net.bean.updateInfo.UpdateParams;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

/**
 * 网络管理类
 * 
 */
public class GisNetClient {

    protected static final String TAG = "GisNetSDK";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built client.
     */
    private static volatile GisNetClient instance = null;
    private HttpUtils httpUtils = null;
    /**
     * One listener for the whole client; setCallback replaces it, and the async query reads it
     * when the response arrives, not when the request is sent.
     */
    private NetCallback2 callback = null;

    /**
     * GisSDK网络管理类构造，初始化一些配置信息
     */
    public GisNetClient() {
        // The constructor is public, so a client built directly has its own HttpUtils and
        // callback, separate from the singleton's.
        httpUtils = new HttpUtils();
        // 10秒 缓存过期
        httpUtils.configCurrentHttpCacheExpiry(10000);
        // 设置超时时间
        httpUtils.configSoTimeout(10000);
        // 设置并发线程数
        httpUtils.configRequestThreadPoolSize(5);
        // 设置返回字符串编码方式
        httpUtils.configResponseTextCharset("UTF-8");
    }

    /**
     * 提供单例模式
     * 
     * @return
     */
    public static GisNetClient getInstance() {
        // double check locking
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two clients.
            synchronized (GisNetClient.class) {
                if (instance == null) {
                    instance = new GisNetClient();
                }
            }
        }
        return instance;
    }

    /**
     * 设置GIS通信回调
     * 
     * @param callback
     */
    public void setCallback(NetCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 同步方式 获取服务器默认瓦片地图名称
     * 
     * @param addr
     * @param ticket
     * @return
     */
    public DefaultTileMapNameInfo getDefaultTileMapName(String addr, String ticket) {
        // Starts as an empty bean, but every failure path replaces it with null, so callers get an
        // object only when the server replied with parseable JSON.
        DefaultTileMapNameInfo defaultTileMapNameInfo = new DefaultTileMapNameInfo();
        // 判断参数
        if ((addr == null) || (ticket == null) || (addr.equals("")) || (ticket.equals(""))) {
            // A null or empty address or ticket skips the request and returns null.
            Logger.error(TAG, "getDefaultTileMapName():: params is null");
            defaultTileMapNameInfo = null;
        } else {
            String gisServiceUrl = buildServiceUrl(addr, UrlConstants.GET_DEFAULT_TILE_MAP_NAME);
            if (httpUtils == null) {
                Logger.debug(TAG, "getDefaultTileMapName():: mHttpUtils is null");
                defaultTileMapNameInfo = null;
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("ticket", ticket);
                try {
                    // Blocks the calling thread until the POST completes or the 10000 ms socket
                    // timeout set in the constructor expires, so this must not run on the Android
                    // main thread.
                    ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, gisServiceUrl, params);
                    Gson gson = new Gson();
                    // 响应流只能读取一次
                    String jsonString = responseStream.readString();
                    Logger.debug(TAG, "getDefaultTileMapName()::responseStream.readString() is " + jsonString);
                    // Gson returns null for an empty body, so that case also yields null without
                    // an exception.
                    defaultTileMapNameInfo = gson.fromJson(jsonString, DefaultTileMapNameInfo.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                    defaultTileMapNameInfo = null;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    defaultTileMapNameInfo = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    defaultTileMapNameInfo = null;
                }
            }
        }
        // 返回数据
        return defaultTileMapNameInfo;
    }
    
    /**
     * 获取gis服务器节点信息
     * @param domain
     * @param sessionId
     * @param nodeType
     * @param isVpn
     * @param appNetId
     * @return
     */
    public GisServerInfo getGisServerInfo(String domain, String sessionId, String nodeType, String isVpn, String appNetId) {
        // Stays null unless the request is made; whatever the XML parser returns for the response,
        // null included, is passed through.
        GisServerInfo gisServerInfo = null;
        // 判断参数
        if ((domain == null) || (sessionId == null) || (domain.equals("")) || (sessionId.equals("")) || 
                (appNetId == null) || (appNetId.equals(""))) {
            // Only domain, sessionId and appNetId are checked; a null nodeType is appended as the
            // text null.
            Logger.error(TAG, "getGisServerInfo():: params is null");
        } else {
            // The URL uses MOBILE_PATH rather than the GIS service path, and its scheme follows
            // isPlatformNew rather than isHttpsProtocol.
            String gisServiceUrl = buildMobileUrl(domain, UrlConstants.GET_SERVICE_NODE) + "?";
            HttpUtils2 httpUtils2 = new HttpUtils2();
            // Query values are appended without URL encoding, so they must already be valid in a
            // query string; the call returns only after the response is read.
            String responseStr = httpUtils2.httpsGet(gisServiceUrl + "sessionId=" + sessionId + "&nodeType=" + nodeType + "&appNetId=" + appNetId);
            gisServerInfo = GisXmlParser.parseServerXml(responseStr);
        }
        return gisServerInfo;
    }


    /**
     * 同步方式 获取地图配置信息
     * 
     * @param gisServerAddress
     * @param sessionId
     * @return
     */
    public MapInitInfo getMapInitInfo(String gisServerAddress, String sessionId, String netZoneId,
            String srceenName) {
        // Starts as an empty bean, but each failure path below replaces it with null.
        MapInitInfo mapInitInfo = new MapInitInfo();
        // 判断参数
        if ((gisServerAddress == null) || (sessionId == null) || (gisServerAddress.equals("")) || (sessionId.equals("")) || netZoneId == null || netZoneId.equals("") || srceenName == null || srceenName.equals("")) {
            // All four arguments are required; the log text names getTileMapInfo, the endpoint
            // this method calls.
            Logger.error(TAG, "getTileMapInfo():: params is null");
            mapInitInfo = null;
        } else {
            String gisServiceUrl = buildServiceUrl(gisServerAddress, UrlConstants.GET_TILE_MAP_INFO);
            if (httpUtils == null) {
                Logger.debug(TAG, "getTileMapInfo():: mHttpUtils is null");
                mapInitInfo = null;
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("ticket", sessionId);
                // 组织参数，调用接口
                params.addBodyParameter("netZoneId", netZoneId);
                // The screen name is sent as the tileMapName form field, next to the ticket and
                // the network zone.
                params.addBodyParameter("tileMapName", srceenName);
                try {
                    ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, gisServiceUrl, params);
                    Gson gson = new Gson();
                    // 响应流只能读取一次
                    String jsonString = responseStream.readString();
                    Logger.debug(TAG, "getTileMapInfo()::responseStream.readString() is " + jsonString);
                    // An empty body gives null from Gson rather than an exception.
                    mapInitInfo = gson.fromJson(jsonString, MapInitInfo.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                    mapInitInfo = null;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mapInitInfo = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mapInitInfo = null;
                }
            }
        }
        // 返回数据
        return mapInitInfo;
    }

    /**
     * 异步方式 获取多个资源点信息，结果通过回调返回
     * 
     * @param gisServerAddress
     * @param sessionId
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return 始终为null
     */
    public PointListInfo queryPointListAsync(String gisServerAddress, String sessionId, String param1, String param2,
            final String param3, final String param4) {
        // 判断参数
        if ((gisServerAddress == null) || (sessionId == null) || (gisServerAddress.equals("")) || (sessionId.equals("")) || param3 == null) {
            // Only the geometry in param3 is required among the query values; resType, subResType
            // and searchKey are passed on as given, null included.
            Logger.error(TAG, "getPointListInfo():: params is null");
        } else {
            try {
                String gisServiceUrl = buildServiceUrl(gisServerAddress, UrlConstants.QUERY_MAP_RESOURCE);
                Logger.debug(TAG, "getPointListInfo()::requestAddress is " + gisServiceUrl);
                RequestParams params = new RequestParams();
                params.addBodyParameter("ticket", sessionId);
                // 组织参数，调用接口
                params.addBodyParameter("resType", param1);
                params.addBodyParameter("subResType", param2);
                params.addBodyParameter("geometry", param3);
                params.addBodyParameter("searchKey", param4);
                // send returns at once and the outcome arrives later through this RequestCallBack,
                // so the method's null return carries no result.
                httpUtils.send(HttpRequest.HttpMethod.POST, gisServiceUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Transport failures, a timeout among them, reach onPointListError when a
                        // callback is set and are otherwise dropped.
                        if (callback != null) {
                            callback.onPointListError();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // A null response calls neither callback method. A malformed body is
                        // reported through onPointListError.
                        if (result != null) {
                            Gson gson = new Gson();
                            PointListInfo pointListInfo;
                            try {
                                // An empty body makes Gson return null, which then reaches
                                // onPointListResult as a null result rather than as an error.
                                pointListInfo = gson.fromJson(result.result, PointListInfo.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onPointListError();
                                }
                                return;
                            }
                            Logger.debug(TAG, "getPointListInfo()::result.result:" + result.result);
                            if (callback != null) {
                                callback.onPointListResult(pointListInfo);
                            }
                        }
                    }
                });
            } catch (JsonSyntaxException e) {
                // Exceptions thrown while building or queuing the request are printed and
                // swallowed, and no callback method runs for them.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 返回
        return null;
    }

    /**
     * 同步方式 获取多个资源点信息
     * 
     * @param gisServerAddress
     * @param sessionId
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return
     */
    public PointListInfo queryPointListSync(String gisServerAddress, String sessionId, String param1, String param2,
            final String param3, final String param4) {
        // Same checks and form fields as queryPointListAsync, but the POST blocks the calling
        // thread and the parsed bean is returned directly.
        PointListInfo pointListInfo = new PointListInfo();
        // 判断参数
        if ((gisServerAddress == null) || (sessionId == null) || (gisServerAddress.equals("")) || (sessionId.equals("")) || param3 == null) {
            Logger.error(TAG, "getPointListInfo():: params is null");
            pointListInfo = null;
        } else {
            try {
                String gisServiceUrl = buildServiceUrl(gisServerAddress, UrlConstants.QUERY_MAP_RESOURCE);
            	Logger.debug(TAG, "getPointListInfo()::requestAddress is " + gisServiceUrl);
            	RequestParams params = new RequestParams();
            	params.addBodyParameter("ticket", sessionId);
            	// 组织参数，调用接口
            	params.addBodyParameter("resType", param1);
            	params.addBodyParameter("subResType", param2);
            	params.addBodyParameter("geometry", param3);
            	params.addBodyParameter("searchKey", param4);
            	
                ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, gisServiceUrl, params);
                String jsonString = responseStream.readString();
                Logger.debug(TAG, "getPointListInfo()::jsonString is " + jsonString);
                Gson gson = new Gson();
                // An empty body yields null from Gson.
                pointListInfo = gson.fromJson(jsonString, PointListInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                pointListInfo = null;
            } catch (Exception e) {
                e.printStackTrace();
                pointListInfo = null;
            }
        }
        // 返回
        return pointListInfo;
    }

    /**
     * 查询轨迹回放
     * 
     * @param trackParams
     * @return
     */
    public TrackInfo queryTrackPath(TrackParams trackParams) {
        TrackInfo trackInfo = null;
        if (trackParams != null) {
            // All five strings must be non-empty, and each getter must return non-null because
            // length() is called on it directly.
            if (trackParams.getAddress().length() > 0 && trackParams.getSessionID().length() > 0 && trackParams.getIndexCode().length() > 0 && trackParams.getStartTime().length() > 0 && trackParams.getEndTime().length() > 0) {
                if (httpUtils == null) {
                    // Without an HttpUtils the method logs and returns null.
                    Logger.debug(TAG, "queryGPSHistoryPath():: mHttpUtils is null");
                } else {
                    String gisServiceUrl = buildServiceUrl(trackParams.getAddress(), UrlConstants.QUERY_GPS_HISTORY_PATH);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("ticket", trackParams.getSessionID());
                    // 组织参数，调用接口
                    params.addBodyParameter("deviceId", trackParams.getIndexCode());
                    params.addBodyParameter("startTime", String.valueOf(trackParams.getStartTime()));
                    params.addBodyParameter("endTime", String.valueOf(trackParams.getEndTime()));
                    String jsSring = "";
                    try {
                        ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, gisServiceUrl, params);
                        // readString is the only read of the stream; on HttpException or
                        // IOException the body stays empty and the method returns null.
                        jsSring = responseStream.readString();
                        Logger.debug(TAG, "queryGPSHistoryPath()::jsSring is " + jsSring);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsSring != null && jsSring.length() > 0) {
                        trackInfo = new TrackInfo();
                        Gson gson = new Gson();
                        // A malformed body is not caught here, so JsonSyntaxException propagates
                        // to the caller, unlike in the other queries.
                        trackInfo = gson.fromJson(jsSring, TrackInfo.class);
                    }
                }
            } else {
                Logger.error(TAG, "queryGPSHistoryPath():: params is error");
            }
        }
        return trackInfo;
    }

    /**
     * 资源位置更新
     * 
     * @param updateParams
     * @return
     */
    public boolean updateResourcePosition(UpdateParams updateParams) {
        // Defaults to false, so every early exit, failed request or empty body reports failure.
        boolean result = false;
        if (updateParams == null) {
            Logger.error(TAG, "updateResourcePosition():: params is error");
        } else {
            // Address, index code and WKT geometry must be non-null and non-empty; the ticket is
            // sent without a check.
            if (updateParams.getAddress().length() > 0 &&
                    updateParams.getIndexCode().length() > 0 &&
                    updateParams.getWktString().length() > 0) {
                if (httpUtils == null) {
                    Logger.debug(TAG, "updateResourcePosition():: mHttpUtils is null");
                } else {
                    String gisServiceUrl = buildServiceUrl(updateParams.getAddress(), UrlConstants.UPDATE_RESOURCE_POSITION);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("ticket", updateParams.getTicket());
                    // 组织参数，调用接口
                    params.addBodyParameter("indexCode", updateParams.getIndexCode());
                    params.addBodyParameter("geometry", updateParams.getWktString());
                    String jsSring = "";
                    try {
                        ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, gisServiceUrl, params);
                        jsSring = responseStream.readString();
                        Logger.debug(TAG, "updateResourcePosition()::jsSring is " + jsSring);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsSring != null && jsSring.length() > 0) {
                        UpdateResult updateResult = new UpdateResult();
                        Gson gson = new Gson();
                        // A body such as {"success":true} returns true; a body without success, or
                        // with false, returns false, and a malformed body throws
                        // JsonSyntaxException out of the method.
                        updateResult = gson.fromJson(jsSring, UpdateResult.class);
                        if (updateResult == null) {
                            result = false;
                        } else {
                            result = updateResult.isSuccess();
                        }
                    }
                }
            } else {
                Logger.error(TAG, "updateResourcePosition():: params is error");
            }
        }
        return result;
    }

    /**
     * 根据路径对GIS服务器地址和功能URL 进行拼接，最终形成可以访问的URL地址
     * 
     * @param ip
     * @param addr
     * @return
     */
    public String buildServiceUrl(String ip, String addr) {
        String temp = "";
        if (ip.startsWith(UrlConstants.HTTPS_PREFIX) || ip.startsWith(UrlConstants.HTTP_PREFIX)) {
            temp = ip + UrlConstants.MOBILE_SERVICE_PATH + addr;
        } else {
            if (!VMSNetSDK.getInstance().isHttpsProtocol()) {
                temp = String.format("%s%s%s%s", UrlConstants.HTTP_PREFIX, ip, UrlConstants.MOBILE_SERVICE_PATH, addr);
            } else {
                temp = String.format("%s%s%s%s", UrlConstants.HTTPS_PREFIX, ip, UrlConstants.MOBILE_SERVICE_PATH, addr);
            }
        }
        return temp;
    }
    
    /**
     * 根据路径对服务器地址和功能URL 进行拼接，最终形成可以访问的URL地址
     * 
     * @param ip
     * @param addr
     * @return
     */
    public String buildMobileUrl(String ip, String addr) {
        String temp = "";
        if (ip.startsWith(UrlConstants.HTTPS_PREFIX) || ip.startsWith(UrlConstants.HTTP_PREFIX)) {
            temp = ip + UrlConstants.MOBILE_PATH + addr;
        } else {
            // Here isPlatformNew, not isHttpsProtocol, selects https, so the two builders can give
            // different schemes for the same host.
            if (!VMSNetSDK.getInstance().isPlatformNew()) {
                temp = String.format("%s%s%s%s", UrlConstants.HTTP_PREFIX, ip, UrlConstants.MOBILE_PATH, addr);
            } else {
                temp = String.format("%s%s%s%s", UrlConstants.HTTPS_PREFIX, ip, UrlConstants.MOBILE_PATH, addr);
            }
        }
        return temp;
    }
}

/*
 * Source of server version info, returned as an Observable for a given host.
 */
package com.hikvision.gis.updateService.version;

import io.reactivex.Observable;

/**
 * 版本请求接口，请求服务器某一时刻的版本信息
 */
public interface VersionSource {
    Observable requestVersion(String ip);
}

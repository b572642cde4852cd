package com.hikvision.gis.updateService.version;

import b.a.y;

/**
 * 版本请求接口，请求服务器某一时刻的版本信息
 */
public interface VersionSource {
    y requestVersion(String ip);
}

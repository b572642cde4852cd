/*
 * Single hook for freeing resources and clearing data held by an object.
 */
package com.hikvision.gis.uploadFire.base.lifecycle;

/**
 * 资源释放、数据清理工具
 */

public interface Releasable {
    void release();
}

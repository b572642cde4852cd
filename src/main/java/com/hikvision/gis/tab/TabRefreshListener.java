/*
 * Callback with a single no-argument refresh method for listeners in the tab package.
 */
package com.hikvision.gis.tab;

/**
 * 刷新事件监听器
 *
 */
public interface TabRefreshListener {

    void refresh();
}

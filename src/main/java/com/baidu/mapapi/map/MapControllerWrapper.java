/*
 * Forwards map operations from overlays and popups to a MapEngine held in the package-visible
 * controller field, converting GeoPoints with CoordinateUtil before moving the map. Zoom, scroll
 * and view-bound changes then read the engine's zoom level and push a matching pair of flags to
 * MapView.updateZoomControls, so the view's zoom controls follow the level. Status changes read
 * the engine's MapStatus, edit one field and write it back.
 */
package com.baidu.mapapi.map;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.utils.CoordinateUtil;
import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapEngine;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 用于封装主线程的MapController，
 * 供ItemizedOverlay和MapPopup等使用
 */
public class MapControllerWrapper
{
	/**
	 * Null until assigned from outside; every method except setViewSize dereferences it, and
	 * OfflineMapManager.init reads it directly.
	 */
	MapEngine controller = null;
	private MapView mapView = null; // used to update the zoom control state and view size of MapView
	/**
	 * Holds the last callback passed to animateToWithCallback.
	 */
	Message pendingMessage = null;
	
	public MapControllerWrapper(MapView view)
	{
		mapView = view;
	}
	
	/**
	 * 旋转地图
	 * @param rotation 地图的旋转角度，取值范围[-45, 0]
	 */
	public void setRotation(int rotation)
	{
		// Values outside [-45, 0], such as 10 or -60, are dropped without changing the map.
		if (rotation > 0 || rotation < -45)
		{
			return;
		}
		MapStatus status = controller.getMapStatus();
		if (status != null)
		{
			status.rotation = rotation;
			controller.setMapStatusWithAnimation(status, 300);
		}
	}
	
	/**
	 * Unlike setRotation, the overlook value is written without a range check.
	 */
	public void setOverlook(int overlook)
	{
		MapStatus status = controller.getMapStatus();
		if (status != null)
		{
			status.overlooking = overlook;
			controller.setMapStatusWithAnimation(status, 300);
		}
	}
	
	/**
	 * 直接移动到某个固定坐标
	 * @param latitudeE6 当前bound中心点纬度，E6坐标
	 * @param longitudeE6 当前bound中心点经度，E6坐标
	 */
	public void moveTo(int latitudeE6, int longitudeE6)
	{
		controller.moveTo(latitudeE6, longitudeE6);
	}
	
	/**
	 * 设置地图中心点
	 * @param bound 待设置的中心点
	 */
	public void setBound(GeoPoint bound)
	{
		MapStatus status = controller.getMapStatus();
		if (status != null) 
		{
			// The point is converted first; its longitude goes to centerPtX and its latitude to
			// centerPtY, and the status is applied without animation.
			GeoPoint nBound = CoordinateUtil.convertPoint(bound);
			status.centerPtX = nBound.getLongitudeE6();
			status.centerPtY = nBound.getLatitudeE6();
			controller.setMapStatus(status);
 		}
	}
	
	/**
	 * 平滑移动到某个坐标
	 * @param location 移动的目标坐标
	 */
	public void animateTo(GeoPoint location)
	{
		if (null == location) 
		{
			return;
		}
		GeoPoint nPoint = CoordinateUtil.convertPoint(location);
		controller.animateTo(nPoint);
	}

	/**
	 * 平滑移动到某个坐标
	 * @param locate 移动的目标坐标
	 * @param callback 移动状态的回调消息
	 */
	public void animateToWithCallback(GeoPoint locate, Message callback)
	{
		if (null == locate) 
		{
			return;
		}
		GeoPoint nPoint = CoordinateUtil.convertPoint(locate);
		pendingMessage = callback;
		controller.animateTo(nPoint, callback);
	}

	/**
	 * 控制地图是否可触发与响应操作
	 * @param enabled 使能地图可触发与响应
	 */
	public void setEnabled(boolean enabled)
	{
		controller.setEnabled(enabled);
	}
	
	/**
	 * 更新缩放等级
	 */
	public boolean updateZoomState()
	{
		// Despite the method name, this zooms in. The truncated level picks the flags: 3 or below
		// gives (true, false), 19 or above gives (false, true), anything else gives both true;
		// e.g. 12.7 becomes 12 and gives (true, true).
		boolean nRet = controller.zoomIn();
		
		int zoom = (int)controller.getZoomLevel(); 
		if (zoom <= 3)
		{
			mapView.updateZoomControls(true, false);
		}
		else if (zoom >= 19)
		{
			mapView.updateZoomControls(false, true);
		}
		else 
		{
			mapView.updateZoomControls(true, true);
		}
		return nRet;
	}
	
	/**
	 * 更新缩放等级
	 */
	public boolean refreshZoom()
	{
		// Zooms out, then updates the controls with the same level thresholds as updateZoomState.
		boolean nRet = controller.zoomOut();
		
		int zoom = (int)controller.getZoomLevel(); 
		if (zoom <= 3)
		{
			mapView.updateZoomControls(true, false);
		}
		else if (zoom >= 19)
		{
			mapView.updateZoomControls(false, true);
		}
		else 
		{
			mapView.updateZoomControls(true, true);
		}
		return nRet;
	}
	
	public boolean setViewBounds(int width, int height)
	{	
		boolean nRet = controller.setViewBounds(width, height);
		
		int zoom = (int)controller.getZoomLevel(); 
		if (zoom <= 3)
		{
			mapView.updateZoomControls(true, false);
		}
		else if (zoom >= 19)
		{
			mapView.updateZoomControls(false, true);
		}
		else 
		{
			mapView.updateZoomControls(true, true);
		}
		return nRet;
	}
	
	public int setZoomLevel(int level)
	{
		// Clamps to [3, 19], e.g. 25 becomes 19 and 0 becomes 3; the clamped value is returned, or
		// -1 with no change when the engine has no status.
		if (level < 3)
		{
			level = 3;
		}
		else if (level > 19)
		{
			level = 19;
		}
		MapStatus status = controller.getMapStatus();
		if (status == null)
		{
			return -1;
		}
		status.level  = level;
		controller.setMapStatus(status);
		// Equality tests suffice here because the level is already clamped.
		if (level == 3)
		{
			mapView.updateZoomControls(true, false);
		}
		else if (level == 19)
		{
			mapView.updateZoomControls(false, true);
		}
		else 
		{
			mapView.updateZoomControls(true, true);
		}
		return level;
	}
	
	/**
	 * 处理地图滑动事件
	 * @param firstEvent 第一次按下的事件
	 * @param latestEvent 最近一次滑动的事件
	 * @param distanceX x方向的滑动距离
	 * @param distanceY y方向的滑动距离
	 * */
	public boolean handleTouch(MotionEvent firstEvent, MotionEvent latestEvent, 
			   float distanceX, 
			   float distanceY) 
	{
		return controller.handleTouch(firstEvent, latestEvent, distanceX, distanceY);
	}
	
	/**
	 * 处理键盘事件
	 * @param view 事件来源的View
	 * @param keyCode 按键的键盘码
	 * @param event 按键事件
	 * @return true | false
	 */
	public boolean onKeyEvent(View view, int keyCode, KeyEvent event)
	{
		return controller.onKey(view, keyCode, event);
	}
	
	public boolean scrollBy(int delta_x, int delta_y)
	{
        // Scrolling refreshes the zoom controls too, using the same thresholds.
        boolean nRet = controller.scrollBy(delta_x, delta_y);
		
		int zoom = (int) controller.getZoomLevel(); 
		if (zoom <= 3)
		{
			mapView.updateZoomControls(true, false);
		}
		else if (zoom >= 19)
		{
			mapView.updateZoomControls(false, true);
		}
		else 
		{
			mapView.updateZoomControls(true, true);
		}
		return nRet;
	}
	
	/**
	 * 设置地图显示区域大小
	 */
	public void setViewSize(int width, int height)
	{
		// Only resizes the MapView; the engine is not called here.
		mapView.resizeView(width, height);
	}
}

/*
 * Receives ag callbacks and forwards them to MapView. b() and c() both track, through mapView.i,
 * whether the zoom level has reached 3 or 19, and toast and update the zoom controls only when
 * that state changes. b() also flushes a pending message and then calls l_3.b(), while c() calls
 * l_3.a(). b(List) acts on the first entry's e code, and the last two callbacks ignore their
 * input.
 */
package com.baidu.mapapi.map;

import android.widget.Toast;

import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.ae;
import com.baidu.platform.comapi.map.ag;

import java.util.List;

class z implements ag {

    final MapView mapView;

    z(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void a() {
        mapView.d();
    }
    
    @Override
    public void a(int x) {
        mapView.a(x);
    }
    
    @Override
    public void a(int x, GeoPoint geoPoint) {
        mapView.a(x, geoPoint);
    }

    @Override
    public void a(List<ae> list) {
        // Only the first entry is read; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        mapView.a(list.get(0).b);
    }

    @Override
    public void a(List<ae> list, int x) {
        // Same first-entry rule: the whole entry and x are passed on.
        mapView.a(list.get(0), x);
    }

    @Override
    public void b() {
        // mapView.i holds the last limit level reached, so each limit toasts once. Zooming 5 to 3
        // toasts; staying at 3 is silent; going back to 4 resets i to 0 and calls updateZoomControls(true, true).
        float nLevel = this.mapView.a.getZoomLevel();
        if (nLevel <= 3) {
            if (mapView.i != nLevel) {
                mapView.i = nLevel;
                Toast.makeText(mapView.getContext(), "已缩小到最小级别",
                        Toast.LENGTH_SHORT).show();
                mapView.updateZoomControls(true, false);
            }
        } else if (nLevel >= 19) {
            if (mapView.i != nLevel) {
                mapView.i = nLevel;
                Toast.makeText(mapView.getContext(), "已放大到最大级别", Toast.LENGTH_SHORT)
                        .show();
                mapView.updateZoomControls(false, true);
            }
        } else {
            if (mapView.i != 0.0f) {
                mapView.i = 0.0f;
                mapView.updateZoomControls(true, true);
            }
        }

        // The pending message is sent once to its own target and then cleared; a message without a
        // target stays pending.
        if (mapView.d.pendingMessage != null && mapView.d.pendingMessage.getTarget() != null) {
            mapView.d.pendingMessage.getTarget().sendMessage(mapView.d.pendingMessage);
            mapView.d.pendingMessage = null;
        }
        
        // l_3 is notified only when it is set and a_2.a is true.
        if(mapView.l_3 != null && com.baidu.platform.comapi.a_2.a)
            mapView.l_3.b();
    }

    @Override
    public void b(List<ae> list) {
        // Only the first entry is examined, and each code test is independent of the others.
        if (list != null && list.size() > 0) {
            final ae info = list.get(0);
            if (info.e == 17) {
                m item = new m();
                item.b = com.baidu.mapapi.c.f_2.a(info.d);
                // The regex matches one literal backslash, so every backslash is removed: A\B
                // becomes AB.
                item.a = info.c.replaceAll("\\\\", "");
                item.c = info.f;
                if(mapView.l_3 != null && com.baidu.platform.comapi.a_2.a)
                    mapView.l_3.a(item);
            }

            if (info.e == 19) {
                // Resets tilt and rotation to 0 while keeping the rest of the current status, with
                // an animation duration of 300.
                final MapStatus option = mapView.d.controller.getMapStatus();
                option.overlooking = 0;
                option.rotation = 0;
                mapView.d.controller.setMapStatusWithAnimation(option, 300);
            }

            if(info.e == 18){
                mapView.n();
            }

            if(info.e == 23){
                mapView.a(info, -1);
            }

        }
    }

    @Override
    public void c() {
        // Uses the same limit tracking as b(): level 19.5 stores 19.5 in i and toasts once. No
        // pending message is sent here.
        float nLevel = this.mapView.a.getZoomLevel();
        if (nLevel <= 3) {
            if (mapView.i != nLevel) {
                mapView.i = nLevel;
                Toast.makeText(mapView.getContext(), "已缩小到最小级别",
                        Toast.LENGTH_SHORT).show();
                mapView.updateZoomControls(true, false);
            }
        } else if (nLevel >= 19) {
            if (mapView.i != nLevel) {
                mapView.i = nLevel;
                Toast.makeText(mapView.getContext(), "已放大到最大级别", Toast.LENGTH_SHORT)
                        .show();
                mapView.updateZoomControls(false, true);
            }
        } else {
            if (mapView.i != 0.0f) {
                mapView.i = 0.0f;
                mapView.updateZoomControls(true, true);
            }
        }

        if(mapView.l_3 != null && com.baidu.platform.comapi.a_2.a)
            mapView.l_3.a();
    }

    @Override
    public void c(List<com.baidu.platform.comapi.map.s> list) {

    }

    @Override
    public void d(List<ae> list) {
    }
}

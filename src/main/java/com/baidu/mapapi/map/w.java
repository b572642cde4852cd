/*
 * Relays map events to one MapEventListener: codes 0, 4 and 6 are passed on with event.i and
 * event.k, and every other code is dropped.
 */
package com.baidu.mapapi.map;

class w {

    private MapEventListener listener;

    public w(MapEventListener l) {
        listener = l;
    }

    public void onEvent(MapEvent event) {

        // if listener doesn't exists,return;
        if (listener == null) {
            return;
        }
        
        // A false a_2.a flag drops every event; it is checked on each call.
        if(!com.baidu.platform.comapi.a_2.a)
            return;

        switch (event.i) {
        case 0: {
            listener.onMapEvent(event.i, event.k);
            break;
        }
        case 4: {
            listener.onMapEvent(event.i, event.k);
            break;
        }
        case 6: {
            listener.onMapEvent(event.i, event.k);
            break;
        }
        default:
            break;
        }
    }
}

/*
 * Wraps an AMapLocationClient and fans each fix out to a list of LocationListeners. start adds a
 * subscriber and hands it the cached last fix at once; it creates and starts a client only when no
 * session is running, so the config is taken from the request that opens a session.
 * onLocationChanged caches the fix, notifies every subscriber, and in one-shot mode calls
 * complete. complete stops and destroys the client and drops the subscribers and the cached fix. A
 * subscriber can leave through the Releasable it is given, and the last one to leave also ends the
 * session.
 */
package com.hikvision.energy.gaodeMap.location2;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hikvision.energy.gaodeMap.config.LocationConfig;
import com.hikvision.energy.gaodeMap.location.ConfigurableLocationProvider;
import com.hikvision.energy.gaodeMap.location.LocationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AmapLocator implements AMapLocationListener, ConfigurableLocationProvider {
  /**
   * Most recent fix, replayed to each new subscriber in start and cleared by complete.
   */
  private AMapLocation lastLocation;
  private AMapLocationClient client;
  /**
   * True from the start of a session until complete; while true, later start calls only add a
   * subscriber and their config is ignored.
   */
  private boolean started = false;

  private List<LocationListener> subscribers;
  private AMapLocationClientOption clientOption;
  private AMapLocationClientOption.AMapLocationMode locationMode;
  /**
   * When true, the first fix ends the session through complete.
   */
  private boolean oneShot;

  private static final int INITIAL_SUBSCRIBER_CAPACITY = 2;

  public AmapLocator() {
    subscribers = new ArrayList<LocationListener>(INITIAL_SUBSCRIBER_CAPACITY);
  }

  @Override public void onLocationChanged(AMapLocation location) {
    // Cached before notifying because deliverLocation reads lastLocation rather than its argument.
    lastLocation = location;
    notifySubscribers(location);

    // Runs after notification, so every subscriber sees the fix before the list is dropped.
    if (oneShot) {
      complete();//停止服务
    }
  }

  private void notifySubscribers(AMapLocation location) {
    // The list is null after complete, and then a fix is not delivered to anyone.
    if (subscribers != null) {
      Log.e("aaa", "notifySubscriber: " + subscribers.size());

      // The closures below hold this list, not the field; if complete runs first, they see the
      // cleared list, remove returns false, and complete is not called again.
      final List<LocationListener> current = subscribers;
      for (final Iterator iterator = new ArrayList<LocationListener>(current).iterator();
        iterator.hasNext(); ) {
        final LocationListener locationListener = (LocationListener) iterator.next();
        // The loop walks a copy and the Releasable removes its own subscriber, so release() may be
        // called inside onLocationSuccess or later without breaking the loop. When the last
        // subscriber releases itself, the client is stopped.
        LocationListener.Releasable releasable = new LocationListener.Releasable() {
          @Override public void release() {
            if (current.remove(locationListener) && current.isEmpty()) {
              complete();
            }
          }
        };
        deliverLocation(releasable, locationListener);
      }
    }
  }

  /**
   * Sends the cached fix, if any, to one subscriber. A null releasable becomes a no-op, so a
   * subscriber served straight from start cannot leave through that call.
   */
  private void deliverLocation(LocationListener.Releasable releasable, LocationListener subscriber) {
    if (lastLocation != null) {
      LocationListener.Releasable r = releasable == null
          ? new LocationListener.Releasable() {
        @Override public void release() {
          // Do nothing
        }
      }
          : releasable;
      // A nonzero error code is a failed fix.
      if (lastLocation.getErrorCode() != 0) {
        subscriber.onLocationError(r);
      } else {
        subscriber.onLocationSuccess(r, lastLocation);
      }
    }
  }

  /**
   * The parameter order differs from LocationProvider.start; LocationServiceProxy swaps the
   * arguments.
   */
  @Override public void start(Context context, LocationListener locationListener,
      LocationConfig locationConfig) {
    Log.e("aaa", "setConfigAndOpenLocation: ");

    // the list is dropped by complete(), so a later request needs a new one
    if (subscribers == null) {
      subscribers = new ArrayList<LocationListener>(INITIAL_SUBSCRIBER_CAPACITY);
    }
    // Added before the cached fix is replayed; a subscriber joining a running session gets the
    // last fix at once and later fixes as they come.
    subscribers.add(locationListener);
    deliverLocation(null, locationListener);
    // For example, a second start while a continuous session runs only adds a listener and keeps
    // the first request's mode, interval and one-shot setting.
    if (client == null || !started) {
      Log.e("aaa", "setConfig: ");

      // The option object from the config is changed in place by createClient.
      clientOption = locationConfig.getClientOption();
      oneShot = locationConfig.isOnceLocation();
      locationMode = locationConfig.getLocationMode();
      started = true;
      createClient(context);
    }
  }

  /**
   * Registers this object as the listener before startLocation, then overrides mode and one-shot
   * on the option with the values saved in start.
   */
  private void createClient(Context context) {
    client = new AMapLocationClient(context);
    client.setLocationListener(this);
    clientOption.setLocationMode(locationMode);
    clientOption.setOnceLocation(oneShot);
    // Fixed interval of 10000 ms between fixes in continuous mode, whatever the config holds.
    clientOption.setInterval(10000);
    client.setLocationOption(clientOption);
    client.startLocation();
  }

  /**
   * started is reset so the next start builds a new client, and the subscriber list is set to null
   * so start makes a new one.
   */
  @Override public void complete() {
    if (client != null) {
      client.stopLocation();
      client.onDestroy();
      started = false;
    }

    if (subscribers != null) {
      subscribers.clear();
      subscribers = null;
    }

    if (lastLocation != null) {
      lastLocation = null;
    }
  }
}

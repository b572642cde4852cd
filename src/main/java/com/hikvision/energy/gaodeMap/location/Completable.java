/*
 * Declares one no-argument complete() call; ConfigurableLocationProvider extends it.
 */
package com.hikvision.energy.gaodeMap.location;

public interface Completable {

    void complete();
}

/*
 * Four lifecycle values, declared in order: starting, started, stoping, stoped.
 */
package com.hikvision.gis.live.control2;

public enum PlayState {
    starting, started, stoping, stoped;
}

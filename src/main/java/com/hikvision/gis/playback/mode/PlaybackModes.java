/*
 * Holds playback mode constants: an int for no mode and single-letter string codes for the other
 * modes, with no instances allowed.
 */
package com.hikvision.gis.playback.mode;

public class PlaybackModes {

    public static final int MODE_NONE = 0;
    public static final String MODE_PROVINCE = "M";
    public static final String MODE_POLICE = "P";

    public static final String MODE_ROAD = "R";

    public static final String MODE_TYPE = "D";

    public static final String MODE_NORMAL = "N";

    private PlaybackModes() {

    }
}

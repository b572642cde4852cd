package com.hikvision.gis.live.control2;

/**
 * Camera control actions. Constant names are used as spelled.
 */
public enum ControlAction {
    /**
     * Focus
     */
    Focuse,
    /**
     * Change target distance
     */
    ChangeTargetDistance,
    /**
     * Capture
     */
    Capture,
    /**
     * Preset point operation
     */
    PresetPoint,
    /**
     * Auto rotate
     */
    AutoScan,
    /**
     * Stop control
     */
    Stop;
}

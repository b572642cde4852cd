/*
 * Two operation kinds, Call and Set, carrying no values.
 */
package com.hikvision.gis.live.control2;

public enum OperationType {
    Call,
    /**
     * Set
     */
    Set;
}

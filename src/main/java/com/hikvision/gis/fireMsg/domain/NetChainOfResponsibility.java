/*
 * Declares an empty class with no fields, methods or parent type beyond Object.
 */
package com.hikvision.gis.fireMsg.domain;

public class NetChainOfResponsibility {
}

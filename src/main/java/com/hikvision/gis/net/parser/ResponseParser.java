/*
 * Turns the raw response text of a call into a typed result.
 */
package com.hikvision.gis.net.parser;

public interface ResponseParser<T> {
    T parse(String data);
}

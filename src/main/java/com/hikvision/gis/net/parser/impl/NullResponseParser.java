/*
 * Discards the response and always yields null; the class passed in is stored but never read.
 */
package com.hikvision.gis.net.parser.impl;

import com.hikvision.gis.net.parser.ResponseParser;

public class NullResponseParser implements ResponseParser {

    private Class targetClass;

    public NullResponseParser(Class clazz) {
        this.targetClass = clazz;
    }

    @Override
    public Object parse(String data) {
        return null;
    }
}

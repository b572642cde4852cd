/*
 * Converts XML response text into an instance of the class given at construction, leaving all
 * field mapping to XmlParseUtil.fromXml.
 */
package com.hikvision.gis.net.parser.impl;

import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.XmlParseUtil;

public class XmlResponseParser implements ResponseParser {

    private Class targetClass;

    public XmlResponseParser(Class clazz) {
        this.targetClass = clazz;
    }

    @Override
    public Object parse(String data) {
        return XmlParseUtil.fromXml(data, targetClass);
    }
}

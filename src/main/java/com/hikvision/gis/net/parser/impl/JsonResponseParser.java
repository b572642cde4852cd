/*
 * Maps JSON response text onto an instance of the class given at construction, using fastjson's
 * JSON.parseObject.
 */
package com.hikvision.gis.net.parser.impl;

import com.hikvision.gis.net.parser.ResponseParser;

public class JsonResponseParser implements ResponseParser {

    private Class targetClass;

    public JsonResponseParser(Class clazz) {
        this.targetClass = clazz;
    }

    @Override
    public Object parse(String data) {
        return com.alibaba.fastjson.JSON.parseObject(data, targetClass);
    }
}

/*
 * Pull-parses a GIS node response string into a GisServerInfo by copying the trimmed text of
 * serverAddress and serverName elements. It returns null when the input is empty or unparsable, or
 * when it has no address.
 */
package com.hikvision.gis.map.net;

import android.util.Xml;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.data.GisServerInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * GIS服务节点XML解析
 * 
 */
public class GisXmlParser {

    private static final String TAG = "GisXmlParser";

    /**
     * 解析 getServiceNode 返回的节点信息:
     * &lt;Response&gt;&lt;status&gt;200&lt;/status&gt;&lt;serverAddress&gt;域名&lt;/serverAddress&gt;&lt;serverName&gt;端口&lt;/serverName&gt;&lt;/Response&gt;
     * 
     * @param xml
     * @return 没有服务器地址或解析失败时为null
     */
    public static GisServerInfo parseServerXml(String xml) {
        if (xml == null || xml.length() == 0) {
            return null;
        }
        GisServerInfo info = new GisServerInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Elements match by name at any depth, and a repeated element overwrites the
                // earlier value. status and other tags are ignored.
                if ("serverAddress".equals(parser.getName())) {
                    info.setServerAddress(parser.nextText().trim());
                } else if ("serverName".equals(parser.getName())) {
                    info.setServerName(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // Any exception gives null instead of a partial result, including malformed XML or a
            // matched element that contains child elements, which nextText rejects.
            Logger.error(TAG, "parseServerXml():: e is " + e);
            return null;
        }
        // serverName is optional; only a missing or empty address rejects the result.
        if (info.getServerAddress() == null || info.getServerAddress().length() == 0) {
            return null;
        }
        return info;
    }
}

/*
 * Checks that GisXmlParser reads the server address and the serverName value from a Response XML
 * body, and returns null when the reply has no address or is not XML at all.
 */
package com.hikvision.gis.map.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hikvision.gis.map.data.GisServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GisXmlParserTest {

    @Test
    public void serviceNodeGivesAddressAndPort() {
        // The port-like value 8080 is carried in the serverName element and comes back unchanged
        // through getServerName.
        GisServerInfo info = GisXmlParser.parseServerXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>"
                + "<status>200</status><serverAddress>127.0.0.1</serverAddress><serverName>8080</serverName></Response>");
        assertEquals("127.0.0.1", info.getServerAddress());
        assertEquals("8080", info.getServerName());
    }

    @Test
    public void noAddressOrNoXmlGivesNull() {
        // A 404 body with no address element, an empty string and plain text all give null rather
        // than an exception.
        assertNull(GisXmlParser.parseServerXml("<Response><status>404</status></Response>"));
        assertNull(GisXmlParser.parseServerXml(""));
        assertNull(GisXmlParser.parseServerXml("not found"));
    }
}

/*
 * Checks that XmlResponseParser maps a reply's XML onto a result class. Attributes of an element
 * named after a field fill that field's object, and repeated elements of a list field each add one
 * entry. Each test builds a parser for the target class, parses one literal reply and casts the
 * returned object.
 */
package com.hikvision.gis.net.parser.impl;

import static org.junit.Assert.assertEquals;

import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;

import org.junit.Test;

/** Replies of the platform's SOAP service, values in attributes of the elements named after the fields. */
public class XmlResponseParserTest {

    @Test
    public void resultElementFillsTheNestedResult() {
        FireAlarmSignResult result = (FireAlarmSignResult) new XmlResponseParser(FireAlarmSignResult.class)
                .parse("<r><result result_code=\"-1\" message=\"告警当前状态不能签收\"/></r>");

        assertEquals("-1", result.getResult().getResult_code());
        assertEquals("告警当前状态不能签收", result.getResult().getMessage());
    }

    @Test
    public void eachRowElementBecomesAListEntry() {
        FireHandleAlarmTypeResult result = (FireHandleAlarmTypeResult) new XmlResponseParser(FireHandleAlarmTypeResult.class)
                .parse("<r><result result_code=\"0\" message=\"\"/><row id=\"1\" name=\"烧荒\"/><row id=\"2\" name=\"秸秆\"/></r>");

        // Two row elements give two entries, and they keep document order: index 1 holds the
        // second row.
        assertEquals(2, result.getRow().size());
        assertEquals("1", result.getRow().get(0).getId());
        assertEquals("秸秆", result.getRow().get(1).getName());
    }
}

/*
 * Checks that JsonResponseParser, given LookFireFeedBackResult as its target class, maps a
 * feedback-list JSON reply onto that bean, including each item in the data array.
 */
package com.hikvision.gis.net.parser.impl;

import static org.junit.Assert.assertEquals;

import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;

import org.junit.Test;

/** A getFeedbackList reply parsed as the feedback list reads it. */
public class JsonResponseParserTest {

    @Test
    public void feedbackListReplyFillsTheBean() {
        // createTime is a quoted string and picUrls is one semicolon-joined string; both must come
        // through as the same strings.
        String reply = "{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"content\":\"c\",\"createTime\":\"1577844000000\","
                + "\"picUrls\":\"u1;u2\",\"videoUrl\":\"\",\"fireMessage\":\"1\",\"provider\":\"dev\"}]}";

        // parse returns a general type, so the result is cast to the class the parser was built
        // with.
        LookFireFeedBackResult result = (LookFireFeedBackResult) new JsonResponseParser(LookFireFeedBackResult.class).parse(reply);

        assertEquals("0", result.getCode());
        // One object in the data array gives exactly one FireFeedBackItem.
        assertEquals(1, result.getData().size());
        LookFireFeedBackResult.FireFeedBackItem item = result.getData().get(0);
        assertEquals("c", item.getContent());
        assertEquals("1577844000000", item.getCreateTime());
        assertEquals("u1;u2", item.getPicUrls());
        assertEquals("1", item.getFireMessage());
        assertEquals("dev", item.getProvider());
    }
}

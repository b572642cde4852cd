/*
 * Builds a NotificationPacket from a notification IQ by pulling parser events until the closing
 * notification tag. It copies the text of the id, apiKey, message and ext children into the
 * packet. Other children are skipped, and a repeated child overwrites the earlier value.
 */
package com.hikvision.gis.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 通告IQ解析器.
 * 解析 notification 元素中的 id、apiKey、message、ext，
 * 直到 notification 结束标签为止
 */
public class NotificationIqParser implements IQProvider {

    public NotificationIqParser() {
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        NotificationPacket notificationPacket = new NotificationPacket();

        boolean done = false;
        while (!done) {

            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if ("id".equals(parser.getName())) {
                    notificationPacket.setId(parser.nextText());
                }
                if ("apiKey".equals(parser.getName())) {
                    notificationPacket.setApiKey(parser.nextText());
                }
                if ("message".equals(parser.getName())) {
                    notificationPacket.setMessage(parser.nextText());
                }
                if ("ext".equals(parser.getName())) {
                    notificationPacket.setExt(parser.nextText());
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                // nextText leaves the parser on the child's own end tag, so the next call to
                // next() moves past it. The end tags of unknown children do reach this branch, but
                // they don't match, so only notification ends the loop.
                if ("notification".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return notificationPacket;
    }

}

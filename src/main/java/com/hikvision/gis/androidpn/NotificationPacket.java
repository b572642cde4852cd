/*
 * Serialises a push notice as the child element of a Smack IQ packet. getChildElementXML wraps the
 * set fields in a notification element of the androidpn:iq:notification namespace, always in the
 * order id, apiKey, message, ext. The four fields are plain properties set through the setters.
 */
package com.hikvision.gis.androidpn;

import org.jivesoftware.smack.packet.IQ;

/**
 * 推送通告IQ包 (命名空间 androidpn:iq:notification).
 */
public class NotificationPacket extends IQ {

    private String id;
    private String apiKey;
    private String message;
    private String ext;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<notification xmlns=\"androidpn:iq:notification\">");
        append(buf, "id", id);
        append(buf, "apiKey", apiKey);
        append(buf, "message", message);
        append(buf, "ext", ext);
        return buf.append("</notification>").toString();
    }

    /**
     * A null value leaves its element out, so an unset field and an empty string differ: an empty
     * ext still gives <ext></ext>.
     */
    private static void append(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }

    /**
     * Replaces & first so the ampersands of the entities added next are not escaped again, e.g.
     * "a<b&c" becomes "a&lt;b&amp;c". Quotes stay as they are, which element text allows.
     */
    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

// Small working replacement for ksoap2's SoapSerializationEnvelope (not served on Maven Central):
// writes a SOAP 1.1 envelope around bodyOut and reads the reply's body element back into bodyIn.
// With dotNet the method element takes its namespace as the default one, so the parameters are in it.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply's single value (the text of a simple element, else a SoapObject), null when empty. */
    public Object getResponse() throws IOException {
        SoapObject body = (SoapObject) bodyIn;
        if (body == null) {
            return null;
        }
        if ("Fault".equals(body.name) && ENV.equals(body.namespace)) {
            int i = body.names.indexOf("faultstring");
            // In this stub a fault comes out as a plain IOException carrying the fault string.
            // ksoap2 instead throws its SoapFault, an IOException subclass that keeps the fault's
            // fields.
            throw new IOException("SOAP fault: " + (i < 0 ? body : body.getProperty(i)));
        }
        int count = body.getPropertyCount();
        // Here a single simple value comes back as its text, a String, where ksoap2 gives a
        // SoapPrimitive. Several values come back as an ArrayList, where ksoap2 returns a Vector.
        return count == 0 ? null : count == 1 ? body.getProperty(0) : new ArrayList<Object>(body.values);
    }

    @Override
    public byte[] write() throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        SoapObject body = (SoapObject) bodyOut;
        String tag = dotNet ? body.name : "n0:" + body.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(body.namespace)).append("\">");
        writeProperties(sb, body);
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString().getBytes("UTF-8");
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.names.size(); i++) {
            String name = object.names.get(i);
            Object value = object.values.get(i);
            sb.append('<').append(name);
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (value instanceof SoapObject) {
                sb.append('>');
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(" i:type=\"d:").append(typeOf(value)).append("\">").append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String typeOf(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        bodyIn = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                    && ENV.equals(parser.getNamespace())) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
                    Object value = readElement(parser);
                    bodyIn = value instanceof SoapObject ? value : body;
                }
                return;
            }
        }
        throw new XmlPullParserException("no SOAP body in the reply");
    }

    /** Reads the element the parser stands on: its text, or a SoapObject of its child elements. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        if (object.getPropertyCount() > 0 || nil) {
            return nil ? null : object;
        }
        return text.toString();
    }
}

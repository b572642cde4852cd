// Small working replacement for ksoap2's SoapEnvelope (not served on Maven Central): the SOAP 1.1
// version constant and the body going out and coming back. Written from the project's callers.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole envelope as UTF-8 bytes. */
    public abstract byte[] write() throws IOException;

    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}

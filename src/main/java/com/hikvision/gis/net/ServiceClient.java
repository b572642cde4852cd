/*
 * Sends a SOAP request synchronously over TcpConnection, logs the raw response text, and turns
 * that text into a typed value with the given parser.
 */
package com.hikvision.gis.net;

import com.hikvision.gis.log.LogUtil;
import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.TcpConnection;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceClient {

    public static <T> T request(String url, String action, SoapObject request, ResponseParser<T> parser) throws IOException, XmlPullParserException {
        // 110 is ksoap2's SOAP 1.1 envelope version; dotNet below selects ksoap2's .NET-style
        // encoding of parameters.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject((Object) request);

        TcpConnection connection = new TcpConnection(url, 20000);
        connection.keepAlive = false;
        connection.call(action, envelope);
        String result = envelope.getResponse().toString();
        LogUtil.writeLog(result);
        // A null parser yields null, which RequestExecutor still delivers through onSuccess.
        return parser != null ? parser.parse(result) : null;
    }
}

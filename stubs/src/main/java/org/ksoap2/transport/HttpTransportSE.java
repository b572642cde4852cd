// Small working replacement for ksoap2's HttpTransportSE (not served on Maven Central): posts a
// SOAP 1.1 envelope with its SOAPAction header and parses the reply into the envelope. A reply
// status other than 2xx is an IOException. Written from the project's callers.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    protected final String url;
    protected final int timeout;
    /** False sends "Connection: close". */
    public boolean keepAlive = true;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write();
        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            if (!keepAlive) {
                connection.setRequestProperty("Connection", "close");
            }
            OutputStream out = connection.openOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream in = connection.openInputStream();
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, timeout);
    }
}

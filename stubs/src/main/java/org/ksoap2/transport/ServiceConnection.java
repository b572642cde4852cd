// Small working replacement for ksoap2's ServiceConnection (not served on Maven Central): the HTTP
// connection HttpTransportSE posts an envelope through.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection {
    void setRequestProperty(String key, String value) throws IOException;

    void setRequestMethod(String method) throws IOException;

    OutputStream openOutputStream() throws IOException;

    int getResponseCode() throws IOException;

    InputStream openInputStream() throws IOException;

    void disconnect() throws IOException;
}

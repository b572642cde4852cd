// Small working replacement for xutils' ResponseStream (not served on Maven Central): the body of
// an answered request, read once as text or as a stream.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class ResponseStream {
    private final Response response;
    private final String charset;

    public ResponseStream(Response response, String charset) {
        this.response = response;
        this.charset = charset;
    }

    public InputStream getBaseStream() {
        return response.body().byteStream();
    }

    public String readString() throws IOException {
        try {
            return new String(response.body().bytes(), charset);
        } finally {
            response.close();
        }
    }
}

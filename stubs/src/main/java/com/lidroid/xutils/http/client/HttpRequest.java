// Small working replacement for xutils' HttpRequest (not served on Maven Central): only its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}

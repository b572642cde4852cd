// Small working replacement for xutils' RequestParams (not served on Maven Central): form fields
// sent as an application/x-www-form-urlencoded body; a null value is sent empty.
package com.lidroid.xutils.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final FormBody.Builder form = new FormBody.Builder();

    public void addBodyParameter(String name, String value) {
        form.add(name, value == null ? "" : value);
    }

    public RequestBody buildBody() {
        return form.build();
    }
}

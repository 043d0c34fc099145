// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// Headers and body parameters of one HttpUtils request (POST: form-urlencoded UTF-8 body; GET: query string).
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}

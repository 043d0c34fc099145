// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp), not served by any registry; written from the app's callers.
// What every request builder holds: url, tag, headers and form parameters.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    /** Sends the request; the handler hears the result on the main thread, after this returns. */
    public void enqueue(JsonResponseHandler handler) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (RuntimeException e) {
            MyOkHttp.fail(handler, 0, "fail url=" + url + ", " + e.getMessage());
            return;
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        builder.post(body(handler));
        myOkHttp.enqueue(builder.build(), handler);
    }

    protected abstract okhttp3.RequestBody body(JsonResponseHandler handler);
}

// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp), not served by any registry; written from the app's callers.
// A POST whose body is the form-urlencoded (UTF-8) params.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected RequestBody body(JsonResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey() != null) {
                form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
        }
        return form.build();
    }
}

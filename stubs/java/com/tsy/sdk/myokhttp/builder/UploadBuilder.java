// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp), not served by any registry; written from the app's callers.
// A multipart/form-data POST of the params and files; the handler's onProgress hears the bytes sent
// (on the main thread).
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public UploadBuilder files(Map<String, File> files) {
        if (files != null) {
            this.files.putAll(files);
        }
        return this;
    }

    public UploadBuilder addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    protected RequestBody body(final JsonResponseHandler handler) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : params.entrySet()) {
            multipart.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            if (f.getValue() == null) {
                continue;
            }
            String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f.getValue()));
        }
        if (files.isEmpty() && params.isEmpty()) {
            multipart.addFormDataPart("", "");
        }
        final RequestBody body = multipart.build();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long current = written;
                        MyOkHttp.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onProgress(current, total);
                                }
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}

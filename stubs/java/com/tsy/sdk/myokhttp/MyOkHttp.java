// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp), not served by any registry; written from the app's callers.
// Request builders over okhttp3: post() sends a form-urlencoded POST, upload() a multipart POST; the
// JsonResponseHandler gets the parsed JSON (or the failure) on the main thread, after enqueue returns.
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyOkHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    public MyOkHttp() {
        this(new OkHttpClient());
    }

    public MyOkHttp(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    /** Runs a task on the main thread, always after the current call returns. */
    public static void runOnMain(Runnable task) {
        MAIN.post(task);
    }

    /** Cancels the calls sent with this tag; their handlers hear nothing. */
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Sends the request; the handler hears the result on the main thread. */
    public void enqueue(Request request, final JsonResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                fail(handler, 0, "fail status=0, " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                final int code = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(handler, code, "fail read response body, status=" + code + ", " + e);
                    return;
                } finally {
                    response.close();
                }
                if (code < 200 || code >= 300) {
                    fail(handler, code, "fail status=" + code);
                    return;
                }
                final String text = body.trim();
                try {
                    if (text.startsWith("[")) {
                        final JSONArray array = new JSONArray(text);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onSuccess(code, array);
                                }
                            }
                        });
                    } else {
                        final JSONObject object = new JSONObject(text);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onSuccess(code, object);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    fail(handler, code, "fail parse jsonobject, body=" + body);
                }
            }
        });
    }

    public static void fail(final JsonResponseHandler handler, final int code, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onFailure(code, msg);
                }
            }
        });
    }
}

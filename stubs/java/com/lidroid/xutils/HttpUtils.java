// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// HttpUtils makes the real HTTP request through okhttp3 on a background thread and calls the
// RequestCallBack on the main thread: send() for GET/POST (form-urlencoded UTF-8 body from the
// RequestParams body parameters, headers from addHeader) and download() to a file, with resume.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (RuntimeException e) {
            fail(callBack, new HttpException(e), e.getMessage());
            return handler;
        }
        start(callBack);
        // Each send starts its own thread in this stub, so there is no limit on how many requests
        // run at once, while xUtils runs requests on a shared pool of three threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(request).execute()) {
                    final String body = response.body() == null ? "" : response.body().string();
                    final int code = response.code();
                    if (handler.isCancelled()) {
                        cancelled(callBack);
                    } else if (code >= 300) {
                        fail(callBack, new HttpException(code, response.message()), response.message());
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(new ResponseInfo<T>((T) body, code));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        }, "xutils-http").start();
        return handler;
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        start(callBack);
        // Downloads also get a new thread per call here, with no queueing, unlike the shared
        // executor that xUtils uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long have = autoResume && file.isFile() ? file.length() : 0;
                Request.Builder builder = new Request.Builder().url(url);
                if (have > 0) {
                    builder.header("RANGE", "bytes=" + have + "-");
                }
                try (Response response = client.newCall(builder.build()).execute()) {
                    int code = response.code();
                    if (code == 416) {
                        fail(callBack, new HttpException(code, response.message()),
                                "maybe the file has downloaded completely");
                        return;
                    }
                    if (code >= 300) {
                        fail(callBack, new HttpException(code, response.message()), response.message());
                        return;
                    }
                    boolean append = code == 206;
                    long current = append ? have : 0;
                    long length = response.body().contentLength();
                    long total = length < 0 ? -1 : current + length;
                    progress(callBack, total, current);
                    long last = System.currentTimeMillis();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (handler.isCancelled()) {
                                cancelled(callBack);
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            if (System.currentTimeMillis() - last >= 1000) {
                                last = System.currentTimeMillis();
                                progress(callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    progress(callBack, total < 0 ? current : total, current);
                    File result = file;
                    String name = autoRename ? fileName(response.header("Content-Disposition")) : null;
                    if (name != null) {
                        File renamed = new File(file.getParentFile(), name);
                        if (file.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<>(result, code);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        }, "xutils-download").start();
        return handler;
    }

    private static Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (String[] p : params.getBodyParams()) {
                    u.addQueryParameter(p[0], p[1]);
                }
            }
            builder.url(u.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder(java.nio.charset.Charset.forName("UTF-8"));
            if (params != null) {
                for (String[] p : params.getBodyParams()) {
                    form.add(p[0], p[1] == null ? "" : p[1]);
                }
            }
            builder.url(url).post(form.build());
        }
        if (params != null) {
            for (String[] h : params.getHeaders()) {
                if (h[1] != null) {
                    builder.addHeader(h[0], h[1]);
                }
            }
        }
        return builder.build();
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.replace("\"", "").trim();
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private static void start(final RequestCallBack<?> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
    }

    private static void progress(final RequestCallBack<?> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private static void cancelled(final RequestCallBack<?> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}

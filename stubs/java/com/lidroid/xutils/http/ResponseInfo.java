// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// result: the response body (String) or the downloaded File.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}

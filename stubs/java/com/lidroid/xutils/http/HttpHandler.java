// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// Handle of a running HttpUtils request: cancel() stops it (the callback then gets onCancelled).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

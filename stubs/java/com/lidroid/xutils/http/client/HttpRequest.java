// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}

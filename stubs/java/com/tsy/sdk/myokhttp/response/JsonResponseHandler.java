// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp), not served by any registry; written from the app's callers.
// Hears a request's result on the main thread: a 2xx JSON object (or array) body, or a failure
// (status code, 0 for a network error, and a message) for a non-2xx code, bad JSON or an I/O error.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonResponseHandler {

    public abstract void onSuccess(int statusCode, JSONObject response);

    public void onSuccess(int statusCode, JSONArray response) {
        onFailure(statusCode, "fail parse jsonobject, body=" + response);
    }

    public abstract void onFailure(int statusCode, String error_msg);

    /** Upload progress: bytes written so far and in all. */
    public void onProgress(long currentBytes, long totalBytes) {
    }
}

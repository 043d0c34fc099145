// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String tag = trace.length > 1 ? trace[1].getClassName() : "LogUtils";
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        Log.d(tag, content == null ? "null" : content);
    }
}

// Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent), a vendor SDK not served by any
// registry; written from the app's callers. Nothing is sent anywhere: page views are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init " + appId + " " + channelId);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}

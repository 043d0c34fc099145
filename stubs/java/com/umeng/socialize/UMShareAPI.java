// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No platform app is installed here. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Results of platform apps: none ever come back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, ACTION_GET_PROFILE, listener);
    }

    private static void authError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(platform, action, new Throwable(notInstalled(platform)));
                }
            }
        });
    }

    static String notInstalled(SHARE_MEDIA platform) {
        return (platform == null ? "分享平台" : platform.getShowWord()) + "未安装";
    }
}

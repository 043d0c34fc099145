// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}

// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}

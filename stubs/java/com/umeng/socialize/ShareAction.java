// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
// ShareAction gathers what to share; share() sends it to the chosen platform (here: onError, not
// installed); open() shows a share sheet of the display list, and picking a platform goes to the
// share-board callback, or shares to that platform when there is none.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String title;
    private String text;
    private String targetUrl;
    private Object media;
    private UMImage extra;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        this.extra = image;
        return this;
    }

    /** Shares to the set platform: no platform app is installed here, so the callback hears onError. */
    public void share() {
        final SHARE_MEDIA to = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(to, new Throwable(UMShareAPI.notInstalled(to)));
                }
            }
        });
    }

    /** Shows the share sheet of the display list. */
    public void open() {
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_MEDIA picked = list[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(picked), picked);
                        } else {
                            setPlatform(picked).share();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public String toString() {
        return "ShareAction{platform=" + platform + ", title=" + title + ", text=" + text + ", url=" + targetUrl
                + ", media=" + media + ", extra=" + extra + "}";
    }
}

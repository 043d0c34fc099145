// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
// An image to share: a drawable resource, a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final int resId;
    private final Bitmap bitmap;
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this(resId, null, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(0, bitmap, null);
    }

    public UMImage(Context context, String url) {
        this(0, null, url);
    }

    private UMImage(int resId, Bitmap bitmap, String url) {
        this.resId = resId;
        this.bitmap = bitmap;
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }

    @Override
    public String toString() {
        return "UMImage{res=" + resId + ", bitmap=" + (bitmap != null) + ", url=" + url + "}";
    }
}

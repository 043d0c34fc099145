// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not served by any registry and not rebuilt;
// written from the app's callers. No platform app is installed here: isInstall is false, share() and
// sign-in report an error to their listener on the main thread.
// A video to share, by URL.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;
    private UMImage thumb;
    private String description;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "UMVideo{url=" + url + ", description=" + description + "}";
    }
}

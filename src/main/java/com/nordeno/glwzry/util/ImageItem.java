package com.nordeno.glwzry.util;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture picked for a post: a camera bitmap, or an album image by its file path, decoded
 * (scaled down) the first time its bitmap is asked for.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public boolean isSelected = false;
    private transient Bitmap bitmap;

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            bitmap = Bimp.revitionImageSize(imagePath);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

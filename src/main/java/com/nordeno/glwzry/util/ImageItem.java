package com.nordeno.glwzry.util;

import android.graphics.Bitmap;

/**
 * A picked image.
 */
public class ImageItem {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

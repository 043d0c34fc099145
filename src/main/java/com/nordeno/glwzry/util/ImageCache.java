/*
 * Package-private contract for saving and fetching bitmaps keyed by a url string.
 */
package com.nordeno.glwzry.util;

import android.graphics.Bitmap;

interface ImageCache {
    public abstract Bitmap getBitmap(String url);

    public abstract void putBitmap(String url, Bitmap bitmap);
}

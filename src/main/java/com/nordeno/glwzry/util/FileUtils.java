package com.nordeno.glwzry.util;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Keeps a camera photo on disk under the given name; BitmapHodler.saveFile does the writing.
 */
public class FileUtils {
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            BitmapHodler.saveFile(bm, picName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

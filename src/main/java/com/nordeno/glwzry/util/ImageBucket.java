/*
 * Plain holder for a named image group; count is set separately and is not derived from imageList.
 */
package com.nordeno.glwzry.util;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}

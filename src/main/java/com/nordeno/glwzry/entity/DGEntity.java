/*
 * Envelope whose content holds a post list and a video list.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class DGEntity {
    public int code  ;
    public String msg ;
    public DGContent content ;

    /**
     * DGContent is a non-static inner class, so creating one in code needs an enclosing DGEntity
     * instance.
     */
    public class DGContent {
        public List<HomePostData> postData;
        public List<VideoData> videoData;
    }
}

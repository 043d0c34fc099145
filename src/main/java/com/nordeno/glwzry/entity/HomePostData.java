/*
 * Public-field record for one post or list item, covering text, images, author, counts, link,
 * size, tag fields and an isBanner flag.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HomePostData {
    public int id;
    public int userId;
    public String name;
    public String text;
    public List<Img> img;
    public String time;
    public String nickname;
    public String imgUrl;
    public String userImg;
    public int ding;
    public int cai;
    /**
     * commentNum and hits are Strings while ding and cai are ints, so any arithmetic on the first
     * two needs parsing.
     */
    public String commentNum;
    public int type;
    public String hits;
    public String source;
    public int imgNum;
    public String url;
    public int height;
    public int width;
    public String title ;
    public int jump ;
    public int item ;
    public int tagId ;
    public String tagName ;
    public String tagColor ;
    public int moreNum ;
    public boolean isBanner ;
    public int dataType ;
    public String description ;

    /**
     * Non-static inner class describing one image by its url, width and height.
     */
    public class Img {
        public String url ;
        public int width ;
        public int height;
    }


}

/*
 * Public-field record for one banner entry, holding image, link, jump, id, size and type values.
 */
package com.nordeno.glwzry.entity;

public class Banner {
    public String imgUrl ;
    public String title ;
    public String url ;
    public int jump ;
    public int id ;
    public int width ;
    public int height ;
    public int type ;

    /**
     * type is the first parameter although it is the last field declared, so positional callers
     * must pass it before imgUrl.
     */
    public Banner(int type, String imgUrl, String title, String url, int jump, int id, int width, int height) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.url = url;
        this.jump = jump;
        this.id = id;
        this.width = width;
        this.height = height;
        this.type = type;
    }
}

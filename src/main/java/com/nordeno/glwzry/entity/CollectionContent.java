/*
 * Record for one collected item. hits and commentNum are Strings here, not ints.
 */
package com.nordeno.glwzry.entity;

public class CollectionContent {
    public int id;
    public String name;
    public String imgUrl;
    public int type;
    public String time;
    public String hits;
    public String commentNum;
    public int collectId ;

    /**
     * collectId is the first parameter and the rest follow field order, so id is the second
     * argument.
     */
    public CollectionContent(int collectId, int id, String name, String imgUrl, int type, String time, String hits, String commentNum) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.type = type;
        this.time = time;
        this.hits = hits;
        this.commentNum = commentNum;
        this.collectId = collectId;
    }
}

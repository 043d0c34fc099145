/*
 * Public-field record with ids, names, an image and a nested FreeHeroPostData list. It has no
 * constructor, so it starts with zeros and nulls.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class FreeHeroData {
    public int id;
    public String imgUrl;
    public String name;
    public String sxjb;
    public String cqt ;
    public String sxdj;
    public int type;
    public int collectId;
    public int typeId;
    public List<FreeHeroPostData> postData;

    /**
     * Non-static inner class. Here hits and commentNum are ints, unlike the String counts in
     * HomePostData.
     */
    public class FreeHeroPostData {
        public int id;
        public String name;
        public int type;
        public String time;
        public int hits;
        public int commentNum;
    }

}

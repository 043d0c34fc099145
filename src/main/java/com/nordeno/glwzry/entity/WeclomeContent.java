/*
 * One flat holder used by several kinds of answer: each answer fills the fields it sends, and the
 * rest keep their defaults (null, 0, false). Readers should trust only the fields their endpoint
 * returns.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

/**
 * The content of WeclomeData: action results, login/profile answers, video details, hot searches.
 */
public class WeclomeContent {
    public boolean result;
    public String message;
    public int userId;
    public String nickName;
    public String imgUrl;
    public String signature;
    public String sex;
    public String birthday;
    public String province;
    public String name;
    public String author;
    public String authorUrl;
    public String time;
    public String description;
    public String source;
    public String commentNum;
    public String dingNum;
    public int nextId;
    public boolean status;
    public int dingId;
    public List<VideoData> otherData;
    public List<Hots> hots;

    /**
     * A hot search carries only its name.
     */
    public static class Hots {
        public String name;
    }
}

package com.nordeno.glwzry.entity;

import java.util.List;

/**
 * Content of ArticleDetailEntity (/post/detail): the article, its counts, the related list and
 * the two ad slots.
 */
public class DetailContent {
    private String dingNum;
    private boolean status;
    private String name;
    private String from;
    private String time;
    private String author;
    private int collectId;
    private List<PostData> postData;
    public List<OrtherData> otherData;
    public String commentNum;
    public Ad ADhead;
    public Ad ADfloat;

    public String getDingNum() {
        return dingNum;
    }

    public boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public int getCollectId() {
        return collectId;
    }

    public List<PostData> getPostData() {
        return postData;
    }

    /**
     * An ad slot; an empty imgUrl hides it, url opens in HtmlGameActivity.
     */
    public static class Ad {
        public String imgUrl;
        public String url;
    }
}

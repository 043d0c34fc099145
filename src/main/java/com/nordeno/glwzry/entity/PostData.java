package com.nordeno.glwzry.entity;

import java.util.List;

/**
 * One body block of an article (/post/detail content.postData): dType 1 image, 2 heading,
 * 3 paragraph made of TextType segments.
 */
public class PostData {
    private int dType;
    private List<TextType> text;
    private String title;
    private String imgUrl;
    private int top;
    private int width;
    private int height;

    public int getdType() {
        return dType;
    }

    public List<TextType> getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A paragraph segment: tType 1 plain, 2 bold, 3 coloured (color "#rrggbb"), 4 link (url).
     */
    public static class TextType {
        public int tType;
        public String text;
        public String color;
        public String url;
    }
}

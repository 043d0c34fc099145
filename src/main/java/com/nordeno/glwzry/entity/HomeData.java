package com.nordeno.glwzry.entity;

/**
 * Answer of the feed endpoints: {code, msg, content: Data}.
 */
public class HomeData {
    public int code;
    public String msg;
    public Data content;

    public int getCode() {
        return code;
    }

    public Data getContent() {
        return content;
    }
}

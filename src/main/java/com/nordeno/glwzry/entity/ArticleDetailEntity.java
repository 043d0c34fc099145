/*
 * Envelope that pairs an int code and a msg with one DetailContent; the constructor only assigns
 * the three fields.
 */
package com.nordeno.glwzry.entity;

public class ArticleDetailEntity {

    public int code ;
    public String msg ;
    public DetailContent content ;

    public ArticleDetailEntity(int code, String msg, DetailContent content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }

}

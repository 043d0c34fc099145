/*
 * Envelope that carries an int code, a msg and one CommentContent object as its content.
 */
package com.nordeno.glwzry.entity;

public class CommentBackEntity {
    public int code;
    public String msg;
    public CommentContent content;

    public CommentBackEntity(int code, String msg, CommentContent content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }
}

/*
 * Envelope whose constructor takes content, msg, code, the reverse of the code, msg, content order
 * most other envelopes use.
 */
package com.nordeno.glwzry.entity;

public class LibaoDetailEntity {
    public LibaoDetailContent content ;
    public String msg ;
    public int code ;

    public LibaoDetailEntity(LibaoDetailContent content, String msg, int code) {
        this.content = content;
        this.msg = msg;
        this.code = code;
    }
}

/*
 * Envelope with a code, a msg and a LibaoContent, assigned in that parameter order.
 */
package com.nordeno.glwzry.entity;

public class LibaoEntity {
    public int code ;
    public String msg ;

    public LibaoContent content ;

    public LibaoEntity(int code, String msg, LibaoContent content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }
}

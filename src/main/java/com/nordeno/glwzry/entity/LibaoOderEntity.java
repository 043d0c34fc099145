/*
 * Envelope that carries PickData as its content. The constructor order is msg, code, content.
 */
package com.nordeno.glwzry.entity;

public class LibaoOderEntity {
    public String msg ;
    public int code ;
    public PickData content ;

    public LibaoOderEntity(String msg, int code, PickData content) {
        this.msg = msg;
        this.code = code;
        this.content = content;
    }
}

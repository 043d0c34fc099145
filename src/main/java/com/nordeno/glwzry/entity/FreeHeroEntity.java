/*
 * Envelope with a code, a FreeHeroContent and a msg; the constructor takes content before msg.
 */
package com.nordeno.glwzry.entity;

public class FreeHeroEntity {
    public int code;
    public FreeHeroContent content;
    public String msg;

    public FreeHeroEntity(int code, FreeHeroContent content, String msg) {
        this.code = code;
        this.content = content;
        this.msg = msg;
    }
}

/*
 * Envelope with a code, a HeroDetailContent and a msg; the constructor takes content second,
 * before msg.
 */
package com.nordeno.glwzry.entity;

public class HeroDetailEntity {


    public int code;
    public HeroDetailContent content;
    public String msg;

    public HeroDetailEntity(int code, HeroDetailContent content, String msg) {
        this.code = code;
        this.content = content;
        this.msg = msg;
    }
}

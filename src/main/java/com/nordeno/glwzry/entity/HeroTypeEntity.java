/*
 * Envelope that returns the full type tree as a list of HeroTypeContent roots.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HeroTypeEntity {
    public int code ;
    public String msg ;
    public List<HeroTypeContent> content  ;

    public HeroTypeEntity(int code, String msg, List<HeroTypeContent> content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }
}

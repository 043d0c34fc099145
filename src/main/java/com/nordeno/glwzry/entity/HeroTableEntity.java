/*
 * Envelope whose content is a list of FreeHeroData. code comes first and msg last in the
 * constructor.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HeroTableEntity {
    public int code;
    public List<FreeHeroData> content;
    public String msg;

    public HeroTableEntity(int code, List<FreeHeroData> content, String msg) {
        this.code = code;
        this.content = content;
        this.msg = msg;
    }
}

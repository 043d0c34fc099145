/*
 * Envelope whose content is a flat HomePostData list, with code and msg beside it.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class GNEntity {
    public int code ;
    public String msg ;
    public List<HomePostData> content ;

    public GNEntity(int code, String msg, List<HomePostData> content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }
}

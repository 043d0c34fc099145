/*
 * Envelope with an int code, a msg and a list of CollectionContent; the list is stored by
 * reference.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class CollectionEntity {
    public int code;
    public String msg;
    public List<CollectionContent> content;

    public CollectionEntity(int code, String msg, List<CollectionContent> content) {
        this.code = code;
        this.msg = msg;
        this.content = content;
    }
}

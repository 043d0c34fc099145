package com.nordeno.glwzry.entity;

/**
 * Id and type of a post, kept as a view's tag.
 */
public class TextObjet {
    private int id;
    private int type;

    public TextObjet(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

/*
 * Leaf node of the type tree, holding a String typeId and a name.
 */
package com.nordeno.glwzry.entity;

public class HeroChildTwo {
    public String typeId ;
    public String name ;

    public HeroChildTwo(String typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }
}

/*
 * Middle level of a type tree. Each HeroChild has a String typeId, a name and a list of
 * HeroChildTwo leaves.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HeroChild {
    public String typeId ;
    public String name ;
    public List<HeroChildTwo> child ;

    public HeroChild(String typeId, String name, List<HeroChildTwo> childTwo) {
        this.typeId = typeId;
        this.name = name;
        this.child = childTwo;
    }
    /**
     * Leaves all three fields null, for code that fills them in afterwards.
     */
    public HeroChild (){

    }
}

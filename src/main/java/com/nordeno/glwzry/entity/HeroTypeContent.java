/*
 * Top level of the type tree: a String typeId, a name and a list of HeroChild nodes. typeId is a
 * String throughout this tree, while FreeHeroData and HeroDetailContent hold typeId as an int.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HeroTypeContent {
    public String typeId ;
    public String name ;
    public List<HeroChild> child ;

    public HeroTypeContent(String typeId, String name, List<HeroChild> child) {
        this.typeId = typeId;
        this.name = name;
        this.child = child;
    }
}

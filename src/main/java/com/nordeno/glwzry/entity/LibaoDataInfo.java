/*
 * Public-field record with ids, a name, links and the total, over and hits counts. It has no
 * constructor, so its values start as 0 or null.
 */
package com.nordeno.glwzry.entity;

public class LibaoDataInfo {
    public int libaoId ;
    public String name ;
    public String url ;
    public String imgUrl ;
    public int total ;
    public int over ;
    public int hits ;
    public int item ;
    public int libaoType ;
}

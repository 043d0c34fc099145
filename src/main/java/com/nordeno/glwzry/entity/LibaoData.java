/*
 * Public-field record with type and id ints, text fields, start and end time Strings, and the
 * total, over and hits counts.
 */
package com.nordeno.glwzry.entity;

public class LibaoData {
    public int libaoType ;
    public int libaoId ;
    public String name ;
    public String imgUrl ;
    public String startTime ;
    public String endTime ;
    public String description ;
    public String text ;
    public int total ;
    public int over ;
    public int hits ;

    /**
     * Eleven parameters in field order. Neighbouring ints (libaoType and libaoId, then total, over
     * and hits) can be swapped without a compile error, so keep the order.
     */
    public LibaoData(int libaoType, int libaoId, String name, String imgUrl, String startTime, String endTime, String description, String text, int total, int over, int hits) {
        this.libaoType = libaoType;
        this.libaoId = libaoId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.text = text;
        this.total = total;
        this.over = over;
        this.hits = hits;
    }
}

/*
 * Public-field record for a game entry. It carries an id, name, image, type with its typeName, a
 * download URL, a device string and a download count.
 */
package com.nordeno.glwzry.entity;

public class GameLibaoData {
    public int id ;
    public String name ;
    public String imgUrl ;
    public int type ;
    public String typeName ;
    public String downUrl ;
    public String device ;
    public int downNum ;

    /**
     * Parameters follow field order. Five String parameters sit side by side, so a swap among them
     * compiles unnoticed.
     */
    public GameLibaoData(int id, String name, String imgUrl, int type, String typeName, String downUrl, String device, int downNum) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.type = type;
        this.typeName = typeName;
        this.downUrl = downUrl;
        this.device = device;
        this.downNum = downNum;
    }

}

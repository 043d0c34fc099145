/*
 * Read-only holder: fields are private with getters and no setters or constructor, so values can
 * only be set by reflection, as JSON parsing does; a field missing from the data stays null.
 */
package com.nordeno.glwzry.entity;

/**
 * 游戏详情：one game of /game/detail's gameData.
 */
public class Game {
    private String imgUrl;
    private String name;
    /**
     * Stays 0.0 when absent.
     */
    private float rating;
    private String typeName;
    private String size;
    private String system;
    private String lang;
    private String company;
    private String description;
    private String version;
    private String downUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public float getRating() {
        return rating;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSize() {
        return size;
    }

    public String getSystem() {
        return system;
    }

    public String getLang() {
        return lang;
    }

    public String getCompany() {
        return company;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getDownUrl() {
        return downUrl;
    }
}

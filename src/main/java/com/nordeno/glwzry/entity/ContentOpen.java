/*
 * Groups four independent lists of OpenGanmeData, OpenKaifuData, OpenLikeData and OpenKaiCeData
 * entries.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class ContentOpen {
    public List<OpenGanmeData> gameData;
    public List<OpenKaifuData> kaifuData;
    public List<OpenLikeData> likeData;
    public List<OpenKaiCeData> kaiceDate ;

    /**
     * Arguments map one to one onto the fields in the same order, and each list is stored as
     * given.
     */
    public ContentOpen(List<OpenGanmeData> gameData, List<OpenKaifuData> kaifuData, List<OpenLikeData> likeData ,List<OpenKaiCeData> kaiceDate) {
        this.gameData = gameData;
        this.kaifuData = kaifuData;
        this.likeData = likeData;
        this.kaiceDate = kaiceDate;
    }
}

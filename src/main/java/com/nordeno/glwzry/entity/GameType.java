/*
 * Combines LibaoData, OpenLikeData and Game lists with one ADGame record. The three lists have
 * getter and setter pairs, while ADgame is reached only as a public field.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class GameType {
    public List<LibaoData> libaoData;
    public List<OpenLikeData> likeData;
    public List<Game> gameData ;
    public ADGame ADgame ;


    /**
     * Non-static inner class, so creating one in code needs an enclosing GameType instance.
     */
    public class  ADGame {
        public int id ;
        public String url ;
        public String imgUrl ;
        public int item;
        public int height ;
        public int width ;
        public int type ;
        public int title ;
        public int jump ;
        public int typeId ;

    }



    /**
     * Sets the three lists only; ADgame stays null until it is assigned.
     */
    public GameType(List<LibaoData> libaoData, List<OpenLikeData> likeData , List<Game> gameData) {
        this.libaoData = libaoData;
        this.likeData = likeData;
        this.gameData= gameData ;
    }

    public List<Game> getGameData() {
        return gameData;
    }

    public void setGameData(List<Game> gameData) {
        this.gameData = gameData;
    }

    public List<LibaoData> getLibaoData() {
        return libaoData;
    }

    public void setLibaoData(List<LibaoData> libaoData) {
        this.libaoData = libaoData;
    }

    public List<OpenLikeData> getLikeData() {
        return likeData;
    }

    public void setLikeData(List<OpenLikeData> likeData) {
        this.likeData = likeData;
    }
}

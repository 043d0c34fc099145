/*
 * Groups LibaoData, GameLibaoData and LibaoDataInfo lists; the constructor stores each list
 * reference in parameter order.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class LibaoDetailContent {
    public List<LibaoData> libaoData;
    public List<GameLibaoData> gameData;
    public List<LibaoDataInfo> likeData;

    public LibaoDetailContent(List<LibaoData> libaoData, List<GameLibaoData> gameData, List<LibaoDataInfo> likeData) {
        this.libaoData = libaoData;
        this.gameData = gameData;
        this.likeData = likeData;
    }
}

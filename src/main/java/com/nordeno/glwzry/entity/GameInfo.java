/*
 * Envelope whose content holds a GameType; code and msg are read directly.
 */
package com.nordeno.glwzry.entity;

/**
 * Answer of /game/detail.
 */
public class GameInfo {
    public int code;
    public String msg;
    private GameType content;

    public GameType getContent() {
        return content;
    }
}

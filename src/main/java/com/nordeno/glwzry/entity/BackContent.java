/*
 * Holds one comment's data plus a result flag and a message, with the comment's replies kept as a
 * CommentReply list; every field is public and mutable.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class BackContent {
    public boolean result;
    public String message;
    public int commentType;
    public int commentId;
    public int userId;
    public String nickName;
    public String imgUrl;
    public String text;
    public int agreeNum;
    public boolean status;
    public String time;
    public int replyNum;
    public List<CommentReply> reply;

    /**
     * The arguments are assigned in the order listed. commentId has no parameter here, so it stays
     * 0 unless it is written through the public field.
     */
    public BackContent(boolean result, String message, int commentType, int userId, String nickName, String imgUrl, String text, int agreeNum, boolean status, String time, int replyNum, List<CommentReply> reply) {
        this.result = result;
        this.message = message;
        this.commentType = commentType;
        this.userId = userId;
        this.nickName = nickName;
        this.imgUrl = imgUrl;
        this.text = text;
        this.agreeNum = agreeNum;
        this.status = status;
        this.time = time;
        this.replyNum = replyNum;
        this.reply = reply;
    }
}

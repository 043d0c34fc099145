/*
 * Mutable comment record holding the author, an optional target user (byUserId, byNickName), the
 * text, counters, a status flag and a nested CommentReply list, plus a result flag and a message.
 * Every field is public and the setters add no checks, so calling a setter and writing the field
 * directly give the same result.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class CommentContent {
    public boolean result;
    public int commentId;
    public int userId;
    public String nickName;
    public String imgUrl;
    public int byUserId;
    public String byNickName;
    public String text;
    public boolean replyMain;
    public int agreeNum;
    public boolean status;
    public String time;
    public int replyNum;
    public List<CommentReply> reply;
    public int commentType;
    public String message;


    /**
     * Takes all sixteen fields in declaration order. Many parameters share a type (int, String,
     * boolean), so swapped arguments still compile; keep the field order when calling it.
     */
    public CommentContent(boolean result, int commentId, int userId, String nickName, String imgUrl, int byUserId, String byNickName, String text, boolean replyMain, int agreeNum, boolean status, String time, int replyNum, List<CommentReply> reply, int commentType, String message) {
        this.result = result;
        this.commentId = commentId;
        this.userId = userId;
        this.nickName = nickName;
        this.imgUrl = imgUrl;
        this.byUserId = byUserId;
        this.byNickName = byNickName;
        this.text = text;
        this.replyMain = replyMain;
        this.agreeNum = agreeNum;
        this.status = status;
        this.time = time;
        this.replyNum = replyNum;
        this.reply = reply;
        this.commentType = commentType;
        this.message = message;
    }

    /**
     * Setters cover thirteen of the fields. byUserId, byNickName and replyMain have none and are
     * reachable only as public fields.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * replyNum is a separate counter and is never recomputed from reply.size(), so the two can
     * disagree after either setter runs.
     */
    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through reply.
     */
    public void setReply(List<CommentReply> reply) {
        this.reply = reply;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

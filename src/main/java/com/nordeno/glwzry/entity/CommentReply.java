/*
 * A reply's data sits in public fields; only replyAgreeNum and replyStatus also have setters for
 * changing them on an existing object.
 */
package com.nordeno.glwzry.entity;

/**
 * One reply under a comment (element of CommentContent.reply).
 */
public class CommentReply {
    public int replyCommentId;
    public String replyNickName;
    public String byNickName;
    public String replyText;
    public String replyTime;
    public boolean replyMain;
    public boolean replyStatus;
    public String replyAgreeNum;

    public void setReplyAgreeNum(String replyAgreeNum) {
        this.replyAgreeNum = replyAgreeNum;
    }

    public void setReplyStatus(boolean replyStatus) {
        this.replyStatus = replyStatus;
    }
}

package com.nordeno.glwzry.entity;

/**
 * One message of /user/message/system (msgId, title, text, time) or of /user/message/reply
 * (the reply to one of my comments: replyCommentId, replyNickName, replyImgUrl, replyText, my own
 * comment in text, time). Parsed by Gson; fields missing from a reply stay 0 or null.
 */
public class MessageContent {
    public int msgId;
    public String title;
    public String time;
    public String text;
    public int replyCommentId;
    public String replyNickName;
    public String replyImgUrl;
    public String replyText;
}

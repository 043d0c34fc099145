/*
 * Holds one stored user profile. The six-argument constructor builds a row from a login or profile
 * answer, and the setters change single values before a row is saved again. id has only a getter,
 * so the code here never assigns it.
 */
package com.nordeno.glwzry.entity;

/**
 * Row of the local user table (xUtils DbUtils; "id" is the auto-increment key).
 */
public class UserInfo {
    /**
     * Stays 0 in a new object until the database library fills it in.
     */
    private int id;
    private boolean result;
    private String message;
    private String nickName;
    private String imgUrl;
    private String signature;
    private int userId;

    /**
     * Lets a reflection-based reader create an empty object and then set its fields.
     */
    public UserInfo() {
    }

    /**
     * Fills every column except id.
     */
    public UserInfo(boolean result, String message, String nickName, String imgUrl, String signature, int userId) {
        this.result = result;
        this.message = message;
        this.nickName = nickName;
        this.imgUrl = imgUrl;
        this.signature = signature;
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

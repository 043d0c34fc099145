package com.nordeno.glwzry.entity;

/**
 * The custom JSON of a push message ({"jump":4,"id":123,"url":"…"}). Banner carries the same
 * jump, id and url fields and parses the same JSON, so this only gives it the name that
 * MyPushIntentService and NoTifiCation.Notifipush use.
 */
public class TsEntity extends Banner {
    public TsEntity(int jump, int id, String url) {
        super(0, null, null, url, jump, id, 0, 0);
    }
}

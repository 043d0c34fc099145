// Stand-in for Umeng push (com.umeng.message). The served com.umeng.sdk:push:4.2.0 cannot run here: its
// com.umeng.sdk:common dependency is not served (UmengMessageService, PushAgent and UTrack throw
// NoClassDefFoundError for com.umeng.commonsdk) and its old bytecode fails verification under Robolectric.
// Written from the app's callers; there is no push server: messages come in through dispatch().
// A push message, read from its JSON: {"msg_id":…, "display_type":…, "body":{"title","text","custom",…}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
    }
}

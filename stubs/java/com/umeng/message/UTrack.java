// Stand-in for Umeng push (com.umeng.message). The served com.umeng.sdk:push:4.2.0 cannot run here: its
// com.umeng.sdk:common dependency is not served (UmengMessageService, PushAgent and UTrack throw
// NoClassDefFoundError for com.umeng.commonsdk) and its old bytecode fails verification under Robolectric.
// Written from the app's callers; there is no push server: messages come in through dispatch().
// UTrack counts clicks on and dismissals of messages: only logged here.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "click " + (msg == null ? null : msg.msg_id));
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.d("UTrack", "dismissed " + (msg == null ? null : msg.msg_id));
    }
}

// Stand-in for Umeng push (com.umeng.message). The served com.umeng.sdk:push:4.2.0 cannot run here: its
// com.umeng.sdk:common dependency is not served (UmengMessageService, PushAgent and UTrack throw
// NoClassDefFoundError for com.umeng.commonsdk) and its old bytecode fails verification under Robolectric.
// Written from the app's callers; there is no push server: messages come in through dispatch().
// The push service hands each message to onMessage(context, intent) on a worker thread; the message's
// JSON is the intent's "body" extra.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}

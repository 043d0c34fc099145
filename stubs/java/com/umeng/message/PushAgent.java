// Stand-in for Umeng push (com.umeng.message). The served com.umeng.sdk:push:4.2.0 cannot run here: its
// com.umeng.sdk:common dependency is not served (UmengMessageService, PushAgent and UTrack throw
// NoClassDefFoundError for com.umeng.commonsdk) and its old bytecode fails verification under Robolectric.
// Written from the app's callers; there is no push server: messages come in through dispatch().
// PushAgent registers this device (a local token, reported on the main thread) and names the service
// that gets the messages; dispatch(json) hands a message to that service as the push SDK does (an
// Intent with the message JSON in its "body" extra).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Counts an app start for push statistics: only logged here. */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
        String token = sp.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
            }
        });
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> clazz) {
        serviceClass = clazz;
    }

    /** Hands a push message (its JSON) to the push service class; false when none is set. */
    public boolean dispatch(String messageJson) {
        if (serviceClass == null) {
            return false;
        }
        context.startService(new Intent(context, serviceClass).putExtra("body", messageJson));
        return true;
    }
}

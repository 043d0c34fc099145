// Stand-in for Umeng push (com.umeng.message). The served com.umeng.sdk:push:4.2.0 cannot run here: its
// com.umeng.sdk:common dependency is not served (UmengMessageService, PushAgent and UTrack throw
// NoClassDefFoundError for com.umeng.commonsdk) and its old bytecode fails verification under Robolectric.
// Written from the app's callers; there is no push server: messages come in through dispatch().
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

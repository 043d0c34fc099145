package com.nordeno.glwzry;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordeno.glwzry.activity.MyPushIntentService;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /** The app starts as MyApplication, and its OkHttp client reaches the backend stand-in through ApiUtil. */
    @Test
    public void applicationStartsAndReachesBackend() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Backend.start();
        android.content.Context ctx = MyApplication.getAppContext();
        final AtomicReference<WeclomeData> answer = new AtomicReference<>();
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/welcome/index", ctx))
                .headers(ApiUtil.initAPIHeader(ctx)).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        answer.set(new Gson().fromJson(response.toString(), WeclomeData.class));
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
        Backend.waitFor(() -> answer.get() != null);
        assertFalse(answer.get().content.hots.isEmpty());
    }

    /** MyApplication registers MyPushIntentService: a push message reaches it and becomes a notification. */
    @Test
    public void pushMessageBecomesNotification() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushAgent.getInstance(app).dispatch(
                "{\"body\":{\"title\":\"新版本\",\"text\":\"更新了\",\"custom\":\"{\\\"jump\\\":4,\\\"id\\\":3}\"}}"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyPushIntentService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.waitFor(() -> shadowOf(nm).size() == 1);
        assertEquals("新版本", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }
}

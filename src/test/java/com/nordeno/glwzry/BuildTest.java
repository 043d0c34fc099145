/*
 * Checks that Robolectric starts the app as MyApplication. It also checks that a POST to the
 * welcome endpoint, sent through the app's OkHttp client with ApiUtil's address and headers, comes
 * back as JSON that Gson turns into WeclomeData with hot entries.
 */
package com.nordeno.glwzry;

import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /** The app starts as MyApplication, and its OkHttp client reaches the backend stand-in through ApiUtil. */
    @Test
    public void applicationStartsAndReachesBackend() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Backend.start();
        android.content.Context ctx = MyApplication.getAppContext();
        // The callback stores its result here for the wait below to poll.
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
}

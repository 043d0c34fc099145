/*
 * Shows the user's message centre as four swipeable tabs and requests the system-message list
 * once, when the screen is created. onCreate inflates the layout and lets ViewUtils fill the
 * @ViewInject fields, so init must run after inject or pager, tab and back would still be null.
 * init builds the fragment list, hands it with the titles to MyHomeFragmentAdapter, links the tab
 * strip to the pager and then calls getData. onResume and onPause bracket page statistics through
 * MobclickAgent, and each resume also records one count event.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MessageContent;
import com.nordeno.glwzry.entity.SystemMessageEntity;
import com.nordeno.glwzry.presenter.MyHomeFragmentAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.AssistFragment;
import com.nordeno.glwzry.view.ReplyMessageFragment;
import com.nordeno.glwzry.view.SecretMessageFragment;
import com.nordeno.glwzry.view.SystemFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class MyMessageActivity extends SwipeBackActivity implements View.OnClickListener{
    @ViewInject(R.id.message_back)
    private LinearLayout back;

    @ViewInject(R.id.message_viewPager)
    private ViewPager pager;

    @ViewInject(R.id.message_tabLayout)
    public SlidingTabLayout tab;

    /**
     * Tab captions are matched to fragments by index in the order init adds them, so adding or
     * reordering a fragment needs the same change here.
     */
    private final String[] titles={"赞我的","回复我的","私信","系统消息"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymessagelayout);
        ViewUtils.inject(this);
        init();
        PushAgent.getInstance(this).onAppStart();
    }

    private void init() {
        List<Fragment>list=new ArrayList<>();
        list.add(new AssistFragment());
        list.add(new ReplyMessageFragment());
        list.add(new SecretMessageFragment());
        list.add(new SystemFragment());
        MyHomeFragmentAdapter adapter=new MyHomeFragmentAdapter(getSupportFragmentManager(),list,titles);
        pager.setAdapter(adapter);
        // The tab strip reads its pages from the pager, so the adapter must already be set.
        tab.setViewPager(pager);
        back.setOnClickListener(this);
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the injected view, since back is the only view given this
        // listener.
        if (v==back){
            onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyMessageActivity");
        MobclickAgent.onResume(this);
        CountEvent();
    }
    /**
     * Sends one event under MyApplication.event_ID with the page name as "type" and a fixed
     * "count" of 1, so every resume counts once.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "MyMessageActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMessageActivity");
        MobclickAgent.onPause(this);
        MyApplication.appMannager.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.isLogin=true;
    }

    /**
     * Posts an empty parameter map to the system-message endpoint with the shared API headers,
     * tagged with this activity; the reply is only parsed on success, and failures are ignored.
     */
    private void getData() {
        HashMap<String,String>map=new HashMap<>();
        PostBuilder builder=MyApplication.getOkhttp().post();
        builder.url(ApiUtil.getapi("/user/message/system",this))
        .headers(ApiUtil.initAPIHeader(this)).params(map).tag(this).enqueue(new JsonResponseHandler(){
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("system",response.toString());
                    // Re-serialises the JSONObject so Gson can map it onto SystemMessageEntity; a
                    // body that does not fit that shape throws, and the catch below leaves the
                    // screen unchanged.
                    SystemMessageEntity json=new Gson().fromJson(response.toString(),SystemMessageEntity.class);
                    List<MessageContent>content=json.content;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

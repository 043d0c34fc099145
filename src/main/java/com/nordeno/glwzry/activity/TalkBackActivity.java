/*
 * Shows the list of replies to the user's messages. onCreate sets up the pull-to-refresh list,
 * starts the first load when the network is up, and attaches an adapter over an empty list. On
 * success, getData replaces the adapter's contents with the parsed MessageContent items and shows
 * or hides the empty-state layout. Pulling down calls onRefresh, which reloads after a two-second
 * delay, while onResume and onPause report analytics.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MessageContent;
import com.nordeno.glwzry.entity.SystemMessageEntity;
import com.nordeno.glwzry.presenter.TalkBackAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class TalkBackActivity extends SwipeBackActivity implements XListView.IXListViewListener, View.OnClickListener{
    @ViewInject(R.id.talkback_listview)
    private XListView listview;
    /**
     * Holds the replies on screen; each successful response clears and refills it.
     */
    private TalkBackAdapter adapter;
    private List<MessageContent> list;
    @ViewInject(R.id.talkback_back)
    private LinearLayout back;
    /**
     * Created on the main thread in onCreate and used only to delay the reload in onRefresh.
     */
    private Handler handler;
    @ViewInject(R.id.my_talkback_nolayout)
    private RelativeLayout No_Talklayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talkbacklayout);
        ViewUtils.inject(this);
        listview.setPullRefreshEnable(true);
        // Pull-up paging is off, so onLoadMore has nothing to do and stays empty.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        back.setOnClickListener(this);
        handler = new Handler();
        LoadData();
        PushAgent.getInstance(this).onAppStart();
        list=new ArrayList<>();
        adapter=new TalkBackAdapter(list,this);
        listview.setAdapter(adapter);
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);
    }
    private void LoadData() {
        // Without a connection no request is sent and only a toast appears; the list stays empty
        // until a pull refresh.
        if (NetUtil.isNetworkConnected(this)) {
            getData();
        } else {
            Toast.makeText(this, "断网了，亲", Toast.LENGTH_SHORT).show();
        }
    }
    private void getData() {
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/user/message/reply", this))
                .headers(ApiUtil.initAPIHeader(this))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try{
                            Log.e("system",response.toString());
                            SystemMessageEntity json=new Gson().fromJson(response.toString(),SystemMessageEntity.class);
                         List<MessageContent> content=  json.content;
                            // Clearing before adding makes a reload replace the list instead of
                            // appending to it.
                            adapter.clear();
                            adapter.add(content);
                            adapter.notifyDataSetChanged();
                            if(content.size()==0){
                                No_Talklayout.setVisibility(View.VISIBLE);
                            }else {
                                No_Talklayout.setVisibility(View.GONE);
                            }
                        }catch (Exception c){
                            c.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("system", "reply load failed: " + statusCode + " " + error_msg);
                        Toast.makeText(TalkBackActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        // The adapter may still be null here. A failed reload keeps any replies
                        // already shown and shows the empty layout only when nothing is listed.
                        if (adapter != null && adapter.getCount() == 0) {
                            No_Talklayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // After 2000 ms this stamps the refresh time, starts getData and stops the refresh header
        // at once. The reply arrives later through getData's handler, which updates the list
        // itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setRefreshTime(NetUtil.getdate());
                getData();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TalkBackActivity"); //统计页面
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends the shared event id with this screen's name as type and a fixed count of "1", on each
     * resume.
     */
    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type", "TalkBackActivity");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TalkBackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        }
    }


}

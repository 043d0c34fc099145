/*
 * Shows a paged list of guide posts in an XListView and opens ArticleDetailActivity for a tapped
 * row. Every request goes through getdata, which posts the intent's "type" extra and the shared
 * page counter to the list endpoint and appends the parsed posts to the adapter. Pull-to-refresh
 * clears the adapter and resets page to 1 after a 2 s delay, while load-more increments page after
 * a 1 s delay. A failed request rolls page back so the same page is asked for again, and the first
 * page loads in onCreate only when a network connection is present.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.HomeGNListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 周免英雄界面
 */
public class FreeWeekHeroActivity extends SwipeBackActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.xinshou_search)
    private LinearLayout back;
    @ViewInject(R.id.xinshou_listview)
    private XListView view;//xlistview
    @ViewInject(R.id.shoumian)
    private TextView tv;
    private Handler handler;
    /**
     * This 1-based page index is shared by getdata, onRefresh and onLoadMore. It is raised by
     * onLoadMore, reset to 1 by onRefresh, and lowered by one on a failed request only while it is
     * above 1.
     */
    private int page = 1;
    HomeGNListviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novicelayout);
        ViewUtils.inject(this);
        back.setOnClickListener(this);
        PushAgent.getInstance(FreeWeekHeroActivity.this).onAppStart();
        List<HomePostData> list = new ArrayList<>();
        adapter = new HomeGNListviewAdapter(list, this);

        view.setAdapter(adapter);
        view.setPullLoadEnable(true);
        view.setPullRefreshEnable(true);
        view.setXListViewListener(this);
        view.setOnItemClickListener(this);
        // Created on the main thread, so its looper is the main one. It runs the delayed refresh
        // and load-more runnables and is emptied in onDestroy.
        handler = new Handler();
        tv.setText("周免英雄");

        initweb();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        TCAgent.onPageStart(this,"FreeWeekHeroActivity");
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        }
    }

    private void initweb() {
        // With no connection nothing is requested, and the list stays empty until a
        // pull-to-refresh or load-more.
        if (NetUtil.isNetworkConnected(FreeWeekHeroActivity.this) == true) {
            getdata(getIntent().getIntExtra("type",0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FreeWeekHeroActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * 友盟事件统计
     */
    private void CountEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "FreeWeekHeroActivity");
        hashMap.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, hashMap);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FreeWeekHeroActivity");
        MobclickAgent.onPause(this);
    }

    private void getdata(int typeid) {
        HashMap<String, String> map = new HashMap<>();
        // Without a "type" extra the value defaults to 0, so typeId="0" is sent. page is read at
        // call time, for example 3 after two load-mores.
        map.put("typeId", "" + typeid);
        map.put("page", "" + page);
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/gonglue/lists", FreeWeekHeroActivity.this)).headers(ApiUtil.initAPIHeader(FreeWeekHeroActivity.this)).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    LogUtils.d(response.toString());
                    HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                    List<HomePostData> datas = gnEntity.getContent().postData;
                    // Results are appended, not replaced; the list is cleared for a refresh in
                    // onRefresh before this request is made.
                    adapter.adddatas(datas);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // This undoes the increment from onLoadMore. If page 3 fails, page returns to 2
                // and the next load-more asks for 3 again, while a failure on page 1 leaves it at
                // 1.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                page = 1;
                getdata(getIntent().getIntExtra("type",0));
                // stopRefresh runs right after the request is queued, so the refresh header closes
                // before the response arrives.
                view.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getdata(getIntent().getIntExtra("type",0));
                view.stopLoadMore();
            }
        }, 1000);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        // Both extras are looked up by the row id passed in, cast to int, rather than by position.
        intent.putExtra("ArticleId", adapter.getId((int) id));
        intent.putExtra("Articletype", adapter.gettype((int) id));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops pending refresh or load-more runnables so that none of them calls getdata or
        // touches the list after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        TCAgent.onPageEnd(this,"FreeWeekHeroActivity");
        MyApplication.getbitmap(this).clearMemoryCache();//清楚图片内存缓存
    }
}

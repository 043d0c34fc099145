/*
 * Shows a paged list of guide articles for the typeId passed in the intent, loading each page from
 * /gonglue/lists and appending it to one adapter. The page field is shared by three paths:
 * pull-to-refresh clears the list and restarts at page 1, load-more moves on one page, and a
 * failed request steps back one page. Tapping a row opens ArticleDetailActivity for that row.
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
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class MWActivity extends SwipeBackActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.xinshou_listview)
    private XListView view;
    @ViewInject(R.id.xinshou_search)
    private LinearLayout back;
    private Handler handler;
    /**
     * Holds the rows of every page loaded so far; onRefresh is the only place that empties it.
     */
    HomeGNListviewAdapter adapter;
    private int typeId;
    /**
     * The page number for the next request, starting at 1; getdata, onRefresh, onLoadMore and the
     * failure callback all read or change it.
     */
    private int page = 1;
    @ViewInject(R.id.shoumian)
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novicelayout);
        ViewUtils.inject(this);
        back.setOnClickListener(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        List<HomePostData> gnEntities = new ArrayList<>();
        adapter = new HomeGNListviewAdapter(gnEntities, MWActivity.this);
        view.setAdapter(adapter);
        view.setPullLoadEnable(true);
        view.setPullRefreshEnable(true);
        view.setXListViewListener(this);
        view.setOnItemClickListener(this);
        handler = new Handler();
        tv.setText("铭文攻略");
        // Without a "typeId" extra this is 0, and initweb then makes no first request.
        typeId = getIntent().getIntExtra("typeId", 0);
        initweb();
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        }
    }

    private void initweb() {
        // No request is made while offline or when typeId is 0; for example, typeId 5 while online
        // requests page 1 of type 5.
        if (NetUtil.isNetworkConnected(this) && typeId != 0) {
            getdata(typeId, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MWActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "MWActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(MWActivity.this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MWActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getbitmap(this).clearMemoryCache();
    }

    private void getdata(int typeid, int oder) {
        HashMap<String, String> map = new HashMap<>();
        // A typeid of 0 leaves the typeId parameter out of the request entirely.
        if (typeid != 0) {
            map.put("typeId", "" + typeid);
        }
        // Every caller in this class passes 1 for the order value.
        map.put("order", "" + oder);
        map.put("page", "" + page);
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/gonglue/lists", this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                            List<HomePostData> gnContent = gnEntity.getContent().postData;
                            // adddatas is given each page's posts, and rows build up across loads
                            // until onRefresh clears the adapter.
                            adapter.adddatas(gnContent);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Undoes the increment made by onLoadMore so the same page is asked for
                        // again next time. For example, if page 3 fails, page returns to 2, and
                        // the next load-more requests 3 again. Page never drops below 1.
                        if (page > 1) {
                            page -= 1;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Runs after a 2000 ms delay. stopRefresh is called right after the request is enqueued,
        // so the spinner stops before the data arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The old rows are cleared before page 1 is loaded again, so a refresh replaces
                // the list instead of adding to it.
                adapter.clear();
                // a refresh starts the list over from the first page
                page = 1;
                getdata(typeId, 1);
                view.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The number goes up before the request, so the request asks for the next page; a
                // failure undoes it.
                page += 1;
                getdata(typeId, 1);
                view.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MWActivity.this, ArticleDetailActivity.class);
        // The row id is cast to int and used to look up both the article id and its type.
        intent.putExtra("ArticleId", adapter.getId((int) id));
        intent.putExtra("Articletype", adapter.gettype((int) id));
        startActivity(intent);
        overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
    }
}

/*
 * Lists strategy posts for one category in a paged pull-to-refresh list and opens an article
 * screen when a row is tapped. onCreate wires an empty HomeGNListviewAdapter to the XListView and
 * reads the "typeId" extra. Through initweb, it then requests page 1, but only when a network is
 * connected. getdata posts the category and page to the list endpoint and appends each page's
 * posts to the adapter. onRefresh clears the adapter and resets page to 1, while onLoadMore
 * increments page; both call getdata after a 700 ms delay, and the shared page field decides which
 * page the next request asks for.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class NoviceActivity extends SwipeBackActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

    @ViewInject(R.id.xinshou_search)
    private LinearLayout back;

    @ViewInject(R.id.xinshou_listview)
    private XListView view;

    /**
     * Next page to request, starting at 1; onLoadMore raises it, onRefresh resets it, a failed
     * request lowers it again, and getdata reads it at send time.
     */
    private int page=1;
    HomeGNListviewAdapter adapter;
    /**
     * Created on the main thread in onCreate, so the delayed refresh and load-more runnables run
     * there and can touch the adapter and list view.
     */
    private Handler handler;
    /**
     * Category from the launching intent; 0 means none was given, and every request then uses 5694
     * instead.
     */
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novicelayout);
        ViewUtils.inject(this);
        back.setOnClickListener(this);
        PushAgent.getInstance(this).onAppStart();
        List<HomePostData> list=new ArrayList<>();
        adapter=new HomeGNListviewAdapter(list,this);
        view.setAdapter(adapter);
        view.setPullLoadEnable(true);
        view.setPullRefreshEnable(true);
        view.setXListViewListener(this);
        view.setOnItemClickListener(this);
        handler=new Handler();
        typeId=getIntent().getIntExtra("typeId",0);
        initweb();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
    }

    @Override
    public void onClick(View v) {
        if (v==back){
            onBackPressed();
        }
    }


    private void initweb() {
        if (NetUtil.isNetworkConnected(this)){
            // With no connection nothing is requested, and the list stays empty until the user
            // pulls to refresh.
            if (typeId!=0){
                getdata(typeId);
            }else {
                getdata(5694);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoviceActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "NoviceActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoviceActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getbitmap(this).clearMemoryCache();
    }

    //新手区
    private void getdata(int typeid) {
        HashMap<String,String> hashMap=new HashMap<>();
        // Always true for the calls in this class, since each caller substitutes 5694 for 0, so
        // typeId is always sent.
        if (typeid!=0)
            hashMap.put("typeId",""+typeid);
        hashMap.put("page", ""+page);
        PostBuilder builder=MyApplication.getOkhttp().post();
        builder.url(ApiUtil.getapi("/gonglue/lists",this))
                .params(hashMap)
                .headers(ApiUtil.initAPIHeader(this))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            HomeData gnEntity=new Gson().fromJson(response.toString(),HomeData.class);
                            List<HomePostData>datas=gnEntity.getContent().postData;
                            // Pages are appended, not replaced, so page 2 lands after page 1; a
                            // refresh depends on clear having run before this reply arrives.
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();
                                // An empty later page marks the end of the list: page 3 returning
                                // no posts shows the toast, while an empty first page stays
                                // silent.
                                if (page!=1&&datas.size()==0){
                                    Toast.makeText(NoviceActivity.this, "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (page>1)
                            page--;
                        Toast.makeText(NoviceActivity.this, "加载失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.clear();
                    page=1;
                    getdata(typeId!=0?typeId:5694);
                    // stopRefresh runs right after the request is queued, not when its reply
                    // arrives, so the indicator closes before the new data shows.
                    view.stopRefresh();
                }
            }
        },700);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getdata(typeId!=0?typeId:5694);
                // Like stopRefresh above, this closes the footer before the next page has loaded.
                view.stopLoadMore();
            }
        },700);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it=new Intent(this,ArticleDetailActivity.class);
        // The long id is cast to int and used as the adapter index for both the article id and its
        // type.
        it.putExtra("ArticleId",adapter.getId((int) id));
        it.putExtra("Articletype",adapter.gettype((int) id));
        startActivity(it);
        overridePendingTransition(R.anim.acty_in,R.anim.acty_out);
    }
}

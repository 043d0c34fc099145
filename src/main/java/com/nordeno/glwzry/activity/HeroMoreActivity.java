/*
 * Shows a pull-to-refresh list of posts for one item whose id and display name arrive in the
 * launching Intent. onCreate injects the annotated views, then init binds the list to an adapter
 * and calls initData, which sets the title and, through setDF, registers the row click listener
 * and starts getData. getData posts the id, page, a fixed limit and a type to the detail endpoint,
 * and its success callback appends the parsed posts to the adapter. Tapping a row opens a video or
 * article screen chosen by the row's type, and a refresh clears the adapter and fetches again.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroDetailEntity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.HomeGNListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * The activity is its own listener for the back button, for row taps and for swipe refresh, so all
 * three lead into the methods below.
 */
public class HeroMoreActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.heromore_back)
    private LinearLayout back;
    @ViewInject(R.id.heromore_toptitle)
    private TextView title;
    @ViewInject(R.id.heromore_glroot)
    private LinearLayout Root;
    @ViewInject(R.id.heromore_swip)
    private SwipeRefreshLayout swip;
    @ViewInject(R.id.heromore_swiplistview)
    private ListView listview;
    @ViewInject(R.id.heromoredetail_titlelayout)
    private RelativeLayout titllayout;
    /**
     * Created in init over the initially empty postData list. Later results reach the rows only
     * through adpter.adddatas, and onRefresh empties them with adpter.clear.
     */
    HomeGNListviewAdapter adpter;
    private List<HomePostData> postData=new ArrayList<HomePostData>();
    /**
     * Created while the activity is constructed, so the delayed refresh work posted to it runs on
     * that same thread.
     */
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heromorelayout);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        Root.setVisibility(View.VISIBLE);
        titllayout.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // The adapter must exist before initData runs, because the request started there appends
        // to it when its response arrives.
        adpter=new HomeGNListviewAdapter(postData,this);
        listview.setAdapter(adpter);
        initData();
        // The refresh listener is set after the first request has been queued, so the initial load
        // never goes through onRefresh.
        swip.setOnRefreshListener(this);
    }

    private void initData() {

        // If the caller passed no name, this is null and the title shows as empty.
        String name=getIntent().getStringExtra("name");
        title.setText(name);
        setDF();
    }

    private void setDF() {
        listview.setOnItemClickListener(this);
        getData();
    }
    @Override
    public void onClick(View v) {
        if(v==back){
            onBackPressed();
        }
    }
    /**
     * Page number sent with each request. The success callback treats an empty result on any page
     * other than 1 as the end of the list.
     */
    private int page=1;
    @SuppressWarnings("deprecation")
	private void getData() {
        Map<String,String> params=new HashMap<String,String>();
        // A missing id extra falls back to 0, which is sent as the string "0". The limit asks for
        // up to 30 posts per call.
        params.put("id",""+this.getIntent().getIntExtra("id",0));
        params.put("limit","30");
        params.put("type","1");
        params.put("page",""+page);
        // The request is tagged with this activity and runs asynchronously, so results arrive in
        // the callbacks below after getData has already returned.
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/detail",this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    // Failures only stop the refresh indicator, and the list stays as it was.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        swip.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("HEROIDMORE", response.toString());
                            // Gson maps the whole response onto HeroDetailEntity. A missing
                            // content or postData throws inside the try, and the catch only logs
                            // it, leaving the list unchanged.
                            HeroDetailEntity json=new Gson().fromJson(response.toString(),HeroDetailEntity.class);
                            adpter.adddatas(json.content.postData);
                            adpter.notifyDataSetChanged();
                              // A later page that comes back empty shows a short toast saying the
                              // end has been reached. An empty first page shows nothing.
                              if(page!=1&&json.content.postData.size()==0){
                                  Toast.makeText(HeroMoreActivity.this,"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                              }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        swip.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is cast to int and passed to the adapter's type, id and image getters. Type
        // 13 opens VideoDetailActivity with id and image URL; every other type opens
        // ArticleDetailActivity with the id and the type.
        if(adpter.gettype((int)id)==13){
            Intent intent=new Intent(this,VideoDetailActivity.class);
            intent.putExtra("id",adpter.getId((int)id));
            intent.putExtra("imgurl",adpter.getimgurl((int)id));
            startActivity(intent);
            //来，飞一个
            overridePendingTransition(R.anim.acty_in,R.anim.acty_out);
        }else{
            Intent intent=new Intent(this,ArticleDetailActivity.class);
            intent.putExtra("ArticleId",adpter.getId((int)id));
            intent.putExtra("Articletype",adpter.gettype((int)id));
            startActivity(intent);
            //来，飞一个
            overridePendingTransition(R.anim.acty_in,R.anim.acty_out);
        }
    }

    @Override
    public void onRefresh() {
        // The work waits one second on the handler. clear runs before getData, so the new response
        // replaces the old rows instead of being added after them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                MyApplication.getOkhttp().cancel(HeroMoreActivity.this);
                adpter.clear();
                getData();
            }
        }, 1000);
    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause under the same page name, so MobclickAgent
        // can match the start and end of this screen.
        MobclickAgent.onPageStart("HeroMoreActivity");
        MobclickAgent.onResume(this);
        // The activity is registered with the app-wide manager on every resume, not only once at
        // creation.
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    //友盟计数统计方法
    private void CountEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "HeroMoreActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HeroMoreActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Clears the in-memory bitmap cache obtained from MyApplication when the screen is
        // destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

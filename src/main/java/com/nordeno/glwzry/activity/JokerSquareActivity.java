package com.nordeno.glwzry.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.JokerSquaerAdpter;
import com.nordeno.glwzry.util.ApiUtil;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged post list from /bbs/lists with item=2; refresh restarts at page 1 and load more appends
 * the next page.
 */
public class JokerSquareActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener
        , JokerSquaerAdpter.OnItemClikListnner{
    @ViewInject(R.id.joker_back)
    private LinearLayout back;
    @ViewInject(R.id.joker_recycleView)
    private XRecyclerView recyclerView;
    private  List<HomePostData> list;
    private ArrowRefreshHeader arrowRefreshHeader;
    private Date date=new Date();
    private int page=1;
    private  JokerSquaerAdpter adpter;

    @Override
    public void setRootview() {
        setContentView(R.layout.jokerlayout);
        ViewUtils.inject(this);
    }

    @Override
    public void initwight() {
        list=new ArrayList<>();
        back.setOnClickListener(this);
        adpter=new JokerSquaerAdpter(this,list);
        GridLayoutManager slm=new GridLayoutManager(this,1);
        recyclerView.setAdapter(adpter);
        recyclerView.setLayoutManager(slm);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        arrowRefreshHeader=new ArrowRefreshHeader(this);
        recyclerView.setRefreshHeader(arrowRefreshHeader);
        ArrowRefreshHeader.friendlyTime(date);
        recyclerView.setLoadingListener(this);
        adpter.setOnItemClikListnner(this);
    }

    @Override
    public void initdata() {
        getData();
    }
    private void getData() {
        HashMap<String,String>  map=new HashMap<>();
        // Item 2 selects this list; KingSquareActivity asks the same endpoint with item 1.
        map.put("item",String.valueOf(2));
        map.put("page",String.valueOf(page));
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/bbs/lists",this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(new JsonResponseHandler() {
                    // Failures are ignored: the list stays as it was and no message is shown.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("KING",response.toString());
                            HomeData  json=  new Gson().fromJson(response.toString(), HomeData.class);
                            // New posts are always appended. Refresh gives a fresh list only
                            // because onRefresh clears the adapter before requesting.
                            adpter.add(json.getContent().postData);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if(view==back){
            onBackPressed();
        }
    }
    @Override
    public void onRefresh() {
        // Clearing before the request means the list is empty until page 1 arrives, or stays empty
        // if it fails.
        adpter.clear();
        page = 1;
        getData();
        // This is called right after enqueue, so the header closes before the response arrives.
        recyclerView.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and not rolled back on failure, so a failed page
        // is skipped next time.
        page++;
        getData();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void OnItemClik(View item, int position) {
        Toast.makeText(this,""+position,Toast.LENGTH_SHORT).show();
    }
}

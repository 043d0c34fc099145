/*
 * Shows a paged list of posts fetched from "/bbs/lists" with item 2, in a single-column
 * XRecyclerView that supports pull-to-refresh and load-more. The page field is the shared state:
 * onRefresh sets it to 1, onLoadMore increments it, and getData captures it as reqPage so each
 * reply knows which request it answers. A page-1 reply replaces the adapter's contents and later
 * pages are appended. A failed load-more steps page back, and the matching refresh or load-more
 * indicator is closed in every outcome. initdata calls getData, which uses the adapter created in
 * initwight.
 */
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

public class JokerSquareActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener
        , JokerSquaerAdpter.OnItemClikListnner{
    @ViewInject(R.id.joker_back)
    private LinearLayout back;
    @ViewInject(R.id.joker_recycleView)
    private XRecyclerView recyclerView;
    private  List<HomePostData> list;
    private ArrowRefreshHeader arrowRefreshHeader;
    private Date date=new Date();
    /**
     * Last requested page number, 1-based.
     */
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
        // A grid with one span lays the posts out as a plain vertical list.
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
    /**
     * Page-1 requests end the refresh indicator, and every other page ends the load-more
     * indicator.
     */
    private void loadDone(int reqPage) {
        if (reqPage == 1) recyclerView.refreshComplete(); else recyclerView.loadMoreComplete();
    }

    /**
     * Steps back only for a load-more whose page is still current. Example: page is 3 and the
     * request for page 3 fails, so page becomes 2 and the next load-more asks for 3 again. If a
     * refresh already set page to 1, nothing changes.
     */
    private void loadFailed(int reqPage) {
        if (reqPage > 1 && page == reqPage) page--;
        loadDone(reqPage);
    }

    private void getData() {
        // Captured so the callbacks can tell which page this request was for, even after page has
        // moved on.
        final int reqPage = page;
        HashMap<String,String>  map=new HashMap<>();
        map.put("item",String.valueOf(2));
        map.put("page",String.valueOf(page));
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/bbs/lists",this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(new JsonResponseHandler() {
                    // On failure the list stays as it was and no message is shown; a load-more
                    // page is stepped back and the indicator closes.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loadFailed(reqPage);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A load-more reply that a refresh overtook is dropped.
                        if (reqPage != page) {
                            loadDone(reqPage);
                            return;
                        }
                        try {
                            Log.e("KING",response.toString());
                            // A parse error, or a reply without content, throws into the catch and
                            // is handled like a network failure.
                            HomeData  json=  new Gson().fromJson(response.toString(), HomeData.class);
                            // Page 1 replaces the list; later pages are appended.
                            if (reqPage == 1) {
                                adpter.clear();
                            }
                            adpter.add(json.getContent().postData);
                            loadDone(reqPage);
                        }catch (Exception e){
                            e.printStackTrace();
                            loadFailed(reqPage);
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
        // The list is replaced when page 1 arrives and kept if the request fails.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back on failure, so a failed page
        // is requested again next time.
        page++;
        getData();
    }

    @Override
    public void OnItemClik(View item, int position) {
        // An item click only shows its position in a toast.
        Toast.makeText(this,""+position,Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a single-column list of HomePostData items fetched from /find/data/detail with type 1, the
 * current page and a limit of 100. onActivityCreated puts an empty MyAdapter into the
 * XRecyclerView before requesting, so the response callback only adds items and toggles the
 * no-data layout. page is shared between onLoadMore and getData, and each resume sends one
 * analytics event.
 */
package com.nordeno.glwzry.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroDetailEntity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.MyAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DFFragment extends Fragment implements XRecyclerView.LoadingListener{
    @ViewInject(R.id.heroid_swiplistview)
    private XRecyclerView listview;
    @ViewInject(R.id.no_dataLayout)
    private LinearLayout noData_Layout;

    /**
     * Starts empty; the response handler adds to it, and onFailure checks its item count to decide
     * whether to show the empty layout.
     */
    private MyAdapter myAdapter;
    /**
     * Sent as the page parameter; starts at 1 and grows by one per onLoadMore call.
     */
    private int page=1;
    private int ID;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.herointroduction,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this,getView());
        List<HomePostData> postData=new ArrayList<>();
        myAdapter=new MyAdapter(getActivity(),postData);
        // One span in vertical orientation gives a plain single-column list.
        StaggeredGridLayoutManager slm=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        listview.setLayoutManager(slm);
        listview.setAdapter(myAdapter);
        listview.setLoadingMoreProgressStyle(22);
        listview.setLoadingMoreEnabled(false);
        listview.setPullRefreshEnabled(false);
        listview.setLoadingListener(this);
        getData(1);
    }
    private void getData(int type) {
        HashMap<String,String> map=new HashMap<>();
        map.put("id",""+getActivity().getIntent().getIntExtra("ID",0));
        map.put("type",""+type);
        map.put("page",""+page);
        map.put("limit","100");
        PostBuilder postBuilder= MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/detail",getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(map);
        postBuilder.enqueue(new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Shows the empty layout only when nothing has been loaded, so items from an
                // earlier page stay visible.
                if (myAdapter.getItemCount()==0){
                    noData_Layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("DFHEROID",response.toString());
                    HeroDetailEntity json=new Gson().fromJson(response.toString(),HeroDetailEntity.class);
                    myAdapter.add(json.content.postData);
                    myAdapter.notifyDataSetChanged();
                    // Follows this response's size only: a later page with 0 items shows the empty
                    // layout even though the adapter still holds earlier items. A null postData
                    // ends in the catch below, at the latest when size() is called.
                    if (json.content.postData.size()==0){
                        noData_Layout.setVisibility(View.VISIBLE);
                    }else {
                        noData_Layout.setVisibility(View.GONE);
                    }
                    ID=json.content.id;
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // After a 700 ms delay, page is advanced before the request so it carries the next page
        // number. loadMoreComplete runs right after enqueue, before the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page=page+1;
                getData(1);
                listview.loadMoreComplete();
            }
        },700);
    }
    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }
    /**
     * Same Umeng event as CZFragment, tagged "DFFragment" and counted on every resume.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "DFFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

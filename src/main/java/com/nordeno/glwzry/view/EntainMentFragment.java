/*
 * Shows a pull-to-refresh, load-more feed of posts from the /home/index endpoint, ten per page,
 * and opens a video, article, square or web-game screen when an item is tapped. onActivityCreated
 * injects the views, wires the list, adapter and listeners, then calls LoadDataAndView. That
 * method requests page 1 when online; offline, it fills the list from the in-memory cache and then
 * from SharedPreferences. The page field is shared by the request, refresh and load-more paths: it
 * is sent as the page parameter and decides whether a reply is cached and how a failure is
 * handled.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.JokerSquareActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.HomeXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EntainMentFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener,HomeXrcleAdapter.OnItemClickLitener {
    /**
     * Runs the delayed refresh and load-more tasks; onDestroyView removes its pending callbacks.
     */
    private Handler handler = new Handler();
    @ViewInject(R.id.home_listview)
    private XRecyclerView homelistview;
    @ViewInject(R.id.home_getnetbt)
    private Button Getnetbt;
    @ViewInject(R.id.home_nonetlayout)
    private RelativeLayout Nonetlayout;
    @ViewInject(R.id.loading)
    private LinearLayout loading;


    /**
     * 1-based number of the last page requested; refresh and the retry path set it back to 1.
     */
    private int page = 1;
    private HomeXrcleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homelayout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before init and the list setup, since it fills the @ViewInject fields those
        // steps use.
        ViewUtils.inject(this, getView());
        init();
        List<HomePostData> list = new ArrayList<>();
        adapter =new HomeXrcleAdapter(list, getActivity());
        // One span in vertical orientation, so the staggered grid lays items out as a
        // single-column list.
        StaggeredGridLayoutManager slm =new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        homelistview.setLayoutManager(slm);
        homelistview.setAdapter(adapter);
        //下拉刷新上滑加载
        homelistview.setPullRefreshEnabled(true);
        homelistview.setLoadingMoreEnabled(true);
        //刷新样式
        homelistview.setRefreshProgressStyle(22);
        homelistview.setLoadingMoreProgressStyle(22);
        ArrowRefreshHeader arrowRefreshHeader =new ArrowRefreshHeader(getActivity());
        homelistview.setRefreshHeader(arrowRefreshHeader);
        //下拉显示的时间
        Date date =new Date();
        arrowRefreshHeader.friendlyTime(date);
        homelistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);
        // Called only after the adapter and listeners are set, so the reply has a list to fill and
        // items are clickable.
        LoadDataAndView();
    }

    private void init(){
        Getnetbt.setOnClickListener(this);
        handler = new Handler();
    }

    /**
     * Starts the frame animation set as the spinner image's background; the cast throws if that
     * background is not an AnimationDrawable.
     */
    private void loading() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }
    //加载数据、加载页面
    private void LoadDataAndView(){
        // Offline, the loading view is hidden and cached data is shown instead; no request is made
        // and page keeps its value.
        if (!NetUtil.isNetworkConnected(getContext())){
            loading.setVisibility(View.GONE);
            getDataFromCache();
            return;
        }
        try {
            homelistview.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading();
            // Clearing before the request keeps a retry from appending a second copy of page data;
            // page goes back to 1 so the retry fetches the first page.
            page=1;
            adapter.clear();
            getlistviewdata(5779);
            Nonetlayout.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Tries the in-memory cache first, then the copy saved under the same key in the JasonCache
     * preferences. The no-network layout is shown only when both are blank; any data found is
     * passed to adapter.adddatas.
     */
    private void getDataFromCache(){
        String json = MyApplication.getCache().getJasonFromMenmorycache("EntainMentFragment");
        if(StringUtils.isNotBlank(json)){
            HomeData jason =new Gson().fromJson(json,HomeData.class);
            adapter.adddatas(jason.getContent().postData);
            Nonetlayout.setVisibility(View.GONE);
        }else {
            homelistview.setVisibility(View.VISIBLE);
            SharedPreferences prefs =getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String json1=prefs.getString("EntainMentFragment", "");
            if(StringUtils.isNotBlank(json1)){
                Nonetlayout.setVisibility(View.GONE);
                HomeData jason =new Gson().fromJson(json1,HomeData.class);
                adapter.adddatas(jason.getContent().postData);
            }else {
                Nonetlayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Posts type, limit 10 and the current page as parameters, tagged with this fragment so
     * onDestroyView can cancel it. The reply arrives asynchronously, so the list is not yet filled
     * when this method returns.
     */
    private void getlistviewdata(int type) {

        HashMap<String ,String> map =new HashMap<>();
        map.put("type", "" + type);
        map.put("limit", "" + 10);
        map.put("page", "" + page);

        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(map)
                .tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try{
                    LogUtils.d(response.toString());
                    HomeData jason =new Gson().fromJson(response.toString(),HomeData.class);
                    // Only a 200 reply of page 1 is cached, so the offline fallback holds the first
                    // good page; other codes still fall through to the list handling below.
                    if(jason.getCode()==200){
                        if(page==1){
                            LruJsonCache.savaJason(getActivity(), "EntainMentFragment", response.toString());
                            if (MyApplication.getCache()!=null){
                                MyApplication.getCache().addJasonToMenmorycache("EntainMentFragment",response.toString());
                            }
                        }
                        if(jason.getContent().postData.size()==0){
                            // An empty first page with code 200 shows a toast asking for a manual
                            // refresh.
                            Toast.makeText(getActivity(),"网络异常，请手动刷新",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs for any reply code, not only 200; null entries are dropped before the
                    // list is appended to the adapter.
                    List<HomePostData> list = jason.getContent().postData;
                    List<HomePostData> truelist =getTrueList(list);
                    if(truelist!=null){
                        adapter.adddatas(truelist);
                    }

                    loading.setVisibility(View.GONE);

                    if(jason.getCode()==401){
                        loading.setVisibility(View.GONE);
                    }
                    // An empty page after the first means no more data, so a toast is shown
                    // instead of adding items.
                    if(page!=1&&list.size()==0){
                        Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                loading.setVisibility(View.GONE);
                if(page>1){
                    page--;
                }else {
                    getDataFromCache();
                }
            }
        });
    }

    /**
     * Copies the non-null entries into a new list in their original order; an empty input gives an
     * empty list.
     */
    private List<HomePostData> getTrueList(List<HomePostData> list) {
        List<HomePostData> truelist =new ArrayList<>();
        for (int i=0;i<list.size();i++){
            if(list.get(i)!=null&&!list.get(i).equals(null)){
                truelist.add(list.get(i));
            }
        }

        return truelist;
    }

    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }

    /**
     * Sends one analytics event per resume under MyApplication.event_ID, with this fragment's name
     * as the type and a count of 1.
     */
    private void CountEvent() {
        HashMap<String,String> map = new HashMap<>();
        map.put("type","EntainMentFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refresh and load-more tasks and cancels requests tagged with this
        // fragment; the image caches are then cleared in memory and on disk.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getOkhttp().cancel(this);
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
    @Override
    public void onClick(View v) {
        // Only the retry button is registered with this listener, in init.
        if(v==Getnetbt){
            LoadDataAndView();
        }
    }

    @Override
    public void onRefresh() {
        // After 2 seconds, empties the list and requests page 1. notifyDataSetChanged and
        // refreshComplete run right after the request is queued, before its reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                page=1;
                getlistviewdata(5779);
                adapter.notifyDataSetChanged();
                homelistview.refreshComplete();
            }
        },2000);
    }

    @Override
    public void onLoadMore() {
        // After 2 seconds, requests the next page; loadMoreComplete runs right after the request
        // is queued, before its reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Increments before the request; a failed or error reply steps it back so the page
                // is requested again on the next load-more.
                page++;
                getlistviewdata(5779);
                adapter.notifyDataSetChanged();
                homelistview.loadMoreComplete();
            }
        },2000);

    }

    /**
     * Routes by adapter.getItem: 0 with type 13 opens the video screen with id and image URL; 0
     * with another type opens the article screen with id and type; 1 and 2 open the two square
     * screens; 3 opens the web game with its URL; any other value does nothing.
     */
    @Override
    public void onitemclick(View view,int position) {
        if(adapter.getItem(position) == 0&&adapter.gettype(position)==13){
            Intent intent =new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("id",adapter.getId(position));
            intent.putExtra("imgurl",adapter.getimgurl(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==0&&adapter.gettype(position)!=13){
            Intent intent =new Intent(getActivity(), ArticleDetailActivity.class);
            intent.putExtra("ArticleId",adapter.getId(position));
            intent.putExtra("Articletype",adapter.gettype(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==1){
            startActivity(new Intent(getActivity(),KingSquareActivity.class));
        }else if (adapter.getItem(position) == 2) {
            startActivity(new Intent(getActivity(),JokerSquareActivity.class));
        }else if(adapter.getItem(position)==3){
            Intent intent =new Intent(getActivity(), HtmlGameActivity.class);
            intent.putExtra("Url",adapter.getUrl(position));
            startActivity(intent);
        }
    }
}

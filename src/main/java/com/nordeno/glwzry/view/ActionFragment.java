/*
 * Shows a scrolling list of home-feed posts, loading them ten at a time from the "/home/index"
 * endpoint and switching to a cached copy or a retry screen when offline. After the views are
 * injected, onActivityCreated builds the adapter and the list, then calls LoadDataAndView, which
 * either starts getlistviewdata or reads getDataFromCache. Pull-to-refresh, load-more and the
 * retry button all lead into getlistviewdata. Its callback appends posts to the shared adapter
 * and, for page 1, stores the raw reply for later offline use. The page field is shared by all
 * these paths, so each one sets or adjusts it before a request. Tapping an item opens a detail,
 * square or game screen, chosen by the adapter's category for that position.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Feed of home posts fetched as "type" 2, ten per page, with pull-to-refresh and load-more; falls
 * back to the in-memory then SharedPreferences copy of the last successful first page when offline.
 */
public class ActionFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener, HomeXrcleAdapter.OnItemClickLitener {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onActivityCreated, so
     * nothing may use them before then.
     */
    @ViewInject(R.id.home_listview)
    private XRecyclerView homelistview;
    @ViewInject(R.id.loading)
    private LinearLayout loading;
    @ViewInject(R.id.home_nonetlayout)
    private RelativeLayout Nonetlayout;
    @ViewInject(R.id.home_getnetbt)
    private Button Getnetbt;
    /**
     * Created in onActivityCreated and shared by every load path; responses append to it, while
     * refresh and retry clear it first.
     */
    private HomeXrcleAdapter adapter;
    /**
     * Main-thread handler created in init; it carries the one-second delayed refresh and load-more
     * runs and is emptied in onDestroyView.
     */
    private Handler handler;
    /**
     * One-based number of the page the next request asks for; load-more raises it, refresh and
     * retry reset it to 1, and a failed request past page 1 lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout unattached, which onCreateView requires,
        // since the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.homelayout, null);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before init, which sets the listener on the injected retry button,
        // and before any other view use below.
        ViewUtils.inject(this, getView());
        init();
        // The adapter starts empty and must exist before LoadDataAndView, which clears it.
        List<HomePostData> datas = new ArrayList<>();
        adapter = new HomeXrcleAdapter(datas, getActivity());
        // A one-column staggered grid lays the items out as a plain vertical list.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        homelistview.setLayoutManager(slm);
        homelistview.setAdapter(adapter);
        homelistview.setPullRefreshEnabled(true);
        homelistview.setLoadingMoreEnabled(true);
        homelistview.setRefreshProgressStyle(22);
        homelistview.setLoadingMoreProgressStyle(22);
        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        homelistview.setRefreshHeader(arrowRefreshHeader);
        arrowRefreshHeader.friendlyTime(new Date());
        // Registering this fragment as loading listener routes pulls to onRefresh and end-of-list
        // scrolls to onLoadMore.
        homelistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);
        LoadDataAndView();

    }

    private void init() {
        Getnetbt.setOnClickListener(this);
        handler = new Handler();
    }
    /**
     * Copies the list while dropping null entries, so the adapter never receives a null post; for
     * example [a, null, b] becomes [a, b]. A null input list throws here, and onSuccess catches
     * it.
     */
    private List<HomePostData> getTrueList(List<HomePostData> homePostDataList){
        List<HomePostData> truelist = new ArrayList<>();
        for(int i =0;i<homePostDataList.size();i++){
            if(homePostDataList.get(i)!=null&&!homePostDataList.get(i).equals(null)){
                truelist.add(homePostDataList.get(i));
            }
        }
        return truelist;
    }

    /**
     * Starts the frame animation set as the spinner's background; it reads getView, so it works
     * only once the view exists, and the cast fails if that background is not an
     * AnimationDrawable.
     */
    private void loading() {
        ImageView spinnerImageView = (ImageView)getView(). findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable)spinnerImageView.getBackground();
        spinner.start();//加载动画

    }

    private void LoadDataAndView() {
        // Only the network-state check decides which path runs; a connected device whose request
        // fails gets no cache fallback, just a hidden loading view, unless a page-1 reply cannot be
        // parsed, which falls back to the cache.
        if (NetUtil.isNetworkConnected(getContext())) {
            try {
                loading.setVisibility(View.VISIBLE);
                loading();
                // Clears before refetching so a retry from the no-network button does not
                // duplicate items; page is reset, so a retry after scrolling refetches page 1.
                page = 1;
                adapter.clear();
                getlistviewdata(2,1);
                Nonetlayout.setVisibility(View.GONE);
                homelistview.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loading.setVisibility(View.GONE);
            getDataFromCache();
        }
    }

    /**
     * Memory cache is tried first, then the "JasonCache" preferences; a hit in either appends the
     * cached posts and hides the retry layout, and with both blank the retry layout is shown
     * instead.
     */
    private void getDataFromCache() {
        String jsonData = MyApplication.getCache().getJasonFromMenmorycache("ActionFragment");
        if (StringUtils.isNotBlank(jsonData)) {
            HomeData homeData = new Gson().fromJson(jsonData, HomeData.class);
            adapter.adddatas(homeData.getContent().postData);
            Nonetlayout.setVisibility(View.GONE);
        } else {
            homelistview.setVisibility(View.VISIBLE);
            SharedPreferences jasonCache = getActivity().getSharedPreferences("JasonCache", getActivity().MODE_PRIVATE);
            String jason = jasonCache.getString("ActionFragment", "");
            if (StringUtils.isNotBlank(jason)) {
                Nonetlayout.setVisibility(View.GONE);
                HomeData homeData = new Gson().fromJson(jason, HomeData.class);
                adapter.adddatas(homeData.getContent().postData);
            }else {
                Nonetlayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a form request from the type, a fixed limit of 10 and the current page, sends it with
     * the API headers, and tags it with this fragment so onDestroyView can cancel it.
     */
    private void getlistviewdata(int type,int order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("limit", 10 + "");
        params.put("page", page + "");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/home/index", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The list keeps what it had; page is rolled back only above 1, so a
                        // failed page 3 leaves page at 2 and a failed page 1 leaves it at 1.
                        loading.setVisibility(View.GONE);
                        if (page > 1) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            // Any parse failure or missing content lands in the catch below,
                            // which hides the loading view and falls back to the cache on page 1.
                            HomeData homeData = new Gson().fromJson(response.toString(), HomeData.class);
                            List<HomePostData> homePostDatas = homeData.getContent().postData;
                            List<HomePostData> homePostDataList = getTrueList(homePostDatas);
                            if (homePostDataList != null) {
                                adapter.adddatas(homePostDataList);
                            }
                            // Rebinds the whole list after appending; refresh and load-more also
                            // notify, but before this reply arrives, so this call is what shows
                            // the new posts.
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                            // Only a code 200 response of page 1 is cached, under the key
                            // "ActionFragment" in both stores, so offline the first page is shown.
                            if (homeData.getCode() == 200 && page == 1) {
                                LruJsonCache.savaJason(getActivity(), "ActionFragment", response.toString());
                                if (MyApplication.getCache() != null) {
                                    MyApplication.getCache().addJasonToMenmorycache("ActionFragment", response.toString());
                                }
                            }
                            if (homeData.getCode() == 401) {
                                loading.setVisibility(View.GONE);
                            }
                            // A later page with an empty post list means the feed has run out, so
                            // the user gets a short notice that the end is reached instead of new
                            // rows.
                            if(page!=1&&homePostDatas.size()==0){
                                Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.setVisibility(View.GONE);
                            // Only page 1 falls back; a failed later page leaves the items already
                            // shown as they are.
                            if (page == 1) {
                                getDataFromCache();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records one analytics event tagged "ActionFragment".
        CountEvent();
    }
    private void CountEvent(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type","ActionFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(),MyApplication.event_ID,map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the handler's pending runnables stops a delayed refresh or load-more from
        // running against views that no longer exist.
        handler.removeCallbacksAndMessages(null);
        // Cancels the requests enqueued with tag(this) in getlistviewdata.
        MyApplication.getOkhttp().cancel(this);
        // Clears the shared image loader's caches, memory and disk, each time this view is torn
        // down.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button of the no-network layout is registered with this listener, in
        // init.
        if (v == Getnetbt) {
            LoadDataAndView();
        }
    }

    @Override
    public void onRefresh() {
        // Work is delayed one second on the main thread; the posted runnable is removed when
        // the view is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset and clear come before the request so the page-1 reply replaces the list
                // rather than extending it.
                page = 1;
                adapter.clear();
                getlistviewdata(2,1);
                // These run right after the request is queued, so the pull header closes before
                // the new data lands.
                adapter.notifyDataSetChanged();
                homelistview.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page advances before the request fires; a failed request rolls it back, so
                // the next scroll asks for the same page again.
                page += 1;
                getlistviewdata(2,1);
                adapter.notifyDataSetChanged();
                homelistview.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onitemclick(View view, int position) {
        // getItem yields a category for the row: 0 with type 13 opens the video screen, 0 with any
        // other type opens the article screen with id and type, 1 and 2 open the two square
        // screens, 3 opens the game page with the row's URL, and other values do nothing. For
        // example, category 0 with type 5 goes to ArticleDetailActivity with Articletype 5.
        if(adapter.getItem(position)==0&&adapter.gettype(position)==13){
            Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
            intent.putExtra("id",adapter.getId(position));
            intent.putExtra("imgurl",adapter.getimgurl(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==0&&adapter.gettype(position)!=13){
            Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
            intent.putExtra("ArticleId",adapter.getId(position));
            intent.putExtra("Articletype",adapter.gettype(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==1){
            startActivity(new Intent(getActivity(),KingSquareActivity.class));
        }else if(adapter.getItem(position)==2){
            startActivity(new Intent(getActivity(),JokerSquareActivity.class));
        }else if(adapter.getItem(position)==3){
            Intent intent =  new Intent(getActivity(),HtmlGameActivity.class);
            intent.putExtra("Url",adapter.getUrl(position));
            startActivity(intent);
        }
    }
}

/*
 * Shows the user's video collections page by page. Rows come from a POST to /user/collect with
 * "type" 13 and a page number, or from cached JSON when there is no network. The page field ties
 * the request to the list. LoaDate and onRefresh reset it to 1 and empty the list, onLoadMore
 * raises it, and a failed later page lowers it again. Each successful reply is appended to the
 * adapter, and only the first page of a code 200 reply is cached under
 * "MyVideocollectionFragment". Tapping a row opens VideoDetailActivity with that row's id.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.CollectionContent;
import com.nordeno.glwzry.entity.CollectionEntity;
import com.nordeno.glwzry.presenter.CollectionAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyVideocollectionFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    /**
     * Set by ViewUtils.inject in onActivityCreated, like every annotated field here.
     */
    @ViewInject(R.id.forall_listview)
    private XListView listview;
    @ViewInject(R.id.totalNum_tv)
    private TextView totalnum;
    /**
     * Empty view. It is shown for an empty first page or a failed first-page request, and hidden
     * once rows arrive or the retry button is pressed.
     */
    @ViewInject(R.id.my_collection_nolayout)
    private RelativeLayout nonet;
    @ViewInject(R.id.collection_getnetbt)
    private Button bt;
    /**
     * Page number sent with each request. It starts at 1 and onFailure lowers it only while it is
     * above 1, so it never drops below 1.
     */
    private int page=1;
    /**
     * Recreated by each LoaDate call, which is one of the two places where the list is emptied.
     */
    CollectionAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the child views are bound later, in onActivityCreated.
        return inflater.inflate(R.layout.mycollection_forall, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection has to come before the listener and LoaDate below, or they would find null
        // views.
        ViewUtils.inject(this, getView());
        bt.setOnClickListener(this);
        LoaDate();
    }
    /**
     * Builds a fresh empty adapter and resets the page to 1, so a retry fetches from the first
     * page.
     */
    private void LoaDate() {
        page=1;
        List<CollectionContent> list=new ArrayList<>();
        adapter=new CollectionAdapter(list,getActivity(),totalnum,nonet);
        listview.setAdapter(adapter);
        //判断网络连接状态
        //已连接读取网络数据
        if (NetUtil.isNetworkConnected(getActivity())){
            getdata();
        }else {
            //未连接读取缓存数据
            getDataFromCache();
        }
        listview.setOnItemClickListener(this);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }


    /**
     * 未连接时从本地读取缓存数据
     */
    private void getDataFromCache() {
        // Reads the cached first page, preferring the memory copy and falling back to the
        // JasonCache preferences entry when that copy is blank. Offline mode therefore shows at
        // most the first page, and nothing when both copies are blank.
        String jsondata = MyApplication.getCache().
                getJasonFromMenmorycache("MyVideocollectionFragment");
        if (StringUtils.isNotBlank(jsondata)) {
            Gson gson = new Gson();
            CollectionEntity entity = gson.fromJson(jsondata, CollectionEntity.class);
            adapter.adddatas(entity.content);
            totalnum.setText("共有"+entity.content.size()+"条结果");
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("JasonCache",
                    Context.MODE_PRIVATE);
            String saveDate = sharedPreferences.getString("MyVideocollectionFragment", "");
            if (StringUtils.isNotBlank(saveDate)) {
                Gson gson = new Gson();
                CollectionEntity entity = gson.fromJson(saveDate, CollectionEntity.class);
                adapter.adddatas(entity.content);
                totalnum.setText("共有"+entity.content.size()+"条结果");
            }
        }
    }

    /**
     * 连接时从服务器分页获取视频收藏列表
     */
    private void getdata() {
        // Builds the request from the current page value, which callers set before calling this
        // method.
        Map<String, String> headers =ApiUtil.initAPIHeader(getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "13");
        // Sent as a decimal string, for example "2" after one load-more.
        params.put("page",""+page);
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/user/collect",getActivity()))
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            Gson gson = new Gson();
                            // Parsed into CollectionEntity; code controls caching, and content
                            // holds this page's rows.
                            CollectionEntity entity = gson.fromJson(response.toString(), CollectionEntity.class);

                            // Only code 200 of the first page is cached, so offline mode shows
                            // that page.
                            if (entity.code == 200 && page == 1) {
                                //保存数据到本地缓存
                                LruJsonCache.savaJason(getActivity(), "MyVideocollectionFragment", response.toString());
                                if (MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("MyVideocollectionFragment",response.toString());
                                    Log.e("---MyVideocollectionFragment", MyApplication.getCache().getJasonFromMenmorycache("MyVideocollectionFragment"));
                                }
                            }
                            // Rows are appended, not replaced, so only LoaDate and onRefresh ever
                            // empty the list.
                            List<CollectionContent> list = entity.content;
                            adapter.adddatas(list);
                            adapter.notifyDataSetChanged();
                            // An empty first page shows the empty view; an empty later page is
                            // the end of the list and leaves the count text unchanged.
                            if (list.size() == 0) {
                                // The empty view is shown only when the first page is empty.
                                if (page == 1)
                                nonet.setVisibility(View.VISIBLE);
                            } else {
                                // The count shows all rows listed so far. For example, pages
                                // of 10 and 4 show 14.
                                totalnum.setText("共有"+adapter.getCount()+"条结果");
                                nonet.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.e("MyVideocollectionFragment", "getdata failed: " + i + " " + s);
                        // At page 1 the list was emptied by LoaDate or onRefresh just before the
                        // request, so a failure there shows the empty view. A failed later page
                        // only steps the page number back.
                        if (page > 1) {
                            page--;
                        } else {
                            nonet.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the id is passed, under the key "id". The row id l, not the position i, is used as
        // the adapter index.
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("id", adapter.getId((int) l));
        startActivity(intent);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing before the page-1 request keeps refresh from adding duplicate rows,
                // because onSuccess only appends.
                adapter.clear();
                page=1;
                getdata();
                adapter.notifyDataSetChanged();
                // Runs right after the request is queued, so the refresh indicator stops before
                // the reply arrives.
                listview.stopRefresh();
            }
        }, 1000);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page is advanced before the request; a failed request steps it back so the page
                // is fetched again on the next load.
                page++;
                // Fetches the new page. For example, after pages 1 and 2 have loaded, this call
                // requests page 3.
                getdata();
                adapter.notifyDataSetChanged();
                listview.stopLoadMore();
            }
        }, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the page under this same name.
        MobclickAgent.onPageStart("MyVideoColectionFragment"); //统计页面
        CountEvent();
    }

    /**
     * Sends one event per resume under MyApplication.event_ID, with the page name as "type" and a
     * count of 1.
     */
    private void CountEvent() {
        //上报页面统计事件
        HashMap<String ,String> map=new HashMap<>();
        map.put("type","MyVideoColectionFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyVideoColectionFragment");
    }
    @Override
    public void onClick(View view) {
        // Only the retry button is handled. LoaDate resets page to 1, installs a new adapter and
        // loads again.
        if (view==bt){
            nonet.setVisibility(View.GONE);
            LoaDate();
        }
    }
}

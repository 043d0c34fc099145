/*
 * Shows the user's match collection in an XListView, filled from the /user/collect endpoint when
 * online or from cached JSON when offline. onActivityCreated binds the views and calls LoaDate,
 * which installs a new CollectionAdapter and then takes either the network path (getdata) or the
 * cache path (getDataFromCache). A code 200 reply is stored under the key
 * "MyMatchcollectionFragment" in LruJsonCache and in the application memory cache, and the offline
 * path reads that same key. Pull-to-refresh and load-more both repeat the whole request after one
 * second. The retry button hides the empty view and runs LoaDate again.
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
import com.nordeno.glwzry.activity.ArticleDetailActivity;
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

/**
 * 赛事收藏
 */
public class MyMatchcollectionFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    /**
     * Set by ViewUtils.inject in onActivityCreated, like every annotated view here, so it is null
     * before that call.
     */
    @ViewInject(R.id.forall_listview)
    private XListView listview;
    /**
     * Count text, rewritten with the size of the shown list each time data arrives.
     */
    @ViewInject(R.id.totalNum_tv)
    private TextView totalnum;
    /**
     * Empty view. It is shown when a reply has no rows or when a failure leaves the adapter empty,
     * and hidden after a non-empty reply or a retry.
     */
    @ViewInject(R.id.my_collection_nolayout)
    private RelativeLayout nonet;
    @ViewInject(R.id.collection_getnetbt)
    private Button bt;
    /**
     * Replaced on every LoaDate call, so the rows of an earlier adapter are dropped; it also
     * receives the count text view and the empty view.
     */
    CollectionAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; the views
        // are bound later, in onActivityCreated.
        return inflater.inflate(R.layout.mycollection_forall, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come first, because the button listener and LoaDate below use the
        // annotated fields and would find them null.
        ViewUtils.inject(this, getView());
        bt.setOnClickListener(this);
        LoaDate();
    }
    /**
     * Each call starts from an empty list, so rows and counts from an earlier load do not carry
     * over. The list listeners are set again on every retry, which only replaces them with the
     * same callbacks.
     */
    private void LoaDate() {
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
        // The in-memory copy is tried first, and the JasonCache preferences file is read only when
        // that copy is blank. If both are blank, no rows are added and the count text stays as it
        // was.
        String jsondata = MyApplication.getCache().
                getJasonFromMenmorycache("MyMatchcollectionFragment");
        if (StringUtils.isNotBlank(jsondata)) {
            Gson gson = new Gson();
            CollectionEntity entity = gson.fromJson(jsondata, CollectionEntity.class);
            adapter.adddatas(entity.content);
            totalnum.setText("共有"+entity.content.size()+"条结果");
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("JasonCache",
                    Context.MODE_PRIVATE);
            String saveDate = sharedPreferences.getString("MyMatchcollectionFragment", "");
            if (StringUtils.isNotBlank(saveDate)) {
                Gson gson = new Gson();
                CollectionEntity entity = gson.fromJson(saveDate, CollectionEntity.class);
                adapter.adddatas(entity.content);
                totalnum.setText("共有"+entity.content.size()+"条结果");
            }
        }
    }

    /**
     * 连接时从服务器获取收藏列表
     */
    private void getdata() {
        // Headers and the full URL come from ApiUtil, the fixed "type" value is sent as a form
        // parameter, and the request is tagged with this fragment.
        Map<String, String> headers =ApiUtil.initAPIHeader(getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "5772");
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/user/collect",getActivity()))
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject response) {
                        // The reply is parsed into CollectionEntity. Only code 200 is cached, but
                        // the rows are displayed whatever the code.
                        try {
                            LogUtils.d(response.toString());
                            Gson gson = new Gson();
                            CollectionEntity entity = gson.fromJson(response.toString(), CollectionEntity.class);

                            if (entity.code ==200) {
                                //保存数据到本地缓存
                                LruJsonCache.savaJason(getActivity(), "MyMatchcollectionFragment", response.toString());
                                if (MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("MyMatchcollectionFragment",response.toString());
                                    Log.e("---MyMatchcollectionFragment", MyApplication.getCache().getJasonFromMenmorycache("MyMatchcollectionFragment"));
                                }

                            }
                            // If content is null, an empty list is shown so the count and empty
                            // view reflect the reply.
                            List<CollectionContent> list = entity.content != null ? entity.content : new ArrayList<CollectionContent>();
                            // Clearing before adding makes each reply replace the list instead of
                            // adding to it, so refresh and load-more never show the server list
                            // twice.
                            adapter.clear();
                            adapter.adddatas(list);
                            adapter.notifyDataSetChanged();
                            totalnum.setText("共有"+list.size()+"条结果");
                            if (list.size() == 0) {
                                nonet.setVisibility(View.VISIBLE);
                            } else {
                                nonet.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Parse and UI errors are printed; an empty list shows the empty view
                            // with its retry button.
                            e.printStackTrace();
                            if (adapter.getCount() == 0) {
                                nonet.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failure keeps any rows already listed and shows the empty view only
                        // when the adapter holds none.
                        if (adapter.getCount() == 0) {
                            nonet.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id l, not the position i, is used as the adapter index to look up the article id
        // and type sent to ArticleDetailActivity.
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("ArticleId", adapter.getId((int) l));
        intent.putExtra("Articletype", adapter.gettype((int)l));
        startActivity(intent);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The request is queued after one second, and stopRefresh runs as soon as it is queued.
        // The reply arrives later and redraws the list through onSuccess.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getdata();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }
        }, 1000);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Load-more sends the same request with no page parameter, so the reply replaces the whole
        // list rather than adding a page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getdata();
                adapter.notifyDataSetChanged();
                listview.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the page under this same name, so the start and end calls form a pair.
        MobclickAgent.onPageStart("MyMatchCollectionFragment"); //统计页面
        CountEvent();

    }

    /**
     * Sends one event under MyApplication.event_ID each time the fragment resumes, with the page
     * name as "type" and a count of 1.
     */
    private void CountEvent() {
        //上报页面统计事件
        HashMap<String ,String> map=new HashMap<>();
        map.put("type","MyMatchCollectionFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMatchCollectionFragment");
    }
    @Override
    public void onClick(View view) {
        // Only the retry button is handled here; LoaDate rebuilds the adapter and fetches again.
        if (view==bt){
            nonet.setVisibility(View.GONE);
            LoaDate();
        }
    }
}

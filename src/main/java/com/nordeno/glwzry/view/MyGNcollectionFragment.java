/*
 * Shows the user's collection list. On creation it binds an empty CollectionAdapter to the
 * XListView, then fills it from the "/user/collect" endpoint when online, or from cached JSON when
 * offline. A response whose code is 200 is passed to LruJsonCache.savaJason and to the
 * MyApplication memory cache under the key "MyGNcollectionFragment"; the offline path reads that
 * key from the memory cache, then from the "JasonCache" preferences. Pull-to-refresh and load-more
 * both rerun the same request after a one-second delay, and the retry button hides the empty
 * layout and rebuilds everything through LoaDate.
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

import org.json.JSONObject;

public class MyGNcollectionFragment extends Fragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, View.OnClickListener {
    @ViewInject(R.id.forall_listview)
    private XListView listview;
    @ViewInject(R.id.totalNum_tv)
    private TextView totalnum;
    @ViewInject(R.id.my_collection_nolayout)
    private RelativeLayout nonet;
    @ViewInject(R.id.collection_getnetbt)
    private Button bt;
    /**
     * Replaced by each LoaDate call; it is also handed the total label and the empty layout.
     */
    CollectionAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mycollection_forall, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before bt is used on the next line and before LoaDate touches the list.
        ViewUtils.inject(this, getView());
        bt.setOnClickListener(this);
        LoaDate();
    }

    /**
     * Creates a new empty adapter on every call, so a retry starts from a blank list. The
     * listeners and both pull modes are set again each time.
     */
    private void LoaDate() {
        List<CollectionContent> list = new ArrayList<>();
        adapter = new CollectionAdapter(list, getActivity(),totalnum,nonet);
        listview.setAdapter(adapter);
        if (NetUtil.isNetworkConnected(getActivity())) {
            getdata();
        } else {
            getDataFromCache();
        }
        listview.setOnItemClickListener(this);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

    }

    /**
     * Tries the memory cache first, then the "JasonCache" preferences. If both entries are blank
     * or missing, the list stays empty and the count label is not touched. Example: a cached body
     * with 3 entries shows "共有3条结果".
     */
    private void getDataFromCache() {
        String jasonFromMenmorycache = MyApplication.getCache().getJasonFromMenmorycache("MyGNcollectionFragment");
        if (StringUtils.isNotBlank(jasonFromMenmorycache)) {
            CollectionEntity json = new Gson().fromJson(jasonFromMenmorycache, CollectionEntity.class);
            adapter.adddatas(json.content);
            totalnum.setText("共有"+json.content.size()+"条结果");
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String JsonCache = sharedPreferences.getString("MyGNcollectionFragment", "");
            if (StringUtils.isNotBlank(JsonCache)) {
                CollectionEntity json = new Gson().fromJson(JsonCache, CollectionEntity.class);
                adapter.adddatas(json.content);
                totalnum.setText("共有"+json.content.size()+"条结果");
            }
        }
    }
    /**
     * Posts type 1 with the API headers, tagged with this fragment. Only a code of 200 is cached,
     * but the list is replaced from json.content whatever the code. Any exception while parsing or
     * updating is printed and ends the update at that step.
     */
    private void getdata() {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("type","1");
        MyApplication.getOkhttp().post().
                url(ApiUtil.getapi("/user/collect",getActivity())).
                headers(ApiUtil.initAPIHeader(getActivity())).
                params(hashMap).
                tag(this).
                enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            CollectionEntity json = new Gson().fromJson(response.toString(), CollectionEntity.class);
                            if (json.code==200){
                                LruJsonCache.savaJason(getActivity(),"MyGNcollectionFragment",response.toString());
                                if (MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("MyGNcollectionFragment",response.toString());
                                    Log.e("---MyGNcollectionFragment",MyApplication.getCache().getJasonFromMenmorycache("MyGNcollectionFragment"));
                                }
                            }
                            List<CollectionContent> content = json.content;

                            adapter.clear();
                            adapter.adddatas(content);
                            adapter.notifyDataSetChanged();
                            totalnum.setText("共有"+content.size()+"条结果");
                            // An empty result shows the empty layout; any entries hide it.
                            if (content.size()==0){
                                nonet.setVisibility(View.VISIBLE);
                            }else {
                                nonet.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(),ArticleDetailActivity.class);
        // Looks up the article id and type by the row id, cast to int, rather than by position.
        intent.putExtra("ArticleId",adapter.getId((int)id));
        intent.putExtra("Articletype",adapter.gettype((int)id));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Waits one second, starts the request, and stops the refresh indicator at once; the list
        // itself changes later, when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getdata();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }
        },1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more reruns the same full request rather than fetching a next page, so the list is
        // replaced, not extended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getdata();
                adapter.notifyDataSetChanged();
                listview.stopLoadMore();
            }
        },1000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used here, in onPause and in CountEvent.
        MobclickAgent.onPageStart("MyGNcolectionFragment");
        CountEvent();
    }

    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type","MyGNcolectionFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyGNcolectionFragment");
    }

    @Override
    public void onClick(View v) {
        // Retry: hides the empty layout and runs the whole load again with a new adapter.
        if (v==bt){
            nonet.setVisibility(View.GONE);
            LoaDate();
        }
    }
}

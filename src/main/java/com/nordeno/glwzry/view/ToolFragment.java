/*
 * Shows a grid of entries fetched from "/find/data/lists" with type 3 and typeId 0, refreshed by a
 * pull and opening ToolXQActivity on tap. onActivityCreated injects the views, and initdata sets
 * up the SwipeRefreshLayout, a PauseOnScrollListener and an adapter over an empty list, then sends
 * the first request. CallBack appends parsed content on success and shows a toast on failure.
 * onRefresh waits 1.5 s, cancels this fragment's tagged requests, clears the adapter and reloads.
 * Each onResume logs an analytics event, and onDestroyView drops pending delays and clears the
 * bitmap caches.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.presenter.ToolGridAapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ToolFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by ViewUtils.inject from the view returned by onCreateView. Both fields are null
     * before onActivityCreated.
     */
    @ViewInject(R.id.tool_grid)
    private GridView Grid;


    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;

    private ToolGridAapter adpter;
    private List<FreeHeroData> list;
    /**
     * Holds only the delayed refresh runnable. onDestroyView removes it so it cannot run against a
     * destroyed view.
     */
    private Handler handler=new Handler();
    /**
     * Sent as typeId on the first load and after every pull.
     */
    private int TYID=0;

    /**
     * Failures show a short message, and the grid keeps its current items.
     */
    private JsonResponseHandler  CallBack=new JsonResponseHandler() {
        @Override
        public void onFailure(int statusCode, String error_msg) {
            // getActivity is null once the fragment is detached, so the toast is skipped then, but
            // the spinner is still stopped below.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
            swip.setRefreshing(false);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {

            try {
                // The log and the Gson mapping sit inside the try, so a bad body leaves the grid
                // as it was.
                Log.e("TOOL",response.toString());
                HeroTableEntity json=new Gson().fromJson(response.toString(),HeroTableEntity.class);

                if (json!=null){
                    adpter.add(json.content);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs on both the parsed and the failed-parse paths, so the indicator never stays on
            // after a reply.
            swip.setRefreshing(false);


        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.tooltablayout,null);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede initdata, which relies on the injected swip and Grid.
        ViewUtils.inject(this,getView());
        initdata();
    }

    private void initdata() {
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        swip.setOnRefreshListener(this);
        // 注册 PauseOnScrollListener   ，GridView快速滑动时停止加载图片，停止滑动时加载图片
        Grid.setOnScrollListener(new PauseOnScrollListener(MyApplication.getbitmap(getActivity()), false, true));
        list=new ArrayList<>();
        adpter=new ToolGridAapter(list,getActivity());
        Grid.setAdapter(adpter);
        Grid.setOnItemClickListener(this);

        // The initial load. Later loads only come from onRefresh.
        getData(TYID);
    }
    private void getData(int typeid) {
        HashMap<String, String> parm = new HashMap<>();
        // "type" is always 3. Only typeId differs between the three tool fragments.
        parm.put("type", String.valueOf(3));
        parm.put("typeId", String.valueOf(typeid));

        // Tagging the call with this fragment lets onRefresh cancel it by the same tag.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/find/data/lists", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(parm).tag(this).enqueue(CallBack);

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(getActivity(),ToolXQActivity.class);
        // The adapter row id is cast to int before getToolId resolves the id that is passed to the
        // detail activity.
        intent.putExtra("id",adpter.getToolId((int)l));
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // After the 1.5 s delay the request is queued; CallBack stops the spinner when the data
        // arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                swip.setRefreshing(true);
                // Cancelling before clear keeps a reply to an earlier request from being appended
                // to the emptied grid.
                MyApplication.getOkhttp().cancel(ToolFragment.this);
                adpter.clear();
                getData(TYID);
            }
        },1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }

    /**
     * Sends one analytics event with type "ToolFragment" and count "1" under
     * MyApplication.event_ID. Being called from onResume, it counts each time the fragment becomes
     * visible again.
     */
    private void CountEvent(){
        HashMap<String,String> map=new HashMap<>();
        map.put("type","ToolFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(),MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        // Only the superclass call. No analytics page end is sent here.
        super.onPause();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending delayed reload before the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Clears all three bitmap caches each time the view is torn down.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }


}

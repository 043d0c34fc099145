/*
 * Fills a grid with entries from /find/data/lists requested with type 3 and typeId 2; a swipe
 * refreshes it and a tap opens ToolXQActivity with the entry's id. initdata builds the adapter
 * over an empty list, attaches it, and then issues the first request. A later refresh waits 1.5
 * seconds, cancels requests tagged with this fragment, clears the adapter and requests again.
 * onResume logs an analytics count each time, and onDestroyView removes pending delayed work and
 * empties the image caches from MyApplication.getbitmap.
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

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.presenter.ToolGridAapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ToolFSFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tool_grid)
    private GridView Grid;
    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;
    private List<FreeHeroData> list;
    private ToolGridAapter adpter;
    /**
     * Constructed with the fragment, bound to that thread's looper, and used only for the delayed
     * refresh.
     */
    private Handler handler = new Handler();
    /**
     * Sent as typeId; ToolAttackFragment sends 1 and ToolDYFragment sends 5 from the same code.
     */
    private int TYID = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tooltablayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initdata();
    }

    /**
     * Views must already be injected, since this dereferences swip and Grid.
     */
    private void initdata() {
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        swip.setOnRefreshListener(this);
        list = new ArrayList<FreeHeroData>();
        adpter = new ToolGridAapter(list, getActivity());
        Grid.setAdapter(adpter);
        Grid.setOnItemClickListener(this);
        getData(TYID);
    }


    private void getData(int typeid) {
        String url = ApiUtil.getapi("/find/data/lists", getActivity());
        Map<String, String> header = ApiUtil.initAPIHeader(getActivity());
        PostBuilder builder = MyApplication.getOkhttp().post().url(url);
        builder.headers(header);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("type", String.valueOf(3));
        parms.put("typeId", String.valueOf(typeid));
        // Using the fragment as tag links this request to the cancel call in onRefresh.
        builder.params(parms).tag(this).enqueue(CallBack);
    }
    /**
     * Appends results; a null Gson result is skipped and a failure only stops the refresh spinner.
     */
    private JsonResponseHandler CallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("TOOL", response.toString());
            try {
                HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);
                if (json != null) {
                    adpter.add(json.content);
                }
            } catch (Exception e) {
                // Parse failures are only logged; the spinner is still turned off below.
                e.printStackTrace();
            }
            // Unconditional here, so it also runs for the first load started from initdata.
            swip.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            swip.setRefreshing(false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ToolXQActivity.class);
        // The entry is picked by the row id argument l cast to int, not by position i.
        intent.putExtra("id", adpter.getToolId((int) (l)));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The indicator is turned off once the response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                // Cancel comes before clear so a late reply to the previous request is not added
                // to the emptied grid.
                MyApplication.getOkhttp().cancel(ToolFSFragment.this);
                // Needed because the callback appends, which would otherwise stack the new results
                // after the old ones.
                adpter.clear();
                getData(TYID);
            }
        }, 1500);

    }

    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }

    /**
     * Runs on every onResume and sends type set to this class name with count 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "ToolFSFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a refresh still waiting out its delay so it cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        // Three separate getbitmap calls clear the general, memory and disk caches in turn.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

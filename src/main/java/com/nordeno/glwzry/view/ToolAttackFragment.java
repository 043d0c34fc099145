/*
 * Loads a grid of entries from /find/data/lists, posting type 3 and a typeId taken from TYID, and
 * opens ToolXQActivity with the tapped entry's id. Responses are appended to ToolGridAapter. A
 * swipe refresh therefore first cancels requests tagged with this fragment, clears the adapter,
 * and only then requests again. That order stops a reply to the old request from being added to
 * the emptied grid. Each onResume records an analytics event naming this fragment, and
 * onDestroyView drops any pending refresh and clears the image caches returned by
 * MyApplication.getbitmap.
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

/**
 * 工具的攻击
 */
public class ToolAttackFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tool_grid)
    private GridView Grid;
    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;
    private List<FreeHeroData> list;
    private ToolGridAapter adpter;
    /**
     * Created at construction with no Looper argument, so it posts to the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Sent as typeId; ToolDYFragment and ToolFSFragment run the same code with other values.
     */
    private int TYID = 1;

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


    private void initdata() {
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        swip.setOnRefreshListener(this);
        list = new ArrayList<FreeHeroData>();
        adpter = new ToolGridAapter(list, getActivity());
        Grid.setAdapter(adpter);
        Grid.setOnItemClickListener(this);
        // The first load runs with the spinner off; the callback hides the spinner only when
        // isRefreshing reports it showing.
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
        // The tag lets onRefresh cancel this fragment's pending requests by passing the fragment
        // to cancel.
        builder.params(parms).tag(this).enqueue(CallBack);
    }

    private JsonResponseHandler CallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("TOOL", response.toString());
            try {
                HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);
                if (json != null) {
                    // Adds to the existing rows rather than replacing them; only onRefresh clears
                    // the adapter.
                    adpter.add(json.content);
                }
            } catch (Exception e) {
                // A parse error is logged, and the spinner is still reset below.
                e.printStackTrace();
            }
            if (swip.isRefreshing()) {
                swip.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            if (swip.isRefreshing()) {
                swip.setRefreshing(false);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ToolXQActivity.class);
        // The id argument l, narrowed to int, identifies the entry here, not the position i.
        intent.putExtra("id", adpter.getToolId((int) (l)));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The indicator is cleared by the callback once the response returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                MyApplication.getOkhttp().cancel(ToolAttackFragment.this);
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
     * Called on every resume, so returning to this fragment counts again; each event carries type
     * set to the class name and count 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "ToolAttackFragment");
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
        // Removes a refresh still waiting out its 1.5 second delay, so it cannot touch swip or the
        // adapter after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // All three cache-clearing calls run each time the view is destroyed.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

/*
 * Fetches entries from /find/data/lists with type 3 and typeId 5 into a grid with
 * swipe-to-refresh, and a tap starts ToolXQActivity with the entry's id. Results are appended to
 * the adapter. A refresh therefore cancels requests tagged with this fragment and clears the
 * adapter before asking again. Unlike ToolAttackFragment, the callback hides the spinner without
 * checking whether it is showing. Resuming records an analytics event, and destroying the view
 * removes pending refresh work and clears the image caches.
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

public class ToolDYFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tool_grid)
    private GridView Grid;
    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;
    private List<FreeHeroData> list;
    private ToolGridAapter adpter;
    /**
     * Bound to the constructing thread's looper; it carries only the delayed refresh.
     */
    private Handler handler = new Handler();
    /**
     * Passed as typeId on every request, including refreshes.
     */
    private int TYID = 5;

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
        // The initial request starts with no spinner shown.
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
        // Tagging with the fragment lets onRefresh cancel an in-flight request by tag.
        builder.params(parms).tag(this).enqueue(CallBack);
    }

    /**
     * Held in a field so the same handler object serves the first load and every refresh.
     */
    private JsonResponseHandler CallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("TOOL", response.toString());
            try {
                HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);
                if (json != null) {
                    // Appends; without the clear in onRefresh the grid would also keep each
                    // earlier response.
                    adpter.add(json.content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after parse errors as well, since they are caught above.
            swip.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // A failure leaves any rows already shown in place and only stops the spinner.
            swip.setRefreshing(false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ToolXQActivity.class);
        // Looks the id up by the row id l narrowed to int, not by position i.
        intent.putExtra("id", adpter.getToolId((int) (l)));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // After 1.5 seconds: clear and re-request; the indicator is hidden when the response
        // arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                // Cancelling before clearing keeps a reply to the earlier request from being
                // appended to the emptied adapter.
                MyApplication.getOkhttp().cancel(ToolDYFragment.this);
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
     * Each resume sends one event with type set to this class name and count 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "ToolDYFragment");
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
        // Stops a delayed refresh from running after the view and swip are gone.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

/*
 * Shows the list of free heroes and a time label, loaded from the /find/hero/free endpoint inside
 * a swipe-to-refresh layout. onActivityCreated injects the views, styles the refresh indicator and
 * calls onRefresh itself, so the first load takes the same delayed path as a user pull. Each
 * successful reply builds a new adapter and sets it on the list, replacing the previous one.
 */
package com.nordeno.glwzry.view;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroEntity;
import com.nordeno.glwzry.presenter.FreeHeroListAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class FreeHeroFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.freehero_time)
    private TextView time;
    @ViewInject(R.id.freehero_listview)
    private ListView listView;
    @ViewInject(R.id.freehero_swip)
    private SwipeRefreshLayout swip;

    /**
     * Null until the first successful reply; onRefresh checks for that before clearing it.
     */
    private FreeHeroListAdapter adapter;
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.freeherolayout,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this,getView());
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        // true lets the indicator scale as it appears; it comes to rest 150 pixels from the top.
        swip.setProgressViewEndTarget(true,150);
        swip.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // Runs 700 ms later through the handler; a null adapter means nothing has loaded yet, so
        // only the request is made.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refreshing is switched off when the reply or the failure arrives.
                swip.setRefreshing(true);
                if (adapter!=null){
                    adapter.clear();
                }
                getData();
            }
        },700);
    }

    private void getData() {
        // Sends only the API headers, no body parameters; the request is tagged with the host
        // activity, not the fragment.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/find/hero/free",getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .tag(getActivity()).enqueue(new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                swip.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
               try {
                   Log.e("FRREHERO",response.toString());
                   FreeHeroEntity jason =new Gson().fromJson(response.toString(),FreeHeroEntity.class);
                   // The reply's time is wrapped in parentheses, e.g. 12:00 is shown as (12:00).
                   time.setText("("+jason.content.time+")");
                   adapter =new FreeHeroListAdapter(getActivity(),jason.content.data);
                   listView.setAdapter(adapter);
                   if(swip.isRefreshing()){
                       swip.setRefreshing(false);
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   swip.setRefreshing(false);
               }
            }
        });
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
        map.put("type","FreeHeroFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

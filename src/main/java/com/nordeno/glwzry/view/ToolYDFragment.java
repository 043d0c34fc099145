/*
 * Shows a grid of entries from "/find/data/lists" with type 3 and typeId 4, with pull-to-refresh
 * and a tap that opens ToolXQActivity for the row. onActivityCreated injects the views, then
 * initdata builds an adapter over an empty list and sends the first request. CallBack parses the
 * reply with Gson and appends its content to the adapter. onRefresh waits 1.5 s, cancels requests
 * tagged with this fragment, clears the adapter and fetches again. onResume logs an analytics
 * event, and onDestroyView removes pending delays and clears the bitmap caches.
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
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ToolYDFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until ViewUtils.inject in onActivityCreated resolves it from the inflated layout, as is
     * swip.
     */
    @ViewInject(R.id.tool_grid)
    private GridView Grid;


    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;

    private ToolGridAapter adpter;
    private List<FreeHeroData> list;
    /**
     * Only used for the delayed reload in onRefresh. Its queue is cleared in onDestroyView.
     */
    private Handler handler=new Handler();
    /**
     * Value sent as typeId on the first load and on every refresh.
     */
    private int TYID=4;

    /**
     * Errors only stop the refresh indicator. Each success appends to the existing grid contents.
     */
    private JsonResponseHandler CallBack=new JsonResponseHandler() {
        @Override
        public void onFailure(int statusCode, String error_msg) {
            swip.setRefreshing(false);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("TOOL",response.toString());
            // A malformed body is caught and printed, so the grid keeps its items.
            try {
                // The JSONObject is re-serialised and mapped onto HeroTableEntity. Only its
                // content list is handed to the adapter.
                HeroTableEntity json=new Gson().fromJson(response.toString(),HeroTableEntity.class);

                if (json!=null){
                    adpter.add(json.content);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sits outside the try, so the indicator stops whether parsing succeeded or threw.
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
        // Has to run before initdata, which dereferences swip and Grid. getView is set because
        // onCreateView returned a view.
        ViewUtils.inject(this,getView());
        initdata();
    }

    private void initdata() {
        swip.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swip.setColorSchemeResources(R.color.login_bgcolor);
        swip.setOnRefreshListener(this);
        list=new ArrayList<>();
        adpter=new ToolGridAapter(list,getActivity());
        Grid.setAdapter(adpter);
        Grid.setOnItemClickListener(this);

        // First load. After this, requests come only from onRefresh.
        getData(TYID);
    }
    private void getData(int typeid) {
        HashMap<String, String> parm = new HashMap<>();
        // "type" is constant at 3 regardless of the typeid argument.
        parm.put("type", String.valueOf(3));
        parm.put("typeId", String.valueOf(typeid));
        // tag(this) ties the request to this fragment so that onRefresh can cancel it by tag.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/find/data/lists", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(parm).tag(this).enqueue(CallBack);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(getActivity(),ToolXQActivity.class);
        // The row id l is cast to int before getToolId looks up the id that is passed on to the
        // detail screen.
        intent.putExtra("id",adpter.getToolId((int)l));
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // The reload runs after 1.5 s. The refresh indicator is cleared by CallBack on completion.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                // Cancelling before clearing keeps an older reply from being appended to the
                // emptied grid.
                MyApplication.getOkhttp().cancel(ToolYDFragment.this);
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
     * Logs one analytics event of type "ToolYDFragment" with count "1" under
     * MyApplication.event_ID, once for each onResume.
     */
    private void CountEvent(){
        HashMap<String,String> map=new HashMap<>();
        map.put("type","ToolYDFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        // Does nothing beyond the superclass call.
        super.onPause();


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed reload so it cannot touch the view after teardown.
        handler.removeCallbacksAndMessages(null);
        // All three bitmap caches are emptied whenever this view is destroyed.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

/*
 * Shows a grid of entries loaded from the "/find/data/lists" endpoint with type 3 and typeId 3,
 * with pull-to-refresh and a tap that opens ToolXQActivity for the chosen entry. After
 * onActivityCreated injects the views, initdata wires the SwipeRefreshLayout and an adapter over
 * an empty list, then sends the first request. CallBack parses each reply with Gson and appends
 * its content to the adapter. A pull waits 1.5 s, cancels requests tagged with this fragment,
 * clears the adapter and asks again. onDestroyView drops pending delays and empties the bitmap
 * caches.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ToolFYFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Grid and swip stay null until ViewUtils.inject runs in onActivityCreated, so nothing may
     * touch them earlier.
     */
    @ViewInject(R.id.tool_grid)
    private GridView Grid;


    @ViewInject(R.id.tool_swip)
    private SwipeRefreshLayout swip;

    private ToolGridAapter adpter;
    private List<FreeHeroData> list;
    /**
     * Created with the fragment and bound to that thread's looper. It only carries the delayed
     * refresh runnable, which onDestroyView removes.
     */
    private Handler handler=new Handler();
    /**
     * Sent as typeId on the first load and on every refresh. The sibling fragments send 0 and 4
     * through the same request.
     */
    private int TYID=3;

    /**
     * Network failures only stop the refresh indicator, so on error the grid keeps whatever it
     * held. A success appends the parsed content to the adapter rather than replacing it.
     */
    private JsonResponseHandler  CallBack=new JsonResponseHandler() {
        @Override
        public void onFailure(int statusCode, String error_msg) {
            swip.setRefreshing(false);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("TOOL",response.toString());
            // As in the ToolFragment callback, a malformed body is caught and printed, so the grid
            // keeps its items.
            try {
                // The JSONObject is turned back into text and mapped onto HeroTableEntity. Only
                // its content field reaches the adapter.
                HeroTableEntity json=new Gson().fromJson(response.toString(),HeroTableEntity.class);

                if (json!=null){
                    adpter.add(json.content);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Placed after the try block so the spinner stops even when parsing throws.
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
        // Must run before initdata, which uses swip and Grid. getView is non-null here because
        // onCreateView returned the inflated layout.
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

        getData(TYID);
    }

    private void getData(int typeid) {
        HashMap<String, String> parm = new HashMap<>();
        // "type" is fixed at 3 whatever typeid is passed. Only "typeId" varies.
        parm.put("type", String.valueOf(3));
        parm.put("typeId", String.valueOf(typeid));

        // tag(this) links the call to this fragment, so cancel(this) in onRefresh can drop it
        // before a reload.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/find/data/lists", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(parm).tag(this).enqueue(CallBack);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(getActivity(),ToolXQActivity.class);
        // The adapter's row id is narrowed from long to int before getToolId looks up the id that
        // is passed to the detail screen.
        intent.putExtra("id",adpter.getToolId((int)l));
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // The reload starts 1.5 s after the pull. The spinner is switched off by CallBack when the
        // response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swip.setRefreshing(true);
                // Cancel comes before clear so that a reply to an older request with this tag is
                // not appended to the emptied grid.
                MyApplication.getOkhttp().cancel(ToolFYFragment.this);
                adpter.clear();
                getData(TYID);
            }
        },1500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending refresh runnable from touching swip or the adapter after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // All three bitmap caches are emptied each time this view is destroyed, so images are
        // fetched again on the next view.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

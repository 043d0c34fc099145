/*
 * Shows a grid of heroes that can be filtered by category tabs, loading each list from a server
 * endpoint. When the activity is created, the fragment injects its views, wires the click
 * listeners, installs an empty adapter and requests the unfiltered list. A tab click restyles all
 * seven labels so that only the chosen one is highlighted, empties the adapter and requests that
 * category's list. Each response is parsed with Gson and appended to the adapter, and a sequence
 * counter drops any response whose request has since been superseded. Tapping a grid cell opens a
 * detail activity for that hero; each resume also records an analytics event, and image caches are
 * cleared when the view is destroyed.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HeroIDActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.presenter.HeroColumAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HeroTableFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Sentinel for the unfiltered list: when getData receives this value it sends no typeId
     * parameter at all, and the "all" tabs pass it.
     */
    private static final int TYPEID = 0;
    @ViewInject(R.id.herotable_all)
    private RelativeLayout all;
    @ViewInject(R.id.herotable_zhanshi)
    private RelativeLayout zhanshi;

    @ViewInject(R.id.herotable_fashi)
    private RelativeLayout fashi;

    @ViewInject(R.id.herotable_cike)
    private RelativeLayout cike;

    @ViewInject(R.id.herotable_gride)
    private GridView columGride;

    @ViewInject(R.id.herotable_sheshou)
    private RelativeLayout sheshou;

    @ViewInject(R.id.herotable_fuhzu)
    private RelativeLayout fuzhu;

    @ViewInject(R.id.herotable_tanke)
    private RelativeLayout tanke;

    @ViewInject(R.id.tv_zhanshi)
    private TextView tv_ZhanShi;

    @ViewInject(R.id.tv_fashi)
    private TextView tv_Fashi;

    @ViewInject(R.id.tv_cike)
    private TextView tv_CiKe;

    @ViewInject(R.id.tv_sheshou)
    private TextView tv_SheShou;

    @ViewInject(R.id.tv_fuzhu)
    private TextView tv_FuZhu;

    @ViewInject(R.id.tv_tanke)
    private TextView tv_TanKe;

    /**
     * Unlike the other labels, this one also gets its own click listener in clik, so a click on it
     * reaches onClick directly under its own id.
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_ALL;

    /**
     * Created in clik with an empty list and reused for every category; onClick clears it and each
     * successful response appends to it.
     */
    private HeroColumAdapter adapter;

    /**
     * Counts issued requests; each request captures its own value so that onSuccess can discard
     * responses that arrive after a newer tab was chosen.
     */
    private int requestSeq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the inflated root have no parent to resolve
        // against.
        View view = inflater.inflate(R.layout.herotablelayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection needs getView() to be non-null, which holds here. The order inject, clik,
        // getData matters: clik dereferences the injected views and creates the adapter, and the
        // success callback of getData appends to that adapter.
        ViewUtils.inject(this, getView());
        clik();
        getData(TYPEID);
    }

    /**
     * 绑定监听器
     */
    private void clik() {
        all.setOnClickListener(this);
        zhanshi.setOnClickListener(this);
        fashi.setOnClickListener(this);
        cike.setOnClickListener(this);
        sheshou.setOnClickListener(this);
        fuzhu.setOnClickListener(this);
        tanke.setOnClickListener(this);
        // Highlights the "all" label at start to match the first request, which getData(TYPEID)
        // makes for the unfiltered list.
        tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
        tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
        tv_ALL.setOnClickListener(this);
        columGride.setOnItemClickListener(this);
        List<FreeHeroData> data = new ArrayList<>();
        // The grid starts empty; rows appear only when a response is passed to adddata.
        adapter = new HeroColumAdapter(data, getActivity(), 2);
        columGride.setAdapter(adapter);
    }

    private void getData(int typeId) {

        // Pre-increment, so the first request gets 1 and each later call gets the next number; the
        // final local is what the callback compares against the field.
        final int seq = ++requestSeq;
        HashMap<String, String> params = new HashMap<>();
        // Both branches send type=1, and only a category request adds typeId as a decimal string.
        // For example, getData(2) sends type=1 and typeId=2, while getData(0) sends only type=1.
        if (typeId == TYPEID) {
            params.put("type", "1");
        } else {
            params.put("type", "1");
            params.put("typeId", typeId + "");
        }

        // POST to the path resolved by ApiUtil with its headers, tagged with this fragment; the
        // response handler runs once per request.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/find/data/lists",getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    // An empty failure handler means a failed request leaves the grid as it was;
                    // after a tab click that is the cleared, empty grid.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Stale-response guard. Example: tapping one tab issues seq 1, then
                        // tapping another issues seq 2. If the first response arrives later, 1 !=
                        // 2, so it returns without appending and the grid keeps showing only the
                        // second category.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Any parse or adapter error is printed and swallowed, so a malformed
                        // response leaves the grid unchanged rather than crashing.
                        try {
                            Log.e("HEROTABLE", response.toString());
                            Gson gson = new Gson();
                            // The whole JSON object is mapped onto HeroTableEntity, and only its
                            // content list goes to the adapter. adddata appends, which is why each
                            // tab click clears the adapter before requesting.
                            HeroTableEntity entity = gson.fromJson(response.toString(), HeroTableEntity.class);
                            adapter.adddata(entity.content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same pattern: give the chosen label the selected background with
        // white text, give the other six the normal background with black text, clear the adapter
        // and request one type id. The ids map as follows: both "all" ids to TYPEID, zhanshi to 2,
        // fashi to 4, tanke to 1, cike to 3, sheshou to 5 and fuzhu to 6. A new tab must be added
        // to clik, to this switch and to the restyling in every case.
        switch (v.getId()) {
            case R.id.herotable_all:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                // Clearing before the request stops the previous category from staying visible
                // while the new one loads, and stops the appended results from mixing with the old
                // ones.
                adapter.clear();
                getData(TYPEID);
                break;
            // Duplicate of the herotable_all case, because the label has its own listener and its
            // clicks arrive under its own id.
            case R.id.tv_all:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                getData(TYPEID);
                break;
            // The number passed to getData becomes the typeId request parameter unchanged.
            case R.id.herotable_zhanshi:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                // Tapping the same tab again still clears the grid and issues a fresh request with
                // a new sequence number.
                getData(2);
                break;
            case R.id.herotable_fashi:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                getData(4);
                break;
            case R.id.herotable_tanke:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                getData(1);
                break;
            case R.id.herotable_cike:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                getData(3);
                break;
            case R.id.herotable_sheshou:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.black1));
                adapter.clear();
                getData(5);
                break;
            case R.id.herotable_fuhzu:
                tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_ZhanShi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_ZhanShi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_Fashi.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_Fashi.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_TanKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_TanKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_CiKe.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_CiKe.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_SheShou.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_nomarl_bg));
                tv_SheShou.setTextColor(getActivity().getResources().getColor(R.color.black1));
                tv_FuZhu.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
                tv_FuZhu.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
                adapter.clear();
                getData(6);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the tapped position to the adapter's id and type for that row and passes them as
        // the "ID" and "TYPE" extras; the position indexes whatever list the adapter currently
        // holds.
        Intent intent = new Intent(getActivity(), HeroIDActivity.class);
        intent.putExtra("ID", adapter.getId(position));
        intent.putExtra("TYPE", adapter.getType(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the detail activity, so one visit can
        // record several events.
        CountEvent();
    }

    /**
     * Reports one analytics event per call under the app-wide event id, with a fixed "type" label
     * for this screen and a count of 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "HeroTableFragment");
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
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        // On each teardown of the view, the shared image cache from MyApplication is emptied in
        // memory and on disk, so the next time this view is built its images no longer have a
        // cached copy to use.
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

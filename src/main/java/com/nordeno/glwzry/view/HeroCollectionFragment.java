/*
 * Shows, in a grid, entries fetched from the /find/hero/collect endpoint, filtered by a numeric
 * type code that is posted as typeId. After onActivityCreated injects the views and wires the
 * listeners, onResume and each tab tap clear the adapter and call getData. getData's reply is
 * appended to the adapter only if no newer request has started since. currentTypeId and requestSeq
 * are shared by getData, its callback and onResume. Tapping a grid cell opens HeroIDActivity for
 * that entry, the login text opens LoginActivity, and onDestroyView empties the bitmap loader's
 * caches.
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
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.presenter.HeroColumAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for the tabs and the login text, and its own item
 * listener for the grid, so onClick dispatches on view ids and onItemClick on grid positions.
 */
public class HeroCollectionFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Seven tab containers; onClick maps their ids to type codes: all 0, tanke 1, zhanshi 2, cike
     * 3, fashi 4, sheshou 5, fuhzu 6. ViewUtils.inject fills these fields in onActivityCreated, so
     * they are null before that.
     */
    @ViewInject(R.id.herotable_all)
    private RelativeLayout all;
    @ViewInject(R.id.herotable_zhanshi)
    private RelativeLayout zhanshi;
    @ViewInject(R.id.herotable_fashi)
    private RelativeLayout fashi;
    @ViewInject(R.id.herotable_cike)
    private RelativeLayout cike;
    @ViewInject(R.id.herotable_sheshou)
    private RelativeLayout sheshou;
    @ViewInject(R.id.herotable_fuhzu)
    private RelativeLayout fuzhu;
    @ViewInject(R.id.herotable_tanke)
    private RelativeLayout tanke;
    /**
     * Empty-state layout; getData shows it before the request when ApiUtil.getUserId returns 0,
     * and the reply can toggle it again.
     */
    @ViewInject(R.id.my_herocollect_nolayout)
    private RelativeLayout noCollection;
    /**
     * Bound to adapter in clik; taps on its cells go to onItemClick.
     */
    @ViewInject(R.id.herotable_gride)
    private GridView columGride;
    /**
     * Created in clik, so it is null until onActivityCreated has run, which is why onResume checks
     * it before reloading.
     */
    private HeroColumAdapter adapter;
    /**
     * Labels inside the tabs; onClick gives the chosen one tv_selected_bg with white_fff text and
     * the other six tv_nomarl_bg with black1 text.
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_ALL;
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
     * Opens LoginActivity when tapped; the reply shows it on "success" and hides it when the empty
     * marker arrives.
     */
    @ViewInject(R.id.herocollection_getnetbt)
    private TextView LoginTv;
    /**
     * Initial type code, used on resume until a tab is chosen. 0 is the same code the "all" tab sends.
     */
    private static final int TYPEID = 0;
    // Type code of the most recent getData call, reloaded on resume so the grid matches the
    // highlighted tab.
    private int currentTypeId = TYPEID;
    // Incremented for every getData call; responses from earlier calls are ignored.
    private int requestSeq = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is returned without being attached to the container; the fragment
        // manager adds it.
        View view = inflater.inflate(R.layout.herotablelayout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection needs getView(), which is non-null only after onCreateView. It must come
        // before clik, because clik dereferences every injected field.
        ViewUtils.inject(this, getView());
        clik();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registers the listeners, marks the all tab as selected to match the starting code 0, and
     * binds an empty adapter. It loads nothing itself; the first request comes from onResume.
     */
    private void clik() {
        all.setOnClickListener(this);
        zhanshi.setOnClickListener(this);
        fashi.setOnClickListener(this);
        cike.setOnClickListener(this);
        sheshou.setOnClickListener(this);
        fuzhu.setOnClickListener(this);
        tanke.setOnClickListener(this);
        LoginTv.setOnClickListener(this);
        tv_ALL.setBackground(getActivity().getResources().getDrawable(R.drawable.tv_selected_bg));
        tv_ALL.setTextColor(getActivity().getResources().getColor(R.color.white_fff));
        // tv_all is the only label given a listener, so onClick handles its id in the same case as
        // herotable_all.
        tv_ALL.setOnClickListener(this);

        columGride.setOnItemClickListener(this);
        List<FreeHeroData> list = new ArrayList<>();
        // The adapter starts with an empty list, and rows arrive only through adddata in getData.
        // The third argument is passed as given.
        adapter = new HeroColumAdapter(list,getActivity(),2);
        columGride.setAdapter(adapter);
    }

    /**
     * 根据ID拿到数据
     *
     * @param ID
     */
    private void getData(int ID) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The code is recorded before the request, so onResume reloads this code even if no reply
        // ever comes.
        currentTypeId = ID;
        // seq keeps this call's number. For example, tapping fashi (seq 3) and then tanke (seq 4)
        // leaves requestSeq at 4, so a late reply for seq 3 fails the check in onSuccess and is
        // dropped.
        final int seq = ++requestSeq;
        // The code is sent as a decimal string, so 4 becomes "4".
        param.put("typeId", ID + "");
        // A user id of 0 shows the empty-state layout before any reply arrives, and any other id
        // hides it; the reply handling may change it afterwards.
        if (ApiUtil.getUserId(getActivity()) != 0) {
            noCollection.setVisibility(View.GONE);
        } else {
            noCollection.setVisibility(View.VISIBLE);
        }
        // The request is tagged with this fragment and carries the headers from
        // ApiUtil.initAPIHeader. Its callback runs later and writes to adapter and the view
        // fields.
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/hero/collect", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(param)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Because of this check, only the reply to the most recent getData call,
                        // whatever tab or resume triggered it, reaches the adapter.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            Log.e("HEROTABLE", response.toString());
                            HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);
                            // adddata appends json.content. Every caller clears the adapter first,
                            // so the grid holds only this reply's rows. The append happens before
                            // the msg checks, so these rows stay even if the checks throw.
                            adapter.adddata(json.content);
                            // The two checks are separate ifs. The decoded marker text shows the
                            // empty-state layout and hides the login text, while a raw msg of
                            // "success" hides the layout and shows the login text. Any other msg
                            // leaves both views as getData set them before the request.
                            if (UnicodeToCHN.decodeUnicode(json.msg).equals("没有了")) {
                                noCollection.setVisibility(View.VISIBLE);
                                LoginTv.setVisibility(View.GONE);
                            }if(json.msg.equals("success")){
                                noCollection.setVisibility(View.GONE);
                                LoginTv.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Each tab case runs the same steps: restyle all seven labels, clear the adapter, then
        // request the tab's code. Clearing must come first because adddata appends, and without it
        // rows from different codes would mix in one grid.
        switch (view.getId()){
            case R.id.tv_all:
            // Code 0 is the same as the starting TYPEID, so this case restores the state that clik
            // set up.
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
                adapter.clear();
                getData(0);
                break;

            // herotable_zhanshi sends 2. The codes do not follow the order of the cases; tanke,
            // further down, sends 1.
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
                getData(2);
                break;

            // herotable_fashi sends 4, the code used in the stale-reply example in getData.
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

            // herotable_tanke sends 1, although its case comes after fashi's 4.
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

            // herotable_cike sends 3.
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

            // herotable_sheshou sends 5.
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

            // The id herotable_fuhzu, as spelled in the layout, selects tv_FuZhu and sends 6.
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

            // The login screen opens on top of this one. When the user returns, onResume refetches
            // with currentTypeId, so getData checks ApiUtil.getUserId again.
            case R.id.herocollection_getnetbt:
                //跳转到登录界面
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The extras come from the adapter at position i, and HeroIDActivity reads them by these
        // keys. collected is always true here, because the adapter is filled only from the collect
        // endpoint's replies.
        Intent intent = new Intent(getActivity(), HeroIDActivity.class);
        intent.putExtra("ID", adapter.getId(i));
        intent.putExtra("TYPE", adapter.getType(i));
        intent.putExtra("collectId",adapter.getCollectId(i));
        intent.putExtra("collected",true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Each return to the foreground clears the grid and reloads with the currently selected
        // type code. The list is rebuilt from the server, not kept from the last visit.
        super.onResume();
        // The null check skips the reload when clik has not run yet; once the adapter exists,
        // every resume refetches with currentTypeId.
        if(adapter!=null){
            adapter.clear();
            getData(currentTypeId);
        }
        // Runs on every resume, whether or not the reload happened.
        CountEvent();
    }

    /**
     * Sends one MobclickAgent event under MyApplication.event_ID, with this fragment's name as
     * type and a count of 1, then writes a log line.
     */
    private void CountEvent() {
        HashMap<String,String> maps = new HashMap<String,String>();
        maps.put("type","HeroCollectionFragment");
        maps.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, maps);
        Log.e("onResume","CountEvent");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three calls act on the loader that MyApplication.getbitmap returns for this
        // activity, clearing the general cache, then memory, then disk, when this fragment's view
        // is torn down.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }
}

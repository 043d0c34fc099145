/*
 * Lets the user pick one hero from a grid filtered by role and type a nickname, then opens
 * SGAppleActivity with the chosen id and nickname. onCreate injects the views, wires the listeners
 * and an empty grid adapter in clik, and loads the unfiltered list with getData(0). Each role tab
 * highlights its label through setBackGound, clears the adapter and requests the list again with
 * that role's typeId. Tapping a grid cell stores its id in Heroid and marks the cell selected, and
 * the start button checks Heroid and the text field before launching.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.presenter.HeroColumAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for taps on tabs and buttons, for grid cell taps and for edits
 * to the nickname field.
 */
public class HeroPickActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher{
    @ViewInject(R.id.hp_back)
    private LinearLayout back;
    @ViewInject(R.id.herotable_all)
    private RelativeLayout  all;
    @ViewInject(R.id.herotable_zhanshi)
    private RelativeLayout zhanshi;
    @ViewInject(R.id.herotable_tanke)
    private RelativeLayout tanke;
    @ViewInject(R.id.herotable_fashi)
    private RelativeLayout fashi;
    @ViewInject(R.id.herotable_cike)
    private RelativeLayout cike;
    @ViewInject(R.id.herotable_sheshou)
    private RelativeLayout sheshou;
    @ViewInject(R.id.herotable_fuhzu)
    private RelativeLayout fuzhu;
    @ViewInject(R.id.herotable_gride)
    private GridView columGride;
    @ViewInject(R.id.tv_all)
    private TextView tv_ALL;
    @ViewInject(R.id.tv_fashi)
    private TextView tv_Fashi;
    @ViewInject(R.id.tv_cike)
    private TextView tv_CiKe;
    @ViewInject(R.id.tv_tanke)
    private TextView tv_TanKe;
    @ViewInject(R.id.tv_zhanshi)
    private TextView tv_ZhanShi;
    @ViewInject(R.id.tv_sheshou)
    private TextView tv_SheShou;
    @ViewInject(R.id.tv_fuzhu)
    private TextView tv_FuZhu;
    @ViewInject(R.id.hp_edite)
    private EditText edit;
    @ViewInject(R.id.hp_start)
    private TextView start;
    @ViewInject(R.id.reroot)
    private RelativeLayout reroot;
    private HeroColumAdapter adapter;
    /**
     * Id of the selected hero, which is 0 until a grid cell is tapped; onClick treats 0 as no
     * choice made. Clearing the grid for another role does not reset it, so an earlier choice
     * still counts when start is pressed.
     */
    private int Heroid;
    /**
     * A type id of 0 means no role filter, and getData then leaves typeId out of the request.
     */
    private static final int TYPEID=0;//从全部开始
    /**
     * Counts getData calls, so only the latest request's response reaches the grid.
     */
    private int requestSeq;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heropicklayout);
        //友盟启动
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        // The activity is registered with the app-wide manager here and again in every onResume.
        MyApplication.appMannager.pushActivity(this);
        // Injection must run before clik, because clik uses every annotated view.
        ViewUtils.inject(this);
        clik();
        getData(TYPEID);
    }
    private void clik() {
        all.setOnClickListener(this);
        zhanshi.setOnClickListener(this);
        fashi.setOnClickListener(this);
        cike.setOnClickListener(this);
        sheshou.setOnClickListener(this);
        start.setOnClickListener(this);
        fuzhu.setOnClickListener(this);
        tanke.setOnClickListener(this);
        back.setOnClickListener(this);
        start.setOnClickListener(this);
        //一开始是全部
        tv_ALL.setBackground(getResources().getDrawable(R.drawable.tv_selected_bg));
        tv_ALL.setTextColor(getResources().getColor(R.color.white_fff));
        // The label itself also gets the listener, and onClick handles tv_all the same way as the
        // All tab's row.
        tv_ALL.setOnClickListener(this);
        columGride.setOnItemClickListener(this);
        // The grid starts empty and getData fills it through adddata when the response arrives.
        // The third argument, 1, is passed to HeroColumAdapter as it stands.
        List<FreeHeroData> list = new ArrayList<FreeHeroData>();
        adapter = new HeroColumAdapter(list, this, 1);
        columGride.setAdapter(adapter);
        // Every edit to the nickname recolors the start button through onTextChanged.
        edit.addTextChangedListener(this);
    }
    private void getData(final int typeId) {
        final int seq = ++requestSeq;
        Map<String,String> params = new HashMap<String,String>();
        // Both branches send type 1, and only a nonzero typeId adds the typeId parameter. For
        // example, getData(4) sends type=1 and typeId=4, while getData(0) sends type=1 alone.
        if(typeId==0){
            params.put("type","1");
        }else {
            params.put("type","1");
            params.put("typeId", "" + typeId);
        }
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/lists",this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    // A failure of the latest request shows a message with a retry action.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        Snackbar.make(reroot, "加载失败", Snackbar.LENGTH_LONG)
                                .setAction("重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getData(typeId);
                                    }
                                }).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            // Gson maps the response onto HeroTableEntity, and its content is
                            // appended to the adapter. A null content throws at the log line
                            // before adddata; the catch only logs it, and the grid is left as it
                            // was.
                            HeroTableEntity json=new Gson().fromJson(response.toString(),HeroTableEntity.class);
                            Log.e("HEROTABLE", ""+json.content.size());
                            adapter.adddata(json.content);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        //统计友盟
        MobclickAgent.onPageStart("SGActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    //友盟计数统计方法
    private void CountEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "SGActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SGActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-memory bitmap cache obtained from MyApplication when the screen is
        // destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hp_back:
                onBackPressed();
                break;
            case R.id.hp_start:
                // Start goes ahead only when a hero has been tapped and the field is not empty.
                // Otherwise a Snackbar on reroot says the nickname is empty. The emptiness test
                // uses the trimmed text, the same as the nickname sent on.
                if(Heroid==0||edit.getText().toString().trim()==null||edit.getText().toString().trim().equals("")){
                    Snackbar.make(reroot,"昵称为空",Snackbar.LENGTH_SHORT).show();
                }else {
                   Intent intent=new Intent(this,SGAppleActivity.class);
                    intent.putExtra("id",Heroid);
                    intent.putExtra("nick",edit.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            // The All tab's row and its label both reset the grid to the unfiltered list.
            case R.id.herotable_all:
                setBackGound(tv_ALL, tv_ZhanShi, tv_Fashi, tv_TanKe, tv_CiKe, tv_SheShou, tv_FuZhu);
                adapter.clear();
                getData(0);
                break;
            case R.id.tv_all:
                setBackGound(tv_ALL, tv_ZhanShi, tv_Fashi, tv_TanKe, tv_CiKe, tv_SheShou, tv_FuZhu);
                adapter.clear();
                getData(0);
                break;
            // Each role case passes its own label first to setBackGound and the other six after
            // it, then clears the grid so results from two roles are not mixed. It then requests
            // its own typeId; the cases here and below use 2, 4, 1, 3, 5 and 6.
            case R.id.herotable_zhanshi:
                setBackGound(tv_ZhanShi, tv_ALL, tv_Fashi, tv_TanKe, tv_CiKe, tv_SheShou, tv_FuZhu);
                adapter.clear();
                getData(2);
                break;
            case R.id.herotable_fashi:
                setBackGound(tv_Fashi,tv_ALL,tv_ZhanShi,tv_TanKe,tv_CiKe,tv_SheShou,tv_FuZhu);
                adapter.clear();
                getData(4);
                break;
            case R.id.herotable_tanke:
                setBackGound(tv_TanKe,tv_ALL,tv_ZhanShi,tv_Fashi,tv_CiKe,tv_SheShou,tv_FuZhu);
                adapter.clear();
                getData(1);
                break;
            case R.id.herotable_cike:
                setBackGound(tv_CiKe,tv_ALL,tv_ZhanShi,tv_Fashi,tv_TanKe,tv_SheShou,tv_FuZhu);
                adapter.clear();
                getData(3);
                break;
            case R.id.herotable_sheshou:
                setBackGound(tv_SheShou,tv_ALL,tv_ZhanShi,tv_Fashi,tv_TanKe,tv_CiKe,tv_FuZhu);
                adapter.clear();
                getData(5);
                break;
            case R.id.herotable_fuhzu:
                setBackGound(tv_FuZhu,tv_ALL,tv_ZhanShi,tv_Fashi,tv_TanKe,tv_CiKe,tv_SheShou);
                adapter.clear();
                getData(6);
                break;
            default:
                break;
        }
    }
    /**
     * Expects exactly seven labels with the selected one first. Index 0 gets the selected
     * background and white text, and indexes 1 to 6 get the normal background and black text.
     * Fewer than seven throws ArrayIndexOutOfBoundsException, and any extra labels are ignored.
     */
    private void setBackGound(TextView... tvs) {
        tvs[0].setBackground(getResources().getDrawable(R.drawable.tv_selected_bg));
        tvs[0].setTextColor(getResources().getColor(R.color.white_fff));

        tvs[1].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[1].setTextColor(getResources().getColor(R.color.black1));

        tvs[2].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[2].setTextColor(getResources().getColor(R.color.black1));

        tvs[3].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[3].setTextColor(getResources().getColor(R.color.black1));

        tvs[4].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[4].setTextColor(getResources().getColor(R.color.black1));

        tvs[5].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[5].setTextColor(getResources().getColor(R.color.black1));

        tvs[6].setBackground(getResources().getDrawable(R.drawable.tv_nomarl_bg));
        tvs[6].setTextColor(getResources().getColor(R.color.black1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, so the stored id belongs to the role
        // now shown. notifyDataSetChanged redraws the selection mark, and the hint then asks for a
        // nickname in the highlight color.
        Heroid=adapter.getId(position);
        adapter.setselection(position);
        adapter.notifyDataSetChanged();
        edit.setHint("请填写你的昵称");
        edit.setHintTextColor(getResources().getColor(R.color.login_bgcolor));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The start button is recolored on every change, including when the text is deleted back
        // to empty, and nothing in this file restores its earlier color.
        this.start.setBackgroundColor(getResources().getColor(R.color.login_bgcolor));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

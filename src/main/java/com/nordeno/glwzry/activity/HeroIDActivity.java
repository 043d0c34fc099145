/*
 * Shows one hero's detail screen: creation injects the views, wires click handlers and builds four
 * tab fragments, then posts the hero id from the launching intent to the detail endpoint and fills
 * the header from the parsed reply. Tab clicks recolor four labels and swap the visible fragment
 * through setIndex. The collect and subscribe buttons post to action endpoints, and shared
 * response handlers update the icons and the collect, DingId and oderid fields. A subscribe or
 * cancel with no logged-in user opens LoginActivity for a result, and onActivityResult repeats the
 * request after it returns. Every reply arrives through a JsonResponseHandler callback, and
 * only the detail request's failure callback shows a message.
 */
package com.nordeno.glwzry.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroDetailEntity;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.MyToast;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.CZFragment;
import com.nordeno.glwzry.view.DFFragment;
import com.nordeno.glwzry.view.JNFragment;
import com.nordeno.glwzry.view.YXFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class HeroIDActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.pagetitle)
    private TextView PageTitlr;
    @ViewInject(R.id.heroid_catelayout)
    private LinearLayout Mycatelayout;
    @ViewInject(R.id.heroid_back)
    private LinearLayout back;
    @ViewInject(R.id.heroid_cate)
    private TextView cate;
    @ViewInject(R.id.heroid_headimg)
    private ImageView HEADERIMG;
    @ViewInject(R.id.heroid_money)
    private TextView JB;
    @ViewInject(R.id.heroid_zhebi)
    private TextView ZB;
    @ViewInject(R.id.heroid_name)
    private TextView name;
    @ViewInject(R.id.heroid_type)
    private TextView heroType;
    @ViewInject(R.id.heroid_ziliaomore)
    private TextView More;
    @ViewInject(R.id.heroid_oderlayout)
    private LinearLayout OderLayout;
    @ViewInject(R.id.heroid_oderimg)
    private ImageView OderImag;
    @ViewInject(R.id.heroid_odertv)
    private TextView OderTv;

    @ViewInject(R.id.heroid_rootlayout)
    private CoordinatorLayout root;


    @ViewInject(R.id.heroid_attack)
    private ProgressBar attack;
    @ViewInject(R.id.heroid_jineng)
    private RelativeLayout JN;
    @ViewInject(R.id.heroid_chuzhuang)
    private RelativeLayout CZ;
    @ViewInject(R.id.heroid_xiangqing)
    private RelativeLayout XQ;
    @ViewInject(R.id.heroid_soucang)
    private RelativeLayout SC;
    @ViewInject(R.id.heroid_dafa)
    private RelativeLayout DF;
    @ViewInject(R.id.heroid_pifu)
    private RelativeLayout PIFU;
    @ViewInject(R.id.heroid_nandu)
    private ProgressBar NanDu;
    @ViewInject(R.id.heroid_jinengitro)
    private TextView JNTV;
    @ViewInject(R.id.heroid_chuzhuangtv)
    private TextView CZTV;
    @ViewInject(R.id.heroid_herodetal)
    private TextView XQTV;
    @ViewInject(R.id.heroid_gbdafa)
    private TextView DFTV;
    @ViewInject(R.id.heroid_collectimg)
    private ImageView CollectTv;
    @ViewInject(R.id.heroid_live)
    private ProgressBar live;
    @ViewInject(R.id.heroid_jinengpb)
    private ProgressBar JiNeng;
    /**
     * The four tab fragments, in the order the tab handlers pass to setIndex: JN 0, CZ 1, XQ 2, DF
     * 3.
     */
    private Fragment[] list;
    /**
     * Index of the fragment now visible. It starts at 0, which matches the only fragment added in
     * initfragment.
     */
    private int mdex;
    /**
     * Hero id taken from the detail reply. It stays 0 until that reply is parsed, and only a
     * nonzero value is sent on to HeroMoreActivity.
     */
    private int ID;
    /**
     * Set to 1 when the hero is known to be collected, and to 2 after a successful
     * remove. The SC click removes when it is 1 and collects otherwise.
     */
    private int collect;
    /**
     * Subscription id from the detail reply. A nonzero value means the hero was already subscribed
     * when the screen loaded.
     */
    private int Ding;
    /**
     * Subscription id returned by a subscribe made on this screen. CancleOder sends it in place of
     * Ding whenever it is nonzero.
     */
    private int oderid;
    /**
     * 1 after a successful subscribe on this screen, 0 after a successful cancel.
     */
    private int DingId = 0;
    /**
     * Static, so the value outlives each instance for the life of the process. The first JN tab
     * click sets it to 1 and it stays there.
     */
    private static int JNINT=0;
    /**
     * Limits the settings dialog to once per activity instance: 1 before it is shown, 2
     * afterwards.
     */
    private  int TOASTTYPE=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        // The views must be injected before initdata starts the request, because the reply handler
        // writes into them.
        setRootview();
        initdata();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        TCAgent.onPageStart(this, "ArticleDetailActivity");
    }

    public void setRootview() {
        setContentView(R.layout.heroidlayout);
        ViewUtils.inject(this);
         init();
        initfragment();

    }

    public void initdata() {
        // Sends 2 as the "type" parameter of the detail request.
        getData(2);
    }

    private void initfragment() {
        Fragment home = new JNFragment();
        Fragment gonglue = new CZFragment();
        Fragment database = new YXFragment();
        Fragment my = new DFFragment();

        list = new Fragment[]{
                home, gonglue, database, my
        };
        // Only the first fragment is added here. The others are added lazily the first time
        // setIndex selects them.
        getSupportFragmentManager().beginTransaction().
                add(R.id.heroid_content, home).commit();
        // mdex is already 0, so this call only records the index and commits no transaction.
        setIndex(0);
    }

    /**
     * 设置显示fragment
     *
     * @param index
     */
    private void setIndex(int index) {
        // Hides the previous fragment and then adds or shows the target in one transaction, and
        // selecting the current index does nothing. For example, going from 0 to 2 the first time
        // hides list[0] and adds list[2]. Going back to 0 hides list[2] and only shows list[0],
        // because it is already added.
        if (mdex != index) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(list[mdex]);//隐藏上个Fragment
            if (!list[index].isAdded()) {
                ft.add(R.id.heroid_content, list[index]).show(list[index]);
            } else {
                ft.show(list[index]);
            }
            ft.commit();
        }
        mdex = index;

    }


    private void getData(int type) {
        HashMap<String, String> map = new HashMap<>();
        // A missing "ID" extra is sent as "0".
        map.put("id", "" + getIntent().getIntExtra("ID", 0));
        map.put("type", "" + type);
        MyApplication.getOkhttp()
                .post().url(ApiUtil.getapi("/find/data/detail", this))
                .headers(ApiUtil.initAPIHeader(HeroIDActivity.this)).params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("HEROID", response.toString());
                            // The whole response is mapped onto HeroDetailEntity. The branches
                            // below read only its content object.
                            HeroDetailEntity json = new Gson().fromJson(response.toString(), HeroDetailEntity.class);
                            // A nonzero dingId shows the subscribed icon and text, and zero shows
                            // the subscribe prompt.
                            if (json.content.dingId != 0) {
                                OderImag.setImageResource(R.mipmap.yingxiongxiangqing_yidingyue);
                                OderTv.setText("已订阅");
                            } else {
                                OderImag.setImageResource(R.mipmap.yingxiongxiangqing_dingyue);
                                OderTv.setText("英雄订阅");
                            }
                            // Stored so that the next OderLayout click chooses cancel when the
                            // hero is already subscribed.
                            Ding = json.content.dingId;
                            setHeader(json);
                            ID = json.content.id;
                            // A nonzero collectId switches the icon, marks the hero collected and
                            // keeps the id for a later remove.
                            if (json.content.collectId != 0) {
                                CollectTv.setImageResource(R.mipmap.selected_shoucang_icon);
                                collect = 1;
                                getIntent().putExtra("collectId", (int) json.content.collectId);
                            }

                        } catch (Exception E) {
                            E.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(HeroIDActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Registers the click handlers and highlights the JN label, because tab 0 is shown first. When
     * the collected extra is true, the icon is preset and collect is set to 1, so the first SC
     * click removes.
     */
    private void init() {
        JN.setOnClickListener(this);
        CZ.setOnClickListener(this);
        XQ.setOnClickListener(this);
        DF.setOnClickListener(this);
        SC.setOnClickListener(this);
        JNTV.setTextColor(getResources().getColor(R.color.login_bgcolor));
        back.setOnClickListener(this);
        OderLayout.setOnClickListener(this);
        More.setOnClickListener(this);
        if(getIntent().getBooleanExtra("collected", false)){
            CollectTv.setImageResource(R.mipmap.selected_shoucang_icon);
            collect=1;
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab branch colors its own label login_bgcolor and the other three black1, then
        // shows the matching fragment index.
        if (view == JN) {
            JNTV.setTextColor(getResources().getColor(R.color.login_bgcolor));
            CZTV.setTextColor(getResources().getColor(R.color.black1));
            XQTV.setTextColor(getResources().getColor(R.color.black1));
            DFTV.setTextColor(getResources().getColor(R.color.black1));
            if(JNINT==0){
                JNINT=1;
            }
            setIndex(0);
        } else if (view == CZ) {
            JNTV.setTextColor(getResources().getColor(R.color.black1));
            CZTV.setTextColor(getResources().getColor(R.color.login_bgcolor));
            XQTV.setTextColor(getResources().getColor(R.color.black1));
            DFTV.setTextColor(getResources().getColor(R.color.black1));
            setIndex(1);
        } else if (view == XQ) {
            JNTV.setTextColor(getResources().getColor(R.color.black1));
            CZTV.setTextColor(getResources().getColor(R.color.black1));
            XQTV.setTextColor(getResources().getColor(R.color.login_bgcolor));
            DFTV.setTextColor(getResources().getColor(R.color.black1));
            setIndex(2);
        } else if (view == DF) {
            JNTV.setTextColor(getResources().getColor(R.color.black1));
            CZTV.setTextColor(getResources().getColor(R.color.black1));
            XQTV.setTextColor(getResources().getColor(R.color.black1));
            DFTV.setTextColor(getResources().getColor(R.color.login_bgcolor));
            setIndex(3);
        } else if (view == back) {
            onBackPressed();
        } else if (view == SC) {
            if (collect == 1) {
                    CancleCollect();
            } else {
                    HEROCollection();
            }
        }else if(view==More){
            Intent intent=new Intent(this,HeroMoreActivity.class);
            // The hero id and name are added only after the detail reply has set ID. Before that,
            // HeroMoreActivity starts with no extras.
            if(ID !=0) {
                intent.putExtra("id", ID);
                intent.putExtra("name",name.getText().toString());
            }
            startActivity(intent);

        }else if(view==OderLayout){
            // Cancels when a subscribe succeeded on this screen (DingId 1) or the hero was
            // subscribed at load and not cancelled since (Ding nonzero), and subscribes otherwise.
            // For example, with Ding 0 at load: the first click subscribes and sets DingId 1, the
            // next click cancels and resets it to 0, and a third click subscribes again.
            if (DingId == 1 || Ding != 0) {
                CancleOder();
            } else if (DingId == 0 || Ding == 0) {
                OderHero();
            }
        }
    }


    public void setHeader(final HeroDetailEntity entity) {
        // typeId values 1 through 6 map to the six class labels. Any other value leaves heroType's
        // text unchanged.
        switch (entity.content.typeId) {
            case 1:
                heroType.setText("坦克");
                break;
            case 2:
                heroType.setText("战士");
                break;
            case 3:
                heroType.setText("刺客");
                break;
            case 4:
                heroType.setText("法师");
                break;
            case 5:
                heroType.setText("射手");
                break;
            case 6:
                heroType.setText("辅助");
                break;
        }

        cate.setText(UnicodeToCHN.decodeUnicode(entity.content.sxbq));
        name.setText(UnicodeToCHN.decodeUnicode(entity.content.name));
        // Integer.valueOf throws on a null or non-numeric string. The exception reaches getData's
        // catch, so the remaining stats, coin texts, image and skin handler are not set.
        live.setProgress(Integer.valueOf(entity.content.sxsc));
        attack.setProgress(Integer.valueOf(entity.content.sxgj));
        JiNeng.setProgress(Integer.valueOf(entity.content.sxjn));
        NanDu.setProgress(Integer.valueOf(entity.content.sxnd));
        JB.setText(entity.content.sxjb);
        ZB.setText(entity.content.sxdj);
        BitmapHodler.setbitmap(HEADERIMG, entity.content.bjt, this);
        /**皮肤点击事件*/
        PIFU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeroIDActivity.this, PIFUActivity.class);
                intent.putExtra("size", entity.content.yxpf.size());
                for (int i = 0; i < entity.content.yxpf.size(); i++) {
                    intent.putExtra("" + i, entity.content.yxpf.get(i).pifuUrl);
                    intent.putExtra(i + "pifu", entity.content.yxpf.get(i).pifuName);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page and registers this activity with appMannager, then counts one
        // view event. This runs on every resume, including returns from child screens.
        MobclickAgent.onPageStart("HeroIdActivity");
        MobclickAgent.onResume(this);
        Log.e("onResume", "onResume");
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends one analytics event under MyApplication.event_ID, with this screen as type and count
     * "1".
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "HeroIdActivity");/*表示区分的类型*/
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume","CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened.
        MobclickAgent.onPageEnd("HeroIdActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Posts the hero id with type "22" to the collect endpoint. A true result switches the icon to
     * selected, and both outcomes toast the decoded server message.
     */
    private void HEROCollection() {
        HashMap<String, String> map = new HashMap<>();
        if (ApiUtil.getUserId(this) == 0) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("id", "" + getIntent().getIntExtra("ID", 0));
        map.put("type", "22");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/action/collect", this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (json.content.result) {
                                CollectTv.setImageResource(R.mipmap.selected_shoucang_icon);
                                collect = 1;
                                getIntent().putExtra("collectId", response.getJSONObject("content").optInt("collectId"));
                                Toast.makeText(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Posts the collectId extra, set by the launching intent, the detail reply or a collect made
     * here, which defaults to 0. The reply goes to CallBack.
     */
    private void CancleCollect() {
        HashMap<String, String> map = new HashMap<>();
        if (ApiUtil.getUserId(this) == 0) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("collectId", "" + getIntent().getIntExtra("collectId", 0));
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/action/remove", this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(CallBack);
    }

    /**
     * Shared handler for remove replies. On success it sets collect to 2, so the next SC click
     * collects again. On failure it shows a fixed message.
     */
    private JsonResponseHandler CallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            try {
                WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                if (json.content.result) {
                    CollectTv.setImageResource(R.mipmap.shoucang_icon);
                    collect = 2;
                    Toast.makeText(HeroIDActivity.this, "取消成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(HeroIDActivity.this, "还未收藏", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {

        }
    };

    /**
     * When a user is logged in, the map carries the hero id. Otherwise LoginActivity opens with
     * i=100 under request code 1, and onActivityResult repeats this call on return.
     */
    private void OderHero() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (ApiUtil.getUserId(this) != 0) {
            map.put("id", "" + getIntent().getIntExtra("ID", 0));
        }else{
            Intent intent=new Intent(this,LoginActivity.class);
            intent.putExtra("i",100);
            startActivityForResult(intent,1);
            return;
        }
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/ding", this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(OderCallBack);
    }

    /**
     * On success it saves the returned dingId in oderid for a later cancel, sets DingId to 1,
     * updates the icon and text, shows a success toast and then offers the settings dialog.
     */
    private JsonResponseHandler OderCallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("OderCallBack", response.toString());
            try {
                WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                if (json.content.result) {
                    oderid = json.content.dingId;
                    DingId = 1;
                    OderImag.setImageResource(R.mipmap.yingxiongxiangqing_yidingyue);
                    OderTv.setText("已订阅");
                    showToast(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT, true);
                    showDialog();
                } else {
                    showToast(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT, false);
                }

            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {

        }
    };

    /**
     * The id to cancel is oderid if a subscribe succeeded on this screen, otherwise Ding from the
     * load. For example, with Ding 57 and no new subscribe it sends 57, and after a subscribe
     * returned 90 it sends 90.
     */
    private void CancleOder() {
        HashMap<String, String> map = new HashMap<>();
        if (ApiUtil.getUserId(this) != 0) {
            if (oderid == 0) {
                map.put("dingId", "" + Ding);
            } else {
                map.put("dingId", "" + oderid);
            }
        }else{
            // With no logged-in user, LoginActivity opens with i=10 under request code 2.
            // onActivityResult repeats the cancel when result code 10 comes back.
            Intent intent=new Intent(this,LoginActivity.class);
            intent.putExtra("i",10);
            startActivityForResult(intent,2);
            return;
        }
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/ding_del", this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(CancleCallBack);
    }

    /**
     * On success it resets DingId and Ding to 0 and restores the subscribe prompt. oderid
     * keeps its value.
     */
    private JsonResponseHandler CancleCallBack = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.e("CancleCallBack", response.toString());
            try {
                WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                if (json.content.result) {
                    DingId = 0;
                    Ding = 0;
                    OderImag.setImageResource(R.mipmap.yingxiongxiangqing_dingyue);
                    OderTv.setText("英雄订阅");
                    showToast(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT, true);
                } else {
                    showToast(HeroIDActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT, false);
                }

            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {

        }
    };
    /**
     * Shows the custom MyToast at the top of the screen, 150 pixels down, with the anim_view
     * style. isSuccessd is passed through to MyToast.
     */
    public void showToast(Context context, String msg, int duartion, boolean isSuccessd) {
        MyToast myToast = new MyToast(context, msg, duartion, isSuccessd);
        MyToast.makeText(context, msg, duartion, isSuccessd);
        myToast.setGravity(Gravity.TOP, 0, 150);
        myToast.setAnimation(R.style.anim_view);
        myToast.show();
    }
    /**
     * Builds a centered dialog whose open_setting button opens the system Settings screen and
     * closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_AlertDialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        TextView open = (TextView) view.findViewById(R.id.open_setting);
        /**到设置页面按钮*/
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Only the first call per instance shows the dialog. Later subscribes on the same screen
        // only log the counter.
        if(TOASTTYPE==1){
            dialog.show();
            TOASTTYPE=2;
        }else{
            Log.e("SETTING",""+TOASTTYPE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from OderHero and CancleOder. A request is repeated only when
        // the matching result code (20 or 10) comes back and MyApplication.result is true.
        if(requestCode==1&&resultCode==20){
            if(MyApplication.result){
                OderHero();
            }
        }else if(requestCode==2&&resultCode==10){
            if(MyApplication.result){
                CancleOder();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-memory cache of the bitmap helper used by MyApplication.getbitmap when the
        // screen is destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

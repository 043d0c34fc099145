/*
 * Shows the gift-pack list screen: a pull-to-refresh, paged list fed by POST requests to
 * /libao/lists, plus a header with three fixed slots. onCreate injects the views, then init()
 * builds the list, the header and a spinning progress dialog, and getdata() requests page 1. Each
 * response appends its rows to the adapter and rebuilds the three header slots from
 * content.otherData. Refresh clears the adapter and resets the shared page counter to 1, while
 * load-more increments it. Taps on rows or header items open LibaoDetailActivity with the pack's
 * id, and the lifecycle callbacks report page and custom events to MobclickAgent.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.LibaoDataInfo;
import com.nordeno.glwzry.entity.LibaoEntity;
import com.nordeno.glwzry.presenter.LibaolistviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 礼包--领取界面
 * **/
public class GiftPickActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then and init() must run after
     * injection.
     */
    @ViewInject(R.id.hotgiftlistview)
    private XListView mlistview;

    /**
     * Back button, found by id in init() and matched by reference in onClick.
     */
    private LinearLayout backicon;

    /**
     * Holds every row loaded so far: getdata() appends to it and onRefresh clears it. Its click
     * helpers also wire the header buttons.
     */
    LibaolistviewAdapter adapter;

    /**
     * One container per header slot, taken from the inflated header view; setHeaderData empties
     * and refills each one on every successful response.
     */
    private LinearLayout headerlayout;
    private LinearLayout headerlayout_two;
    private LinearLayout headerlayout_three;

    /**
     * Loading dialog created in show(); it is dismissed when a response brings at least one list
     * row, when a response cannot be read, when the request fails, and at onDestroy.
     */
    private AlertDialog showdialog;

    /**
     * Page sent with the next request; starts at 1, is reset to 1 on refresh and grows by one on
     * each load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftpicklayout);
        ViewUtils.inject(this);
        // init() must run before getdata(), because the response handler uses the adapter, header
        // containers and dialog that init() creates.
        init();
        getdata(); //初始化加载数据

        //活跃监测
        PushAgent.getInstance(this).onAppStart();

        //设置状态栏颜色
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
    }

    private void init() {

        backicon = (LinearLayout) findViewById(R.id.libao_back);

        // Inflated without a parent; it becomes the list header through addHeaderView below.
        View view = LayoutInflater.from(this).inflate(R.layout.giftheader, null);
        headerlayout = (LinearLayout) view.findViewById(R.id.libao_one);
        headerlayout_two = (LinearLayout) view.findViewById(R.id.libao_two);
        headerlayout_three = (LinearLayout) view.findViewById(R.id.libao_three);

        //清除之前的view
        headerlayout.removeAllViews();
        headerlayout_three.removeAllViews();
        headerlayout_two.removeAllViews();

        // Added before setAdapter, which older ListView versions require for header views.
        mlistview.addHeaderView(view);

        backicon.setOnClickListener(this);

        mlistview.setPullRefreshEnable(true);
        mlistview.setPullLoadEnable(true);
        mlistview.setXListViewListener(this); //设置刷新监听

        // Starts empty; rows arrive only through adapter.adddata in the response handler.
        List<LibaoDataInfo> list = new ArrayList<LibaoDataInfo>();
        adapter = new LibaolistviewAdapter(list, this);
        mlistview.setAdapter(adapter);

        mlistview.setOnItemClickListener(this);

        //进度框-旋转的游戏手柄
        show();

    }

    /**
     * 自定义的代码
     * ***/
    private void show() {

        View popView = LayoutInflater.from(GiftPickActivity.this).inflate(R.layout.progress_custom,null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(GiftPickActivity.this,R.style.Custom_Progress);
        dialog.setView(popView);
        ImageView spinnerImageView = (ImageView) popView.findViewById(R.id.spinnerImageViewp);
        // The ImageView's background must be an AnimationDrawable or this cast throws; start()
        // runs its frame animation.
        AnimationDrawable spinner = (AnimationDrawable) spinnerImageView.getBackground();
        spinner.start();
        showdialog = dialog.create();
        // Cancelable, so the user can close the spinner with back even if no rows ever arrive.
        showdialog.setCancelable(true);
        showdialog.setContentView(popView);
        showdialog.show();

    }

    /**
     * 数据请求
     * **/
    private void getdata() {

        // Each request asks for 20 items of the current page. The page value is read when the
        // request is built, so changing page afterwards does not alter a request already queued.
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", "20");
        params.put("page", page + "");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/libao/lists", this))
                .headers(ApiUtil.initAPIHeader(GiftPickActivity.this))
                .params(params)
                .tag(GiftPickActivity.this)
                .enqueue(new JsonResponseHandler() {

                    // Any exception while parsing or reading fields skips the remaining steps; the
                    // catch closes the dialog and tells the user.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        try {
                            LogUtils.d(response.toString());
                            LibaoEntity json = new Gson().fromJson(response.toString(), LibaoEntity.class);
                            // content.other holds this page's rows. They are appended, never
                            // replacing earlier pages, which is why refresh clears the adapter
                            // first.
                            List<LibaoDataInfo> dataInfos = json.content.other;
                            adapter.adddata(dataInfos);
                            adapter.notifyDataSetChanged();

                            // An empty first page leaves the loading dialog on screen until the
                            // user cancels it.
                            if (dataInfos.size()!=0){
                                if (showdialog!=null){
                                    showdialog.dismiss();
                                }
                            }

                            // An empty result on page 2 or later shows the end-of-list toast. The
                            // page counter is not rolled back, so the next load-more asks for the
                            // page after it.
                            if (page!=1&&dataInfos.size()==0){
                                Toast.makeText(GiftPickActivity.this,"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }

                            // Entries 15, 16 and 17 of content.otherData fill the three header
                            // slots, and the same numbers are passed on as the position for the
                            // adapter's click helpers. The header is rebuilt on every successful
                            // response, load-more pages included.
                            setHeaderData(headerlayout,json.content.otherData.get(15),15);
                            setHeaderData(headerlayout_two,json.content.otherData.get(16),16);
                            setHeaderData(headerlayout_three,json.content.otherData.get(17),17);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (showdialog!=null){
                                showdialog.dismiss();
                            }
                            Toast.makeText(GiftPickActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Failures close the dialog, show a message and step page back to the last
                    // loaded page.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (showdialog!=null){
                            showdialog.dismiss();
                        }
                        if (page>1){
                            page--;
                        }
                        Toast.makeText(GiftPickActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
    * 设置头部的view数据
    * **/
    private void setHeaderData(LinearLayout contain, final LibaoDataInfo data, int position) {

        // A fresh item view is inflated on each call; the last step swaps it in for the slot's
        // previous content.
        View v = LayoutInflater.from(GiftPickActivity.this).inflate(R.layout.giftitem, null);

        TextView headerTitle =(TextView) v.findViewById(R.id.gifttitle);
        TextView headerTimes =(TextView) v.findViewById(R.id.gift_last);
        ProgressBar pb = (ProgressBar) v.findViewById(R.id.gift_progressbar);
        TextView headerpercent =(TextView) v.findViewById(R.id.giftpercent);
        RelativeLayout headerpickBt = (RelativeLayout) v.findViewById(R.id.pick_gift);
        RelativeLayout headerTaoBt = (RelativeLayout) v.findViewById(R.id.pick_taohao);
        RelativeLayout headerorder = (RelativeLayout) v.findViewById(R.id.pick_order);

        headerTitle.setText(UnicodeToCHN.decodeUnicode(data.name));

        // libaoType picks the action button: 1 shows the pick button, 2 the taohao button and 3
        // the order button. Any other value leaves the layout's default visibility.
        if (data != null && data.libaoType == 1) {
            headerpickBt.setVisibility(View.VISIBLE);
            headerTaoBt.setVisibility(View.GONE);
            headerorder.setVisibility(View.GONE);
            pb.setMax(data.total);
            pb.setProgress(data.over);
            // Converting through Double.toString lets BigDecimal divide exactly. For example, over
            // 37 and total 120 give 0.3083 at four places (half up); times 100 that is 30.83, and
            // the int cast shows "30%".
            BigDecimal b1 = new BigDecimal(Double.toString(data.over));
            BigDecimal b2 = new BigDecimal(Double.toString(data.total));
            //保留4位小数
            double x = data.total == 0 ? 0 : b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
            headerpercent.setText((int)(x*100)+"%");
            // The adapter wires the pick button and receives the header slot number as its
            // position.
            adapter.clik(headerpickBt, position);

        }

        if (data != null && data.libaoType == 2) {

            headerorder.setVisibility(View.GONE);
            headerpickBt.setVisibility(View.GONE);
            headerTaoBt.setVisibility(View.VISIBLE);
            pb.setMax(data.total);
            pb.setProgress(data.over);
            BigDecimal b1 = new BigDecimal(Double.toString(data.over));
            BigDecimal b2 = new BigDecimal(Double.toString(data.total));
            //保留4位小数
            double x = data.total == 0 ? 0 : b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
            headerpercent.setText((int)(x*100)+"%");
            // Same steps as type 1, but the taohao button is wired instead.
            adapter.clikTaohao(headerTaoBt, position);

        }

        // Type 3 hides the progress bar, percent, times text and other buttons, and shows only the
        // order button, which passes this pack's id to adapter.OderLibao.
        if (data!=null&&data.libaoType==3){
            headerpercent.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            headerpickBt.setVisibility(View.GONE);
            headerTimes.setVisibility(View.GONE);
            headerTaoBt.setVisibility(View.GONE);
            headerorder.setVisibility(View.VISIBLE);
            headerTimes.setText("关注："+data.hits+"次");

            headerorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.OderLibao(data.libaoId);
                }
            });

        }

        /**设置点击事件**/
        clik(v, data.libaoId);

        //刷新或加载更多时替换旧的头部item
        contain.removeAllViews();
        contain.addView(v);

    }

    /**
     * header item的点击监听
     * ***/
    private void clik(View v, final int libaoid) {

        // A tap anywhere on the header item opens the detail screen; the buttons inside it are
        // wired separately above.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(GiftPickActivity.this,LibaoDetailActivity.class);
                intent.putExtra("libaoId",libaoid);
                startActivity(intent);
                // Custom slide animations are applied only for header taps, while list rows open
                // with the default transition.
                overridePendingTransition(R.anim.acty_in,R.anim.acty_out);

            }

        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, LibaoDetailActivity.class);
        // The row id, cast to int, is looked up in the adapter to get the pack id that is sent as
        // the libaoId extra.
        intent.putExtra("libaoId", adapter.getlibaoID((int)id));
        Log.e("GIFTITEM", id+"");
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {

        // Only the back button registers this listener, so it is matched by reference.
        if (view==backicon){
            onBackPressed();
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {

        // The reload runs 200 ms later on the main thread. stopRefresh is called right after the
        // request is queued, not when its response arrives; the new rows appear later through the
        // response handler's notifyDataSetChanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter !=null) {
                    // Clearing the adapter and resetting page before getdata() makes the request
                    // load page 1 into an empty list.
                    adapter.clear();
                    page = 1;
                    getdata();
                    adapter.notifyDataSetChanged();
                    //刷新完成
                    mlistview.stopRefresh();
                }

            }
        }, 200);

    }

    //加载更多
    @Override
    public void onLoadMore() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // page is increased before the request so that it fetches the next page. An empty
                // response keeps it; a failed one steps it back.
                page++;
                getdata();
                adapter.notifyDataSetChanged();
                mlistview.stopLoadMore();

            }
        }, 200);

    }

    /**
     * 友盟统计代码
     * **/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GiftPickActivity");
        MobclickAgent.onResume(this);
        // The activity is pushed into the app's activity manager on every resume, not just once.
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * 自定义事件统计
     * **/
    private void CountEvent() {

        // Sends one custom event per resume under MyApplication.event_ID, carrying the type and
        // count values set below.
        Map<String, String> value = new HashMap<String, String>();
        value.put("type", "FreeWeekHeroActivity");
        value.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,value);
        Log.e("onResume", "CountEvent");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart and onResume calls above so that the page's visible time is
        // measured.
        MobclickAgent.onPageEnd("GiftPickActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared bitmap loader when this screen is destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
        if (showdialog!=null){
            showdialog.dismiss();
        }
        MyApplication.getOkhttp().cancel(GiftPickActivity.this);
    }

}

/*
 * Shows a pull-to-refresh grid of live streams fetched from a remote endpoint, plus a row of dot
 * indicators for a three-image banner pager, and opens a detail screen for the tapped stream.
 * onCreate injects the annotated views, then LoadData sends the list request and wires the refresh
 * and click listeners, then getheaderData builds the indicators. Each successful response replaces
 * the grid's adapter, and onItemClick later asks that adapter for the stream address. The index
 * field carries the highlighted banner page between onPageSelected calls so only one dot is lit at
 * a time.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.Banner;
import com.nordeno.glwzry.entity.LiveData;
import com.nordeno.glwzry.entity.LiveENtity;
import com.nordeno.glwzry.presenter.HomeViewpagerAdapter;
import com.nordeno.glwzry.presenter.LiveGrideAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.view.AutoScollerViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 直播界面
 */
@SuppressWarnings("all")
public class VideoActionActivity extends SwipeBackActivity implements View
        .OnClickListener, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener
{
    @ViewInject(R.id.video_pull)
    private PullToRefreshGridView fresview;
    @ViewInject(R.id.videolive_back)
    private ImageButton
            back;
    @ViewInject(R.id.live_circletab)
    private LinearLayout guidelayout;
    @ViewInject(R.id
            .live_viewpager)
    private AutoScollerViewPager pager;

    private List<String> imgurl = new ArrayList<>();

    private LiveGrideAdapter adapter;

    private List<ImageView> imglist = new ArrayList<>();

    private List<Banner> banners = new ArrayList<>();

    private ImageView[] circleview;

    /**
     * Page whose dot is currently highlighted; starts at 0 to match the dot that getheaderData
     * selects.
     */
    private int index = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsactionlayout);
        // Must run before LoadData and getheaderData, since both dereference the @ViewInject
        // fields, which stay null until injection.
        ViewUtils.inject(this);
        LoadData();
        PushAgent.getInstance(this).onAppStart();
        getheaderData();     //获取banner
    }

    /**
     * Called from onCreate and again from each refresh callback, so the listener registration
     * below runs on every refresh. With no connection it only shows a toast and leaves the current
     * adapter in place.
     */
    private void LoadData() {
        if (NetUtil.isNetworkConnected(this)) {
            getlivedata();
        } else {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        }

        fresview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // After a one-second delay on the main thread it reloads and ends the refresh
                // indicator; onRefreshComplete runs as soon as the request is sent, because
                // getlivedata returns before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadData();
                        fresview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up does the same full reload as pull-down; nothing is paged, so the whole
                // list is fetched again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadData();
                        fresview.onRefreshComplete();
                    }
                }, 1000);
            }
        });

                back.setOnClickListener(this);
                fresview.setOnItemClickListener(this);
    }

    /**
     * 获取直播数据
     */
    private void getlivedata()
    {
        // Asynchronous GET; the callback runs later, and each success builds a fresh
        // LiveGrideAdapter rather than updating the old one.
        HttpUtils httputil = HttpHelper.xutil();
        httputil.send(HttpRequest.HttpMethod.GET, "http://api.huya.com/way/waylives?wayid=100&sign=YOUR_SIGN",
                ApiUtil.initApiHeader(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Parse errors are caught and printed, which leaves the previous
                            // adapter showing.
                            LiveENtity json = new Gson().fromJson(responseInfo.result, LiveENtity.class);
                            List<LiveData> data = json.data;
                            adapter = new LiveGrideAdapter(data, VideoActionActivity.this);
                            fresview.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures show a short message; the grid keeps its old contents.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(VideoActionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();

                    }

                });
    }


    @Override
    public void onClick(View view) {
        if(view==back)
        {
            onBackPressed();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked row's id is narrowed to int and handed to the adapter's geturl; that
            // address and a fixed islive flag of true go to LiveDetailActivity as extras.
            Intent in=new Intent(this,LiveDetailActivity.class);
            in.putExtra("live",adapter.geturl((int) l));
            in.putExtra("islive",true);
            startActivity(in);
    }

    /**
     * Builds one indicator dot per banner address; with the three addresses below that gives three
     * dots, with dot 0 selected. Clearing the layout and image list first keeps a repeat call from
     * adding duplicate dots.
     */
    private void getheaderData() {
        //初始化轮播图地址

        imgurl.add("http://huyaimg.dwstatic.com/cdnimage/gamebanner/phpwW6CSp1464671238.jpg");
        imgurl.add("http://huyaimg.dwstatic.com/cdnimage/gamebanner/php1IOmS01482075567.jpg");
        imgurl.add("http://huyaimg.dwstatic.com/cdnimage/gamebanner/phpJsX1Cx1477649157.jpg");

        guidelayout.removeAllViews();
        imglist.clear();

        // Sized from imgurl, so the dot count always equals the number of banner addresses.
        circleview = new ImageView[imgurl.size()];
        for (int i = 0; i < imgurl.size(); i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imglist.add(image);
            banners.add(new Banner(0, imgurl.get(i), null, null, 0, 0, 0, 0));
        }
        // The pager loads each address into its view; jump 0 leaves a tapped picture where it is.
        pager.setAdapter(new HomeViewpagerAdapter(this, imglist, imgurl, imgurl, banners));

        for (int i = 0; i < circleview.length; i++) {                //添加进布局
            circleview[i] = new ImageView(this);
            circleview[i].setImageResource(R.drawable.guide_indicator_unselected);
            guidelayout.addView(circleview[i]);
            //设置小圆点间距
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 12 right margin is in raw pixels, since LayoutParams takes pixels, so the gap
            // between dots varies with screen density.
            layoutparams.rightMargin = 12;
            circleview[i].setLayoutParams(layoutparams);
        }

        // Needs imgurl to be non-empty; with no addresses this index would throw.
        circleview[0].setImageResource(R.drawable.guide_indicator_selected);
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (index >= 0 && index <= circleview.length) {
                // Unlights the previously highlighted dot, lights the new one and remembers it;
                // for example index 0 and position 2 leave dot 2 lit and index 2. An out-of-range
                // position is caught and printed.
                circleview[index].setImageResource(R.drawable.guide_indicator_unselected);
                //切换当前位置焦点
                circleview[position].setImageResource(R.drawable.guide_indicator_selected);
                index = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page timing opens and closes with the
        // activity's time in the foreground.
        MobclickAgent.onPageStart("VideoActionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoActionActivity");
        MobclickAgent.onPause(this);
    }
}

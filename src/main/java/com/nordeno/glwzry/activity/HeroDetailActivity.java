/*
 * Hosts three hero pages (weekly free heroes, hero list and my collection) in a swipeable
 * ViewPager linked to a TabLayout. onCreate injects the views, then init() wires the clicks,
 * builds matching fragment and title lists and attaches the pager adapter. The search icon opens
 * SearchActivity, and the lifecycle callbacks report page and custom events to MobclickAgent.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.HeroAdapter;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.FreeHeroFragment;
import com.nordeno.glwzry.view.HeroCollectionFragment;
import com.nordeno.glwzry.view.HeroTableFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 英雄详情--科普百科
 * **/
public class HeroDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * All four views are filled by ViewUtils.inject in onCreate and are null before it runs.
     */
    @ViewInject(R.id.herodetail_back)
    private LinearLayout back;

    @ViewInject(R.id.herodetail_vieapger)
    private ViewPager pager;

    @ViewInject(R.id.herodetail_search)
    private ImageView search;

    @ViewInject(R.id.herodetail_tab)
    private TabLayout tablayout;

    private HeroAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.herodetaillayout);

        // Injection must come before init(), which uses all four injected views.
        ViewUtils.inject(this);

        init();

        //设置状态栏颜色
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
    }

    private void init() {

        back.setOnClickListener(this);
        search.setOnClickListener(this);

        //设置tablayout
        TabLayout.Tab Freetab = tablayout.newTab().setText("周免英雄");
        // The first tab is added already selected.
        tablayout.addTab(Freetab,true);
        TabLayout.Tab HeroTab = tablayout.newTab().setText("英雄列表");
        tablayout.addTab(HeroTab);
        TabLayout.Tab MyCollection = tablayout.newTab().setText("我的收藏");
        tablayout.addTab(MyCollection);

        // Fragments and titles are matched by index, so both lists must keep the same order.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new FreeHeroFragment());
        list.add(new HeroTableFragment());
        list.add(new HeroCollectionFragment());
        List<String> str = new ArrayList<String>();

        str.add("周免英雄");
        str.add("英雄列表");
        str.add("我的收藏");

        // With three pages, a limit of 2 keeps every fragment attached whichever page is shown.
        pager.setOffscreenPageLimit(2);//防止Fragment被销毁

        adapter = new HeroAdapter(getSupportFragmentManager(), list, str);
        pager.setAdapter(adapter);

        // setupWithViewPager rebuilds the tab set from the pager's adapter and keeps tab selection
        // and paging in sync in both directions.
        tablayout.setupWithViewPager(pager);

    }

    @Override
    public void onClick(View view) {

        if (view==back){
            onBackPressed();
        }else if (view==search){
            Intent intent = new Intent(this, SearchActivity.class);
            // Passes type 22 to SearchActivity as an int extra.
            intent.putExtra("type",22);
            startActivity(intent);
        }
    }

    /**
     * 友盟统计代码
     * **/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HeroDetailActivity");
        MobclickAgent.onResume(this);
        // The activity is pushed into the app's activity manager on every resume.
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * 自定义事件统计
     * **/
    private void CountEvent() {

        // One custom event per resume, tagged with this activity's name.
        Map<String, String> value = new HashMap<String, String>();
        value.put("type", "HeroDetailActivity");
        value.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,value);
        Log.e("onResume", "CountEvent");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HeroDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared bitmap loader when the screen is destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

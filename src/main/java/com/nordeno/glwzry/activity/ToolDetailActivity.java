/*
 * Shows six categories as fragments in a ViewPager tied to a TabLayout, with a back button and a
 * search shortcut. inittab builds the tabs, the title list and the fragment list in the same order
 * and hands the fragments and titles to HeroAdapter. onClick handles back and search, the
 * lifecycle hooks report analytics, and onDestroy clears the memory cache from
 * MyApplication.getbitmap.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.HeroAdapter;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.ToolAttackFragment;
import com.nordeno.glwzry.view.ToolDYFragment;
import com.nordeno.glwzry.view.ToolFSFragment;
import com.nordeno.glwzry.view.ToolFYFragment;
import com.nordeno.glwzry.view.ToolFragment;
import com.nordeno.glwzry.view.ToolYDFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.tool_tab)
    private TabLayout TAB;
    @ViewInject(R.id.tool_pager)
    private ViewPager pager;
    @ViewInject(R.id.tool_back)
    private LinearLayout back;
    @ViewInject(R.id.tool_search)
    private ImageView seach;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toollayout);
        // Fills the @ViewInject fields from the layout, so it must follow setContentView and come
        // before inittab and initclik, which use them.
        ViewUtils.inject(this);
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);
        inittab();
        initclik();
    }

    private void initclik() {
        back.setOnClickListener(this);
        seach.setOnClickListener(this);
    }

    private void inittab() {
        TabLayout.Tab All=TAB.newTab().setText("全部");
        All.setTag(0);
        TAB.addTab(All,true);
        TabLayout.Tab Attack=TAB.newTab().setText("攻击");
        Attack.setTag(1);
        TAB.addTab(Attack);
        TabLayout.Tab FS=TAB.newTab().setText("法术");
        FS.setTag(2);
        TAB.addTab(FS);
        TabLayout.Tab FY=TAB.newTab().setText("防御");
        FY.setTag(3);
        TAB.addTab(FY);
        TabLayout.Tab Move=TAB.newTab().setText("移动");
        Move.setTag(4);
        TAB.addTab(Move);
        TabLayout.Tab Jungle=TAB.newTab().setText("打野");
        Jungle.setTag(5);
        TAB.addTab(Jungle);
        // Titles and fragments are matched by index: position 2 pairs "法术" with ToolFSFragment, so
        // reordering one list means reordering the other.
        List<String> str=new ArrayList<>();
        str.add("全部");
        str.add("攻击");
        str.add("法术");
        str.add("防御");
        str.add("移动");
        str.add("打野");
        List<Fragment> FRGlist=new ArrayList<>();
        FRGlist.add(new ToolFragment());
        FRGlist.add(new ToolAttackFragment());
        FRGlist.add(new ToolFSFragment());
        FRGlist.add(new ToolFYFragment());
        FRGlist.add(new ToolYDFragment());
        FRGlist.add(new ToolDYFragment());
        HeroAdapter heroadpter=new HeroAdapter(getSupportFragmentManager(),FRGlist,str);
        pager.setAdapter(heroadpter);
        // With six pages, a limit of 5 keeps every other page in range from any position, so all
        // six fragments are created up front and kept.
        pager.setOffscreenPageLimit(5);
        // setupWithViewPager removes the tabs added above and builds new ones from the adapter's
        // page titles, so their tags and the initial selection do not carry over.
        TAB.setupWithViewPager(pager);
    }

    @Override
    public void onClick(View view) {
        if(view==back){
            onBackPressed();
        }else if(view==seach){
            Intent intent = new Intent(this, SearchActivity.class);
            // Passes type 23 to SearchActivity as an int extra.
            intent.putExtra("type", 23);
            startActivity(intent);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ToolDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends the shared event id with this screen's name as type and a fixed count of "1", on each
     * resume.
     */
    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type", "ToolDetailActivity");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session timing begun in onResume.
        MobclickAgent.onPageEnd("ToolDetailActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Clears the memory cache from MyApplication.getbitmap when this screen is destroyed.
         MyApplication.getbitmap(this).clearMemoryCache();
    }
}

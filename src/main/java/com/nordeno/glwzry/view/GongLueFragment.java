/*
 * A tabbed guide screen hosts four child page fragments in a ViewPager that is linked to a
 * TabLayout. Tapping the search icon opens the search activity. Tapping the menu strip opens a
 * dropdown popup with its own four tabs, starting on the current page, and picking a tab there
 * closes the popup and moves the pager to that index. Resume and pause are paired into analytics
 * page-start and page-end calls, and each resume also sends a count event.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.MyGNFragmentAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GongLueFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener{
    @ViewInject(R.id.gonglue_tab)
    private  LinearLayout menuen;
    @ViewInject(R.id.gonluetoplayout)
    private RelativeLayout GnToplayout;
    @ViewInject(R.id.gonglue_trip)
    private TabLayout tabtrip;
    @ViewInject(R.id.gonglue_viewpager)
    private ViewPager pager;
    @ViewInject(R.id.gonglue_search)
    private ImageView gnsearch;
    /**
     * Holds the four pages in tab order, so a list index equals the pager position used by the
     * popup tabs.
     */
    private List<Fragment> list;
    /**
     * Each menu tap replaces this with a new popup; it stays null until the first tap, which
     * onTabSelected relies on.
     */
    private BackgroundDarkPopupWindow popupWindowONe;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gongluelayout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //inject the Fragment
        ViewUtils.inject(this, getView());
        // Must run after injection, because init dereferences the injected views.
        init();
    }

    private void init() {
        list = new ArrayList<>();
        list.add(new GNTuiJianFragment());
        list.add(new GNHeroFragment());
        list.add(new GNPWFragment());
        list.add(new GNSZFragment());
        // With four pages a limit of 3 keeps every other page alive, so switching never rebuilds a
        // page fragment.
        pager.setOffscreenPageLimit(3);
        // The adapter uses the child fragment manager, so the pages belong to this fragment.
        MyGNFragmentAdapter adapter=new MyGNFragmentAdapter(getChildFragmentManager(),list);
        pager.setAdapter(adapter);
        tabtrip.setupWithViewPager(pager);
        gnsearch.setOnClickListener(this);
        menuen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==gnsearch){
           startActivity(new Intent(getActivity(), SearchActivity.class));
        }
        // The pager has four pages, so the current item is always 0 to 3 and exactly one branch
        // passes it on as the tab to preselect.
        if (v==menuen){
            if (pager.getCurrentItem()==0){
                showAllType(0);
            }
            if (pager.getCurrentItem()==1){
                showAllType(1);
            }
            if (pager.getCurrentItem()==2){
                showAllType(2);
            }
            if (pager.getCurrentItem()==3){
                showAllType(3);
            }
        }
    }
    /**
     * Builds a new popup view on each call. Tabs are selected before this fragment is registered
     * as listener, so the initial selection does not dismiss anything or move the pager.
     */
    private void showAllType(int postion) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allgntype, null);
        final RelativeLayout back = (RelativeLayout) view.findViewById(R.id.alltype_jiantouxiangshang);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.gn_type_tab);
        TabLayout.Tab tab1 = tabLayout.newTab().setText("推荐");
        TabLayout.Tab tab2 = tabLayout.newTab().setText("英雄");
        TabLayout.Tab tab3 = tabLayout.newTab().setText("排位赛");
        TabLayout.Tab tab4 = tabLayout.newTab().setText("实战对抗");
        tabLayout.addTab(tab1,true);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.addTab(tab4);
        switch (postion){
            case 0:tab1.select();break;
            case 1:tab2.select();break;
            case 2:tab3.select();break;
            case 3:tab4.select();break;
        }
        tabLayout.addOnTabSelectedListener(this);
        // Index 0 is the tab layout's first child, cast to LinearLayout so dividers show between
        // its children; a different child type would throw ClassCastException.
        addDivider(tabLayout,0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowONe.dismiss();
            }
        });
        popupWindowONe= new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowONe.setBackgroundDrawable(new BitmapDrawable());
        popupWindowONe.setFocusable(true);
        popupWindowONe.setTouchable(true);
        popupWindowONe.setOutsideTouchable(false);
        popupWindowONe.setDarkStyle(-1);
        popupWindowONe.setDarkColor(Color.parseColor("#a0000000"));
        popupWindowONe.resetDarkPosition();
        popupWindowONe.darkBelow(GnToplayout);
        popupWindowONe.showAsDropDown(GnToplayout,0,0);

    }

    private void addDivider(TabLayout tab, int position) {
        LinearLayout childAt = (LinearLayout) tab.getChildAt(position);
        childAt.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        childAt.setDividerDrawable(getResources().getDrawable(R.drawable.tab_divider_shape));
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GongLueFragment");
        CountEvent();
    }

    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type","GongLueFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GongLueFragment");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the popup's tab layout reports here. Setting the pager item also moves the top tab
        // strip, because setupWithViewPager links them.
        if (popupWindowONe != null) {
            popupWindowONe.dismiss();
            pager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

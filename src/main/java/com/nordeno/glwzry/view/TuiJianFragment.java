/*
 * Hosts seven child fragments in a ViewPager with tabs from a TabLayout, plus a search icon that
 * opens SearchActivity. init builds the page list and adapter once the activity exists, and
 * setupWithViewPager links the tabs to the pager. onResume and onPause bracket analytics page
 * tracking, and onResume also logs a count event.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.MyHomeFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuiJianFragment extends Fragment implements View.OnClickListener {
    private TabLayout tabtrip;
    private ViewPager pager;
    private List<Fragment> list;
    private ImageView search;
    /**
     * Seven titles, one for each fragment added in init, in the same order. Adding a page means
     * adding a title at the same position.
     */
    private final String[] titles = {"推荐", "最新", "活动","视频","赛事","娱乐","新闻"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homefragmentlayout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        tabtrip = (TabLayout) this.getView().findViewById(R.id.shouye_trip);
        pager = (ViewPager) this.getView().findViewById(R.id.shouye_viewpager);
        search = (ImageView) this.getView().findViewById(R.id.home_search);
        search.setOnClickListener(this);
        list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new NesetFragment());
        list.add(new ActionFragment());
        list.add(new VidoeFragment());
        list.add(new MatchFragment());
        list.add(new EntainMentFragment());
        list.add(new XWFragment());
        // A limit of 6 with 7 pages keeps every other page alive from any position, so switching
        // tabs never recreates a page.
        pager.setOffscreenPageLimit(6);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        MyHomeFragmentAdapter adapter = new MyHomeFragmentAdapter(getChildFragmentManager(), list, titles);
        pager.setAdapter(adapter);
        // Builds the tabs from the adapter that was just set, so it must come after setAdapter.
        tabtrip.setupWithViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is registered with this listener, and the identity check matches
        // it.
        if (v == search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("TuiJianFragment"); //统计页面
        CountEvent();
    }
    private void CountEvent(){
        HashMap<String,String> map=new HashMap<>();
        map.put("type","TuiJianFragment");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span that onResume opened with the same name.
        MobclickAgent.onPageEnd("TuiJianFragment");

    }
    @Override
    public void onDestroyView() {
        // Only the superclass call. The pages are left to the child fragment manager.
        super.onDestroyView();
   }
}

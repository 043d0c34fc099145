package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the guides tab (GongLueFragment): the fragments come from the list passed in, in the
 * order 推荐, 英雄, 排位赛, 实战对抗, and the tab strip takes its titles from here. Same shape as
 * OpenServiceActivity.myadapter, with the guides tab's four titles.
 */
public class MyGNFragmentAdapter extends FragmentPagerAdapter {
    private final String[] titles = {"推荐", "英雄", "排位赛", "实战对抗"};
    private List<Fragment> list;

    public MyGNFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

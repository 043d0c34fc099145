package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pages of fragments with their tab titles (home tab pages, message tabs). The title list may
 * also be given as a List, so the same class serves pagers whose titles are built at run time.
 */
public class MyHomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> titles;

    public MyHomeFragmentAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        this(fm, list, Arrays.asList(titles));
    }

    public MyHomeFragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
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
        return titles.get(position);
    }
}

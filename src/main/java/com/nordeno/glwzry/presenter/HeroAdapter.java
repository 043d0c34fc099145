package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pages of fragments with a title each (the tab strip reads getPageTitle). Titles come as a list
 * (hero hub, equipment) or as an array; the page at position i has the title at i.
 */
public class HeroAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> titles;

    public HeroAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    public HeroAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        this(fm, list, Arrays.asList(titles));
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

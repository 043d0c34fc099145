package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of "my collections", in the order CollectionActivity adds them: all, guides,
 * events, matches, news, videos.
 */
public class MycollectionFragmentAdapter extends FragmentPagerAdapter {
    private final String[] titles = {"全部", "攻略", "活动", "赛事", "资讯", "视频"};
    private List<Fragment> list;

    public MycollectionFragmentAdapter(FragmentManager fm, List<Fragment> list) {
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

package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments with a title each (hero hub, equipment): the same pager adapter as the home tab's.
 */
public class HeroAdapter extends MyHomeFragmentAdapter {

    public HeroAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm, list, titles);
    }

    public HeroAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm, list, titles);
    }
}

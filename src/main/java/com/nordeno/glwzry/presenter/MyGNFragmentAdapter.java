package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the guides tab (GongLueFragment), in the order 推荐, 英雄, 排位赛, 实战对抗.
 */
public class MyGNFragmentAdapter extends MyHomeFragmentAdapter {

    public MyGNFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list, new String[]{"推荐", "英雄", "排位赛", "实战对抗"});
    }
}

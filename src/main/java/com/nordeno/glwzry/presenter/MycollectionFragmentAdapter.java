package com.nordeno.glwzry.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of "my collections", in the order CollectionActivity adds them: all, guides,
 * events, matches, news, videos.
 */
public class MycollectionFragmentAdapter extends MyHomeFragmentAdapter {

    public MycollectionFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list, new String[]{"全部", "攻略", "活动", "赛事", "资讯", "视频"});
    }
}

/*
 * Shows one ViewPager page per image URL: each page is inflated from pifuitem, its ImageView is
 * handed with the URL to BitmapHodler.setbitmap, and the page view itself is the key the pager
 * keeps.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.util.BitmapHodler;

import java.util.List;

/**
 * Skin gallery pages: one pifuitem per skin image URL, its picture loaded when the page is made.
 */
public class PIFUViewpagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;

    public PIFUViewpagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the page key, so a view matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pifuitem, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.pifu_img);
        BitmapHodler.setbitmap(img, urls.get(position), context);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; a page that comes back into range is inflated and
        // loaded anew.
        container.removeView((View) object);
    }
}

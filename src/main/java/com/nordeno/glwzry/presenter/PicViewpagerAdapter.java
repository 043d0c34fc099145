/*
 * Pages through full-size pictures in a ViewPager, pairing each prebuilt PhotoView with the image
 * URL at the same index. instantiateItem adds the view to the pager, makes a tap finish the
 * hosting PictureLookActivity, and has Glide load the URL, as a GIF when the URL contains "gif".
 * destroyItem removes that same view again.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.zoom.PhotoView;
import com.nordeno.glwzry.zoom.PhotoViewAttacher;

import java.util.List;

/* description: 大图浏览的viewpager适配器
 */

public class PicViewpagerAdapter extends PagerAdapter {
    private List<PhotoView> imgviewlist;
    private List<String> list;
    private Context context1;

    /**
     * imgviewlist and list must be index-aligned, with list at least as long as imgviewlist, since
     * getCount uses only imgviewlist.
     */
    public PicViewpagerAdapter(Context context, List<PhotoView> imgviewlist, List<String> list) {
        this.imgviewlist = imgviewlist;
        this.list = list;
        this.context1 = context;
    }

    @Override
    public int getCount() {
        return imgviewlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the PhotoView itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = imgviewlist.get(position);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                // The cast requires that the constructor's context is a PictureLookActivity; any
                // other context throws when the picture is tapped.
                PictureLookActivity context = (PictureLookActivity) context1;
                context.finish();
            }
        });
        container.addView(imageView);
        // This is a substring test: a URL with "gif" anywhere in it, not only at the end, takes
        // the GIF branch, which also has its own error image.
        if (list.get(position).contains("gif")) {
            Glide.with(context1).load(list.get(position))
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.gifzhanweitu)
                    .into(imageView);
        } else {
            Glide.with(context1).load(list.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.zhanweitu)
                    .into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imgviewlist.get(position));
    }
}

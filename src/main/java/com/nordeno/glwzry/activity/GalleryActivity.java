/*
 * Pages through the pictures chosen for the new post, straight from Bimp.tempSelectBitmap, and
 * deletes the one on screen. location follows the current page through onPageSelected. A delete
 * removes that index and calls showPictures again, which finishes the screen when the list is
 * empty. Otherwise it clamps location and installs a fresh adapter.
 */
package com.nordeno.glwzry.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.util.Bimp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The pictures chosen for a new post, one page each, opened on picture "ID" from PostActivity's
 * grid; "删除" takes the shown picture out of Bimp.tempSelectBitmap, and the screen closes when
 * none is left.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.gallery_back)
    private LinearLayout back;
    @ViewInject(R.id.gallery_del)
    private TextView del;
    @ViewInject(R.id.gallery_count)
    private TextView count;
    @ViewInject(R.id.gallery_pager)
    private ViewPager pager;
    /**
     * Index in Bimp.tempSelectBitmap of the page on screen.
     */
    private int location;

    @Override
    public void setRootview() {
        setContentView(R.layout.gallerylayout);
        ViewUtils.inject(this);
    }

    @Override
    public void initwight() {
        back.setOnClickListener(this);
        del.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void initdata() {
        location = getIntent().getIntExtra("ID", 0);
        showPictures();
    }

    private void showPictures() {
        if (Bimp.tempSelectBitmap.size() == 0) {
            finish();
            return;
        }
        // Keeps the index in range after a delete: with 3 pictures and the last one (index 2)
        // removed, min(2, 1) = 1 shows the new last picture.
        location = Math.min(location, Bimp.tempSelectBitmap.size() - 1);
        // A new adapter makes the pager drop its old pages and build them again from the shortened
        // list.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Bimp.tempSelectBitmap.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(GalleryActivity.this);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(location);
        // setCurrentItem reports no selection when the target page is already current (e.g. 0 just
        // after setAdapter), so this call keeps location and the counter right.
        onPageSelected(location);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == del) {
            Bimp.tempSelectBitmap.remove(location);
            showPictures();
        }
    }

    @Override
    public void onPageSelected(int position) {
        location = position;
        // The counter is 1-based: position 0 of 3 pictures shows "1/3".
        count.setText((position + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

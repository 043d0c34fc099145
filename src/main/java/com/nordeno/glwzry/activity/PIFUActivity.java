/*
 * Shows a swipeable gallery of skin images passed in through the launching Intent, with a row of
 * indicator dots, a name label and a background image that all follow the current page. onCreate
 * injects the views and calls getData, which reads the URL and name lists from the extras. It then
 * calls setData, which builds one dot per URL and wires the adapter and page listener, so getData
 * must run first. onPageSelected keeps the dots, background and label in step through the shared
 * index, urllist and nameStr. Lifecycle callbacks report the screen and a count event to Umeng
 * analytics.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.PIFUViewpagerAdapter;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**皮肤大图*/
public class PIFUActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.pifu_viewpager)
    private ViewPager pager;
    @ViewInject(R.id.pifu_indactor)
    private LinearLayout Indactor;
    @ViewInject(R.id.pifu_back)
    private LinearLayout back;
    @ViewInject(R.id.pifu_rootlayout)
    private RelativeLayout root;
    @ViewInject(R.id.pifu_name)
    private TextView name;

    private List<View> viewlist = new ArrayList<>();
    private List<String> urllist = new ArrayList<>();
    private List<String> nameStr = new ArrayList<>();
    @ViewInject(R.id.rootimg)
    private ImageView rootimg;
    /**
     * Position of the dot currently drawn as selected; starts at 0 to match setData marking dot 0
     * as selected.
     */
    private int index = 0;
    /**
     * One indicator dot per page, sized from urllist in setData so dot positions line up with
     * pager positions.
     */
    private ImageView[] circleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pifulayout);
        ViewUtils.inject(this);
        getData();
        // Passes the URL count so the number of dots matches the list the adapter receives.
        setData(urllist.size());
        back.setOnClickListener(this);

        UserFirsrt.setWindowStatusBarColor(PIFUActivity.this,R.color.login_bgcolor);
    }

    /**获取传递的地址信息*/
    private void getData() {
        // Extras are keyed by index as text: for size 3 the URLs sit under "0", "1" and "2", and
        // the names under "0pifu", "1pifu" and "2pifu". A missing key adds null.
        for (int i = 0; i < getIntent().getIntExtra("size",0); i++) {
            urllist.add(getIntent().getStringExtra(i+""));
        }
        for (int i = 0; i < getIntent().getIntExtra("size",0); i++) {
            nameStr.add(getIntent().getStringExtra(i+"pifu"));
        }
        for (int i = 0; i < nameStr.size(); i++) {
            Log.e("NAMESTR",nameStr.get(i));
        }
        // Shows the first skin's name to match the page the pager opens on; expects at least one
        // skin, since with size 0 get(0) throws.
        name.setText(UnicodeToCHN.decodeUnicode(nameStr.get(0)));
    }

    /**布置viewpager*/
    private void setData(int size) {

        // Clearing first lets setData run again without duplicating dots or pages.
        Indactor.removeAllViews();
        viewlist.clear();
        circleview = new ImageView[size];

        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pifuitem, null);
            viewlist.add(view);
        }
      //对应导航点的集合
        for (int i = 0; i < circleview.length; i++) {
            circleview[i] = new ImageView(this);
            circleview[i].setImageResource(R.drawable.guide_indicator_unselected);
            Indactor.addView(circleview[i]);
            LinearLayout.LayoutParams para;
            para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so each dot is followed by a 12 px gap.
            para.rightMargin = 12;
            para.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            para.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            circleview[i].setLayoutParams(para);
        }
        // Marks dot 0 as selected, matching index = 0 and the pager's default first page; with
        // size 0 this line throws.
        circleview[0].setImageResource(R.drawable.guide_indicator_selected);

        PIFUViewpagerAdapter adapter = new PIFUViewpagerAdapter(this, urllist);
        // Keeps one page on each side attached, and the negative 100 px margin pulls the
        // neighbours inward so the shrunk side pages show beside the current one.
        pager.setOffscreenPageLimit(1);
        pager.setPageMargin(-100);
        // The false argument keeps normal drawing order; ScaleTransformer sets scale and alpha
        // from each page's scroll offset.
        pager.setPageTransformer(false, new ScaleTransformer());
        pager.setAdapter(adapter);
        // Registered before any swipe so every page change updates the dots, the background and
        // the name.
        pager.addOnPageChangeListener(this);

        if (urllist!=null && urllist.size()!=0){
            // Sets the initial background from page 0 through BitmapHodler.Blurbitmap;
            // onPageSelected repeats this for later pages.
            BitmapHodler.Blurbitmap(urllist.get(0),rootimg,this);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Exceptions from the dot update are caught and printed, so the background and name below
        // still change for the new position.
        try {
            if (index < 0 || index > circleview.length) {
                return;
            }
            // Resets the previous dot before selecting the new one, then stores position so the
            // next change knows which dot to reset.
            circleview[index].setImageResource(R.drawable.guide_indicator_unselected);
            circleview[position].setImageResource(R.drawable.guide_indicator_selected);
            index = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (urllist!=null && urllist.size()!=0){
            BitmapHodler.Blurbitmap(urllist.get(position),rootimg,this);
            // nameStr is read at the same position as urllist; both were filled from the same size
            // extra, so they have equal length.
            name.setText(UnicodeToCHN.decodeUnicode(nameStr.get(position)));
        }

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Scales and fades each page by its offset from the centre. Outside [-1,1], pages get alpha
     * 0.6 and scale 0.8. Inside that range, scale is 1 - 0.3*|position| on either side, so
     * position -0.5 gives 0.85. Alpha uses scaleFactor = max(0.8, 1-|position|). At 0.1,
     * scaleFactor is 0.9 and alpha is 0.6 + (0.1/0.2)*0.4 = 0.8; from |position| 0.2 onward, alpha
     * stays at 0.6.
     */
    public class ScaleTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MIN_ALPHA = 0.6f;

        /**
         * page：传入的是ViewPager的子item
         * position：page对应的位置，-1表示在左侧,0表示完全占满,1表示在右侧
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // [-1,1]
                //根据位置调整左右view的宽度
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                if (position < 0) {
                    float scaleX = 1 + 0.3f * position;
                    Log.d("scaleX", "transformPage: scaleX:" + scaleX);
                    page.setScaleX(scaleX);
                    page.setScaleY(scaleX);
                } else {
                    float scaleX = 1 - 0.3f * position;
                    page.setScaleX(scaleX);
                    page.setScaleY(scaleX);
                }
                //Set the page alpha: Fade the page relative to its size
                float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
                page.setAlpha(alpha);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the injected back layout; any other view does nothing.
        if (v==back){
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PIFUActivity");//统计页面
        MobclickAgent.onResume(this);
        // Registers this activity with the application's manager on every resume.
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends one Umeng event under MyApplication.event_ID, tagged with this screen's name and a
     * count of 1, each time onResume runs.
     */
    private void CountEvent(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","PIFUActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this,MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng measures the time spent on this screen.
        MobclickAgent.onPageEnd("PIFUActivity");//统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the in-memory bitmaps of the cache returned by MyApplication.getbitmap when the
        // gallery closes.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

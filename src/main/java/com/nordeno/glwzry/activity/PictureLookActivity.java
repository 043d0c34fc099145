/*
 * Shows a full-screen pager of zoomable pictures whose URLs arrive in Intent extras, with an
 * "n/total" counter, and saves the current picture to a folder on external storage. init creates
 * the folder, builds one PhotoView per URL, hands both lists to PicViewpagerAdapter and opens at
 * the "top" extra. onPageSelected updates the counter and dowlondposition, which the download
 * button then reads. Downloads run on a new thread through saveFile, and onDestroy clears Glide's
 * memory cache on the main thread and its disk cache on a background thread.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.PicViewpagerAdapter;
import com.nordeno.glwzry.util.DownloadManager;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.zoom.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 图片浏览
 */
public class PictureLookActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.picture_viewpager)
    private ViewPager pager;
    @ViewInject(R.id.picture_back)
    private LinearLayout back;
    @ViewInject(R.id.picture_backtwo)
    private RelativeLayout backtwo;
    @ViewInject(R.id.pic_number)
    private TextView number;
    @ViewInject(R.id.pic_dowlond)
    private ImageView dowlondtv;
    private int position;
    /**
     * Index read by the download button; only onPageSelected sets it, so it stays 0 until another
     * page is selected.
     */
    private int dowlondposition;
    private File file;
    private String path;
    private List<String> picurl;
    private List<PhotoView> img;
    private DownloadManager manager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picturelayout);
        ViewUtils.inject(this);
        init();
        PushAgent.getInstance(this).onAppStart();
        back.setOnClickListener(this);
        backtwo.setOnClickListener(this);
        UserFirsrt.setWindowStatusBarColor(PictureLookActivity.this,R.color.black);
    }

    private void init() {
        // Saved pictures go to gldowlond under the external storage root; saveFile and the toast
        // use the same path.
        path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gldowlond";
        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        manager = new DownloadManager(this);
        picurl = new ArrayList<>();
        img = new ArrayList<>();
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);

        // URLs are read from extras "0", "1" and so on up to size-1, with one PhotoView per URL,
        // so both lists keep equal length.
        for (int i = 0; i < intent.getIntExtra("size",0); i++) {
            picurl.add(intent.getStringExtra(i+""));
            PhotoView imgview = new PhotoView(this);
            img.add(imgview);
        }

        PicViewpagerAdapter adpter = new PicViewpagerAdapter(this,img,picurl);
        pager.setAdapter(adpter);
        // The listener is set before setCurrentItem, so jumping to a nonzero start page fires
        // onPageSelected and sets dowlondposition to that page.
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(getIntent().getIntExtra("top",0));

        if (position==0){
            number.setText(position+1+"/"+img.size());
        }else {
            number.setText("1/"+img.size());
        }
        // This last setText decides the label: with top 2 and 5 pictures it reads "3/5".
        number.setText((getIntent().getIntExtra("top",0)+1)+"/"+img.size());

        dowlondtv.setOnClickListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the first of 4 pages shows "1/4".
        number.setText(position+1+"/"+img.size());
         dowlondposition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v==dowlondtv){
            // The network read runs off the main thread, where Android rejects network calls; the
            // toast tells the outcome once the save has ended.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String msg = "已保存至" + path;
                    try {
                        saveFile(picurl.get(dowlondposition));
                    } catch (IOException e) {
                        e.printStackTrace();
                        msg = "保存失败";
                    }
                    final String result = msg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PictureLookActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        }else if (v==back){
            finish();
        }else if (v==backtwo){
            finish();
        }
    }

    /***
     * 保存到SD卡中
     **/
    public void saveFile(String url) throws IOException {
        // Names the file after the current time in milliseconds, so each save makes a new .jpg;
        // two saves in the same millisecond would share a name.
        String filename = System.currentTimeMillis()+"";
        URL imageUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        String sdcard = path+"/"+filename+".jpg";

        File file = new File(path);

        InputStream is = conn.getInputStream();

        // Recreates the folder in case it was removed after init ran.
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.e("file", file.getAbsolutePath());
        OutputStream os = new FileOutputStream(new File(sdcard));
        byte[] buf = new byte[4096];
        int len;
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
        os.flush();
        os.close();

        is.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PictureLookActivity");//统计页面
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends one Umeng event under MyApplication.event_ID with this screen's name and a count of 1
     * on each resume.
     */
    private void CountEvent(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","PictureLookActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this,MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng measures the time spent viewing pictures.
        MobclickAgent.onPageEnd("PictureLookActivity");//统计页面
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //判断当前线程是否在主线程
        if (Looper.myLooper()==Looper.getMainLooper()){
            Glide.get(this).clearMemory();
        }
        MyApplication.getbitmap(this).clearMemoryCache();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清除本地缓存
                Glide.get(PictureLookActivity.this).clearDiskCache();
            }
        }).start();

    }
}

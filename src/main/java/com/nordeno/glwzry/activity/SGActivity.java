/*
 * Shows a daily hero-draw screen. On creation it sends two requests: one returns a fortune record,
 * which fills four advice lines, a rating bar and two status lines; the other returns a hero list,
 * which fills the hero name, a rounded portrait and a tip line. Tapping the portrait or the name
 * opens the hero's detail screen with the stored heroId. The share button opens a darkened bottom
 * popup whose entries render the content layout into a PNG on external storage and pass it to a
 * social share SDK or to the system chooser. Lifecycle callbacks report page time and a visit
 * event to analytics and register the activity with the application's activity manager.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.entity.YUNSHIEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.HotTextUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so nothing may
 * use them before that call.
 */
public class SGActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.sg_bg)
    private TextView BG;
    @ViewInject(R.id.sg_hero)
    private ImageView HeroImg;
    @ViewInject(R.id.sg_heroNameTV)
    private TextView heroName;
    @ViewInject(R.id.sg_text1)
    private TextView tv1;
    @ViewInject(R.id.sg_text2)
    private TextView tv2;
    @ViewInject(R.id.sg_text3)
    private TextView tv3;
    @ViewInject(R.id.sg_text4)
    private TextView tv4;
    @ViewInject(R.id.sg_share)
    private TextView share;
    @ViewInject(R.id.sg_back)
    private LinearLayout back;
    @ViewInject(R.id.sg_rating)
    private RatingBar RT;
    @ViewInject(R.id.sg_zhuangk)
    private TextView ZK;
    @ViewInject(R.id.sg_star)
    private TextView star;
    @ViewInject(R.id.sg_content)
    private RelativeLayout content;
    /**
     * Supplies the tip text for a hero id taken from the list response; getZs is called twice per
     * response, once for the null check and once for the value.
     */
    private HotTextUtil util = new HotTextUtil();
    /**
     * Sent as typeId in the one list request made from onCreate.
     */
    private static final int TYPEID = 0;
    @ViewInject(R.id.sg_zhishi)
    private TextView zhishi;
    /**
     * Set by the list response and 0 until that succeeds, so a tap on the portrait or name before
     * then passes 0 as the ID extra.
     */
    private int heroId;
    /**
     * Created anew on every share tap; the platform and "more" listeners check it for null before
     * using it.
     */
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Written from the fortune response's luck value; nothing in this class reads it afterwards.
     */
    private int Luck;
    /**
     * Fortune endpoint that getTVData posts to with the common headers and no parameters.
     */
    private final String API = "http://m.api.example/plugin/wzry-chouqian/make_random?sign=make_hreo_chouqian";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sglayout);
        PushAgent.getInstance(this).onAppStart();// 开启推送并统计应用打开数
        UserFirsrt.setWindowStatusBarColor(SGActivity.this, R.color.login_bgcolor);
        // onResume registers the activity again, so the manager also sees it on every return to
        // the foreground.
        MyApplication.appMannager.pushActivity(this);
        // Must run after setContentView and before wightclik, which dereferences the injected
        // views.
        ViewUtils.inject(this);
        wightclik();
        // Both requests are asynchronous and their callbacks fill separate views, so the order in
        // which they finish does not matter.
        getTVData();
        getData(TYPEID);

    }

    private void wightclik() {
        back.setOnClickListener(this);
        HeroImg.setOnClickListener(this);
        share.setOnClickListener(this);
        BG.setOnClickListener(this);
        heroName.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SGActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        // Sends one visit event each time the activity comes to the foreground, including the
        // first time right after onCreate.
        CountEvent();
    }

    /**
     * 进入某一页面次数统计
     */
    private void CountEvent() {
        // The count is always "1"; totals come from the number of events sent, not from this
        // value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "SGActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(SGActivity.this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SGActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the injected fields, so each branch fires only for
        // a listener set up in wightclik.
        if (view == back) {
            onBackPressed();
        } else if (view == HeroImg) {
            Intent intent = new Intent(this, HeroIDActivity.class);
            intent.putExtra("ID", heroId);
            startActivity(intent);
        } else if (view == share) {
            // The share button is hidden while the dialog is built and shown again when a platform
            // is picked or cancel is pressed.
            share.setVisibility(View.GONE);
            initsharedialog();
        } else if (view == BG) {
            // Request code 1 is passed, but onActivityResult only forwards the result to the share
            // SDK and reads no picked hero.
            startActivityForResult(new Intent(SGActivity.this, HeroPickActivity.class), 1);
        } else if (view == heroName) {
            Intent intent = new Intent(this, HeroIDActivity.class);
            intent.putExtra("ID", heroId);
            startActivity(intent);

        }
    }

    private void initsharedialog() {
        LayoutInflater inflater = LayoutInflater.from(SGActivity.this);
        View view = inflater.inflate(R.layout.sharelayout, null);
        // Used only as the anchor token for showAtLocation; it is never attached to the window
        // itself.
        View view1 = inflater.inflate(R.layout.mylayout, null);
        popupWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView QQ = (TextView) view.findViewById(R.id.share_QQ);
        TextView QQZone = (TextView) view.findViewById(R.id.share_QQZone);
        TextView weixin = (TextView) view.findViewById(R.id.share_Weixin);
        TextView penyouquan = (TextView) view.findViewById(R.id.share_penyouquan1);
        TextView view2 = (TextView) view.findViewById(R.id.share_weibo);
        TextView cancle = (TextView) view.findViewById(R.id.share_cancle);
        TextView more = (TextView) view.findViewById(R.id.share_more);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.share_layout1);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.share_layout);
        // The share layout holds two button rows; this screen hides the first and shows the
        // second.
        layout1.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        // Binds each icon to its share platform and the matching analytics medium.
        Mylisentner(QQ, SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);
        Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);
        shareMore(more);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复正常显示
                share.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(R.style.pop_anim);
        // An empty BitmapDrawable background, together with focusable, lets the popup receive
        // back-key and touch events.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        /**
         * 设置按钮可点击,否则弹出菜单后不能点击其他区域
         */
        popupWindow.setTouchable(true);
        /**
         * 设置点击其他地方的时候是否关闭
         */
        popupWindow.setOutsideTouchable(false);
        // Sets a translucent black overlay behind the popup; resetDarkPosition recomputes the
        // overlay bounds before the popup is shown.
        popupWindow.setDarkStyle(-1);
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        /**
         * 设置按钮正常显示
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                share.setVisibility(View.VISIBLE);
            }
        });
        // Anchored to the bottom edge of the window with zero offsets.
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
    }

    private void shareMore(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the capture so it does not appear in the image
                // that is handed out.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Captures only the content layout, not the whole window, so the back and share
                // controls are left out of the image.
                File file = loadBitmapFromView(content);
                if (file != null) {
                    Uri fileuri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, fileuri);
                    // NEW_TASK lets the chosen app open in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "分享到"));
                }
            }
        });
    }


    private void Mylisentner(View v, final SHARE_MEDIA Platform, final UMPlatformData.UMedia uMedia) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only when the platform app is reported as installed and the popup exists;
                // otherwise a toast says the app is not installed and the popup stays open.
                if (UMShareAPI.get(SGActivity.this).isInstall(SGActivity.this, Platform) && popupWindow != null) {
                    shareNew(Platform, uMedia);
                    popupWindow.dismiss();
                    share.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SGActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareNew(SHARE_MEDIA Platform, final UMPlatformData.UMedia uMedia) {
        // Each share writes a new, uniquely named PNG; nothing here deletes these files, so the
        // shareView folder grows with every share.
        File file = loadBitmapFromView(content);
        if (file != null) {
            // The PNG is decoded back into a bitmap so the SDK receives image data instead of a
            // path; the thumbnail comes from the app icon.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            UMImage umImg = new UMImage(this, bitmap);
            UMImage thumb = new UMImage(this, R.mipmap.ic_icon);
            umImg.compressFormat = Bitmap.CompressFormat.PNG;
            umImg.setThumb(thumb);
            new ShareAction(this)
                    .setCallback(umShareListener)
                    .setPlatform(Platform)
                    .withMedia(umImg)
                    .share();
            // The analytics social event is sent as soon as the share call starts, whatever the
            // share's later outcome; gender is fixed as male.
            UMPlatformData uplatform = new UMPlatformData(uMedia, MyApplication.userId + "");
            uplatform.setGender(UMPlatformData.GENDER.MALE);
            MobclickAgent.onSocialEvent(SGActivity.this, uplatform);
        }
    }

    /**
     * Renders a laid-out view into an ARGB_8888 bitmap and saves it as a PNG under shareView on
     * external storage. Returns null when the view is null, storage is not mounted or the file
     * cannot be written. The view must already have a positive width and height, because
     * createBitmap rejects zero sizes.
     */
    public static File loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Shifts the canvas by the scroll offset so that the visible part is drawn; a view
        // scrolled down by 100 pixels is drawn starting from y=100.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        File file = null;
        // A random UUID name keeps successive captures from overwriting each other.
        String strPath = UUID.randomUUID().toString() + ".png";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Environment.getExternalStorageDirectory() + "/shareView/";
            FileOutputStream fos = null;
            try {
                file = new File(sdCardDir, strPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                if (fos != null) {
                    // The quality value 100 has no effect for PNG, which is lossless.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return file;
    }


    /**
     * Posts type 1 and the given typeId to the list path, then takes the hero at position
     * MyApplication.HeroID in the response's content list.
     */
    private void getData(int typeId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("typeId", typeId + "");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/lists", this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("SG", MyApplication.HeroID + response.toString());
                            HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);
                            // HeroID is used as a list index, not matched against id: the draw
                            // picks it at random among the heroes of the list.
                            MyApplication.HeroID = new Random().nextInt(json.content.size());
                            heroId = json.content.get(MyApplication.HeroID).id;
                            // Names arrive as escaped Unicode sequences and are decoded before
                            // display.
                            heroName.setText(UnicodeToCHN.decodeUnicode(json.content.get(MyApplication.HeroID).name));
                            BitmapHodler.setRoundImg(json.content.get(MyApplication.HeroID).cqt, HeroImg, SGActivity.this);
                            if (util.getZs(json.content.get(MyApplication.HeroID).id) !=null){
                                zhishi.setText(util.getZs(json.content.get(MyApplication.HeroID).id));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the hero views keep their layout defaults.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this forwarding to complete share flows that return through activity
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts to the fortune endpoint and splits its yi and ji strings at the first comma into two
     * lines each.
     */
    private void getTVData() {

        MyApplication.getOkhttp().post()
                .url(API)
                .headers(ApiUtil.initAPIHeader(this))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("YUNSHISG", response.toString());
                            YUNSHIEntity json = new Gson().fromJson(response.toString(), YUNSHIEntity.class);
                            Luck = json.start.luck;
                            String yi = json.start.yi;
                            String ji = json.start.ji;
                            // With yi "a,b", tv1 shows "a" and tv2 shows "b"; with "a,b,c", tv2
                            // gets "b,c". With no comma, indexOf returns -1, substring throws, and
                            // every view set after that step keeps its default.
                            tv1.setText(yi.substring(0, yi.indexOf(",")));
                            tv2.setText(yi.substring(yi.indexOf(",") + 1));
                            tv3.setText(ji.substring(0, ji.indexOf(",")));
                            tv4.setText(ji.substring(ji.indexOf(",") + 1));
                            // The zhishu value sets the star rating directly.
                            RT.setRating(json.start.zhishu);
                            ZK.setText("今日带妹状况" + "\t:\t" + json.start.dmzk);
                            star.setText("今日幸运星座" + "\t:\t" + json.start.xingzuo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Share results and errors are only logged, and cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
                t.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared bitmap loader when this screen is destroyed.
        MyApplication.getbitmap(this).clearMemoryCache();
    }


}

/*
 * Shows a hero-themed daily fortune screen. After the layout is set and the views are injected,
 * onCreate starts two asynchronous POST requests. One fetches the fortune text: good and bad
 * items, a rating, a condition and a star sign. The other fetches the hero list, which fills the
 * name and portrait for the "id" extra. The "id" and "nick" intent extras are read again wherever
 * needed rather than stored. Sharing renders the content layout into a PNG on external storage and
 * hands that file to the Umeng share flow or to the system chooser.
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
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import java.util.UUID;

import org.json.JSONObject;

public class SGAppleActivity extends AppCompatActivity implements View.OnClickListener {
  @ViewInject(R.id.sg_back)private LinearLayout back;
  @ViewInject(R.id.sg_hero)private ImageView HeroImg;
  @ViewInject(R.id.sg_share)private TextView share;
  /**
   * Root of the captured area: whatever is drawn inside it at share time becomes the shared PNG.
   */
  @ViewInject(R.id.sg_content)private RelativeLayout content;
    @ViewInject(R.id.sg_luckhero)private TextView luckName;
  //本地英雄名称
  @ViewInject(R.id.sg_heroNameTV)private TextView heroName;

  @ViewInject(R.id.sg_bg)private TextView BG;
  @ViewInject(R.id.sg_xiazai)private TextView dowlond;
  /**
   * Replaced on every share click; the option and cancel listeners read this field, so they always
   * act on the newest window.
   */
  private BackgroundDarkPopupWindow popupWindow;
  private AlertDialog dialog;
    private String localPath;
/**
 * Sent as the typeId parameter of the hero list request; zero is the only value passed.
 */
private static final int TYPEID = 0;
  /**
   * 宜/忌数据
   */
  @ViewInject(R.id.sg_text1)private TextView tv1;
  @ViewInject(R.id.sg_text2)private TextView tv2;
    @ViewInject(R.id.sg_text3)private TextView tv3;
    @ViewInject(R.id.sg_text4)private TextView tv4;

  /**
   * 运势数据
   */
    @ViewInject(R.id.sg_rating)private RatingBar RT;
  @ViewInject(R.id.sg_zhuangk)private TextView ZK;
  @ViewInject(R.id.sg_star)private TextView star;

  /**
   * Set only when the id extra is non-zero and HotTextUtil.getZs returns non-null for it.
   */
  @ViewInject(R.id.sg_zhishi)private TextView zhishi;


    private HotTextUtil util = new HotTextUtil();
    @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sgyunshilayout);
    PushAgent.getInstance(this).onAppStart();
    UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
      MyApplication.appMannager.pushActivity(this);
    ViewUtils.inject(this);
    wightclik();
    getTVData();
      getData(TYPEID);
      localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
              + "/gsygn/apk/" + SystemClock.uptimeMillis() + ".apk";
  }

  /**
   * Registers this activity as the one click listener for six views. It also shows the nick extra;
   * setText receives null when that extra is absent.
   */
  private void wightclik() {
    back.setOnClickListener(this);
    HeroImg.setOnClickListener(this);
    share.setOnClickListener(this);
    BG.setOnClickListener(this);
    heroName.setOnClickListener(this);
    dowlond.setOnClickListener(this);
    luckName.setText(getIntent().getStringExtra("nick"));
  }

  /**
   * Dispatches by view identity. Both the portrait and the name forward the id extra as "ID" (0
   * when missing). The share button hides itself before the sheet opens.
   */
  @Override public void onClick(View view) {
    if (view == back){
      this.onBackPressed();
    }else if (view == HeroImg){
      Intent intent = new Intent(this,HeroIDActivity.class);
      intent.putExtra("ID", getIntent().getIntExtra("id",0));
      startActivity(intent);
    }else if (view == share){
      share.setVisibility(View.GONE);
      initsharedialog();
    }else if (view == BG){
      Intent intent1 = new Intent(this, HeroPickActivity.class);
      // Request code 1. The result arrives in onActivityResult, which only forwards it to
      // UMShareAPI.
      startActivityForResult(intent1,1);
    }else if (view == heroName){
      Intent intent = new Intent(this,HeroIDActivity.class);
      intent.putExtra("ID", getIntent().getIntExtra("id",0));
      startActivity(intent);
    }else if (view == dowlond){
    }
  }

  /**
   * Builds a fresh share sheet from sharelayout on each call. mylayout is inflated but never
   * attached; it only serves as the anchor view passed to showAtLocation.
   */
  private void initsharedialog() {
    LayoutInflater inflat = LayoutInflater.from(this);
    View view = inflat.inflate(R.layout.sharelayout, null);
    View myView = inflat.inflate(R.layout.mylayout,null);
    popupWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView QQ = (TextView) view.findViewById(R.id.share_QQ);
    TextView QQZone = (TextView) view.findViewById(R.id.share_QQZone);
    TextView weixin = (TextView) view.findViewById(R.id.share_Weixin);
    TextView penyouquan = (TextView) view.findViewById(R.id.share_penyouquan1);
    TextView weibo = (TextView) view.findViewById(R.id.share_weibo);
    TextView cancle = (TextView) view.findViewById(R.id.share_cancle);
    TextView more = (TextView) view.findViewById(R.id.share_more);
    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.share_layout1);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.share_layout);
    // Of the two option rows in sharelayout, only share_layout is shown here.
    layout1.setVisibility(View.GONE);
    layout.setVisibility(View.VISIBLE);
    //微博不写
    Mylisentner(QQ, SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);
    Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);
    Mylisentner(weixin,SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);
    Mylisentner(penyouquan,SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);
    // 系统分享
    shareMore(more);
    // 取消事件
    cancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        share.setVisibility(View.VISIBLE);
        popupWindow.dismiss();
      }
    });
    popupWindow.setAnimationStyle(R.style.pop_anim);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setDarkStyle(-1);
    popupWindow.setDarkColor(Color.parseColor("#a0000000"));
    popupWindow.resetDarkPosition();
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        share.setVisibility(View.VISIBLE);
      }
    });
    // Shown anchored to the bottom of the window with no offset.
    popupWindow.showAtLocation(myView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * System share path. It dismisses the sheet, snapshots content, and sends the file with
   * ACTION_SEND through a chooser. When no file is produced, nothing is sent and the sheet stays
   * dismissed.
   */
  private void shareMore(View v) {
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
        //执行系统的分享功能
        File file = loadBitmapFromView(content);
        if (file != null) {
          Uri fileuri = Uri.fromFile(file);
          // Intent.ACTION_SEND
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/*");
          intent.putExtra(Intent.EXTRA_STREAM, fileuri);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(Intent.createChooser(intent,"分享到"));
        }
      }
    });
  }

  /**
   * Share SDK callbacks. Result and error are only logged; cancel shows the share button again.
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
      share.setVisibility(View.VISIBLE);
    }
  };

  /**
   * Binds one sheet option to the platform passed in qq. If that app is installed and a sheet
   * exists, it starts the share, closes the sheet and shows the share button. Otherwise it only
   * toasts and the sheet stays open.
   */
  private void Mylisentner(View v, final SHARE_MEDIA qq, final UMPlatformData.UMedia tencentQq) {
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (UMShareAPI.get(SGAppleActivity.this).isInstall(SGAppleActivity.this, qq) && popupWindow!=null) {
          shareNew(qq, tencentQq);
          popupWindow.dismiss();
          share.setVisibility(View.VISIBLE);
        } else {
          Toast.makeText(SGAppleActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Snapshots content, decodes the PNG back into a bitmap and shares it with the app icon as
   * thumbnail, using PNG compression. It then reports a social event carrying MyApplication.userId
   * and a fixed male gender. If no file is produced, neither the share nor the event happens.
   */
  private void shareNew(SHARE_MEDIA qq, UMPlatformData.UMedia tencentQq) {
    //分享到
    File file = loadBitmapFromView(content);//读取到图片
    if (file != null){
      Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
      UMImage umImg = new UMImage(this, bitmap);
      UMImage thumb = new UMImage(this, R.mipmap.ic_icon);
      umImg.compressFormat = Bitmap.CompressFormat.PNG;
      umImg.setThumb(thumb);
      new ShareAction(this).setCallback(umShareListener)
              .setPlatform(qq).withMedia(umImg)
              .share();
      UMPlatformData uplatform = new UMPlatformData(tencentQq, MyApplication.userId + "");
      uplatform.setGender(UMPlatformData.GENDER.MALE);
      MobclickAgent.onSocialEvent(this, uplatform);
    }
  }
  // 生成一个View截图
  public static File loadBitmapFromView(View v) {
    File file = null;
    if (v == null) {
      return null;
    }
    Bitmap screenshot;
    screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas c = new Canvas(screenshot);
    // Offsetting by the negative scroll position reproduces what a parent does before calling
    // draw, so the image matches the visible content.
    c.translate(-v.getScrollX(), -v.getScrollY());
    v.draw(c);
    String strPath = UUID.randomUUID().toString() + ".png";

    FileOutputStream fos = null;

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      String sdCardDir = Environment.getExternalStorageDirectory() + "/shareView/";
      try {
        file = new File(sdCardDir, strPath);
        // Creates the shareView directory on first use.
        if (!file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        fos = new FileOutputStream(file);
        if (fos != null) {
          // Quality 100 has no effect for PNG, which is lossless.
          screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
          fos.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
        file = null;
      }finally{
        // The stream is closed whether or not compress and flush succeeded.
        if(fos!=null){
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
     * Appends the id extra (0 when absent) and the URL-encoded nick extra to the fortune endpoint
     * as query parameters. They are joined by string concatenation, so a missing nick yields the
     * text null.
     */
    private String setApi(){
        int id = getIntent().getIntExtra("id",0);
        String name = getIntent().getStringExtra("nick");
        String api = "http://m.appsite.example/plugin/wzry-chouqian/make_random?sign=make_hreo_chouqian&" +
                "hid=" + id + "&nick=" + Uri.encode(name);
        return api;
    }

    private final String API = "http://m.appsite.example/plugin/wzry-chouqian/make_random?sign=make_hreo_chouqian&";
    /**
     * POSTs to the URL from setApi with the shared API headers, tagged with this activity. On
     * success the YUNSHIEntity parse fills the good/bad, rating, condition and sign views.
     * Failures are ignored.
     */
    private void getTVData() {
        MyApplication.getOkhttp().post()
                .url(setApi()).headers(ApiUtil.initAPIHeader(this)).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("YUNSHISG", response.toString());
                            YUNSHIEntity json = new Gson().fromJson(response.toString(), YUNSHIEntity.class);
                            //宜/忌
                            String yi = json.result.yi;
                            String ji = json.result.ji;
                            // Example: yi "a,b" puts a in tv1 and b in tv2, and anything after a
                            // second comma also stays in tv2. With no comma, substring(0, -1)
                            // throws; the catch logs it, and this view and all later ones keep
                            // their layout text.
                            tv1.setText(yi.substring(0, yi.indexOf(",")));
                            tv2.setText(yi.substring(yi.indexOf(",") + 1));
                            tv3.setText(ji.substring(0, ji.indexOf(",")));
                            tv4.setText(ji.substring(ji.indexOf(",")+1));
                            RT.setRating(json.result.zhishu);
                            ZK.setText("今日带妹状况\t:\t" + json.result.dmzk);
                            star.setText("今日幸运星座\t:\t" + json.result.xingzuo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Forwards every result, including request 1 from HeroPickActivity, to UMShareAPI so the share
     * SDK receives results from the apps it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取英雄数据
     * @param typeID
     */
    private void getData(int typeID) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type","1");
        map.put("typeId",typeID+"");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/lists", this)).
                headers(ApiUtil.initAPIHeader(this)).
                params(map).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("SG",response.toString());
                            HeroTableEntity json = new Gson().fromJson(response.toString(), HeroTableEntity.class);

                            // An id of 0 means none was passed; the name, portrait and index text
                            // then keep their layout values.
                            if (getIntent().getIntExtra("id",0) != 0){
                                for (int i=0; i<json.content.size(); i++){
                                    if (getIntent().getIntExtra("id",0) == json.content.get(i).id){
                                        //设置英雄名称
                                        heroName.setText(UnicodeToCHN.decodeUnicode(json.content.get(i).name));
                                        //设置英雄头像
                                        BitmapHodler.setRoundImg(json.content.get(i).cqt,HeroImg,SGAppleActivity.this);
                                    }
                                }
              //设置命格指数
                        if (util.getZs(getIntent().getIntExtra("id", 0))!=null)
                        zhishi.setText(util.getZs(getIntent().getIntExtra("id", 0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is counted as one
        // page view.
        MobclickAgent.onPageStart( "SGAppleActivity" ); //统计页面
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * Sends an analytics event under MyApplication.event_ID with type and count=1. Because it runs
     * from onResume, every return to this screen is counted again.
     */
    private void CountEvent() {
        HashMap<String,String> map = new HashMap<>();
        map.put("type","SGAppleActivity");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd( "SGAppleActivity" ); //统计页面
    MobclickAgent.onPause(this);
    }

  @Override protected void onDestroy() {
    super.onDestroy();
      // Clears the memory cache of the object returned by MyApplication.getbitmap when the screen
      // is destroyed.
      MyApplication.getbitmap(this).clearMemoryCache();
    }
}

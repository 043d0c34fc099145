/*
 * Shows one game's detail page. onCreate injects the views and requests the game's details from
 * the server, then the response handler fills in the title, rating, specs, description, "guess you
 * like" tiles and an optional ad image. The download URL from that response is state shared by two
 * download paths. The version button opens a dialog with its own progress bar, while tapping the
 * inline progress bar downloads on the page itself. Both write to the single localPath chosen in
 * onCreate and open the package installer on success, and the lifecycle methods report page views
 * to analytics services.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.Game;
import com.nordeno.glwzry.entity.GameInfo;
import com.nordeno.glwzry.entity.OpenLikeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.DownloadManager;
import com.nordeno.glwzry.util.ShareUtils;
import com.nordeno.glwzry.util.StatusBarUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/*
下载游戏界面
 */

public class GameDowlondActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Target APK path, fixed once in onCreate from uptimeMillis, so every download started from
     * this screen, through the dialog or inline, goes to the same file.
     */
    private String localPath;
    private DownloadManager manager;
    /**
     * Assigned only at the end of showDowlodDialog; the dialog download's success callback reads
     * it to dismiss the dialog, so it relies on this assignment having happened by then.
     */
    private AlertDialog dialog;
    @ViewInject(R.id.game_title)
    private TextView gametitle;
    @ViewInject(R.id.game_dowlond_img)
    private ImageView gameimg;
    @ViewInject(R.id.game_ratingBar)
    private RatingBar gamerat;
    @ViewInject(R.id.game_typename)
    private TextView gametype;
    @ViewInject(R.id.game_system)
    private TextView gamesystem;
    @ViewInject(R.id.game_category)
    private TextView gamecate;
    @ViewInject(R.id.game_size)
    private TextView gamesize;
    @ViewInject(R.id.game_luanguage)
    private TextView gameluag;
    @ViewInject(R.id.game_company)
    private TextView gamecompany;
    @ViewInject(R.id.game_introduce)
    private TextView gamedescri;
    @ViewInject(R.id.game_dowlondbt)
    private TextView dowlondbt;
    @ViewInject(R.id.gameload_pbar)
    private ProgressBar dowlondBar;
    @ViewInject(R.id.dowlond_percent)
    private TextView percentTv;
    @ViewInject(R.id.dowlond_share)
    private LinearLayout share;
    @ViewInject(R.id.gamelibaogenduo)
    private RelativeLayout genduolayout;
    @ViewInject(R.id.dowlond_genduo)
    private TextView genduo;
    @ViewInject(R.id.gamenlibao)
    private RelativeLayout libaolayout;
    @ViewInject(R.id.likegame_layout)
    private ViewGroup vg;
    @ViewInject(R.id.dowlond_back)
    private LinearLayout back;
    /**
     * Taken from the last game entry of the detail response; it stays null until that response
     * arrives or when the list is empty, and both download clicks do nothing while it is null.
     */
    private String dowlondUrl;
    @ViewInject(R.id.game_ad)
    private ImageView game_Ad;
    @ViewInject(R.id.gamedowlond_scoll)
    private ScrollView scoll;
    /**
     * Sized to the like list in gamalike; slots beyond the number of tile children are never
     * filled and stay null.
     */
    private ImageView[] Likeimg;
    private TextView[] likegametv;
    @ViewInject(R.id.gamedowlond_titlebg)
    private RelativeLayout TopBG;
    @ViewInject(R.id.gamedowbg)
    private ImageView TopImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamedowlondlayout);
        // Must run before any annotated field is used, since those fields stay null until
        // ViewUtils.inject fills them from the layout.
        ViewUtils.inject(this);
        BitmapHodler.getOptions(GameDowlondActivity.this);
        // Only enqueues the request; the views and dowlondUrl are filled later, in its callback.
        getGameInfo();
        // Android 7+ installs through the FileProvider, so the APK stays in the app's own files;
        // older installers read only file:// URIs, so there it goes to shared storage
        localPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/gsygn/apk/" + SystemClock.uptimeMillis() + ".apk";
        dowlondbt.setOnClickListener(this);
        genduo.setOnClickListener(this);
        share.setOnClickListener(this);
        dowlondBar.setOnClickListener(this);
        // IMGClick later replaces this listener when the response carries an ad image, so the
        // game_Ad branch of onClick only runs before that happens.
        game_Ad.setOnClickListener(this);
        PushAgent.getInstance(this).onAppStart();
        back.setOnClickListener(this);
        // Both gift rows are hidden here, and nothing in this class makes them visible again.
        genduolayout.setVisibility(View.GONE);
        libaolayout.setVisibility(View.GONE);
        manager = new DownloadManager(GameDowlondActivity.this);
        StatusBarUtil.setTranslucentForImageView(this, null);
        TCAgent.onPageStart(this, "GameDowlondActivity");

    }

    /**
     * 得到游戏的各种信息
     */
    private void getGameInfo() {
        PostBuilder post = MyApplication.getOkhttp().post();
        String gameapi = ApiUtil.getapi("/game/detail", this);
        post.url(gameapi).headers(ApiUtil.initAPIHeader(this)).tag(this)
                .enqueue(new JsonResponseHandler() {
                    // Failures are ignored: the page keeps its layout defaults and dowlondUrl
                    // stays null, so the download controls do nothing.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Any exception while parsing or binding, for example a null content or
                        // gameData, is caught and reported with a short toast.
                        try {
                            LogUtils.d(response.toString());
                            Log.e("game", response.toString());
                            GameInfo json = new Gson().fromJson(response.toString(), GameInfo.class);
                            if (json.getContent().getLikeData() != null) {
                                gamalike(json.getContent().getLikeData());
                            }

                            List<Game> list = json.getContent().gameData;
                            // Every entry writes to the same views, so with several games the page
                            // shows the last one and downloads its URL; an empty list leaves the
                            // views and dowlondUrl unchanged.
                            for (int i = 0; i < list.size(); i++) {
                                ImageLoader.getInstance().displayImage(list.get(i).getImgUrl(), gameimg, BitmapHodler.getOptions(GameDowlondActivity.this), new SimpleImageLoadingListener());
                                gametitle.setText(UnicodeToCHN.decodeUnicode(list.get(i).getName()));
                                gamerat.setRating(list.get(i).getRating());
                                // The type line reuses the type name and size also shown
                                // separately below, joined with " | ".
                                gametype.setText(UnicodeToCHN.decodeUnicode(list.get(i).getTypeName()) + " | " + list.get(i).getSize());
                                gamesystem.setText("适用固件：" + UnicodeToCHN.decodeUnicode(list.get(i).getSystem()));
                                gamecate.setText("分类：" + UnicodeToCHN.decodeUnicode(list.get(i).getTypeName()));
                                gamesize.setText("大小：" + list.get(i).getSize());
                                gameluag.setText("语言：" + UnicodeToCHN.decodeUnicode(list.get(i).getLang()));
                                gamecompany.setText("开发商：" + UnicodeToCHN.decodeUnicode(list.get(i).getCompany()));
                                gamedescri.setText(UnicodeToCHN.decodeUnicode(list.get(i).getDescription()));
                                dowlondbt.setText(UnicodeToCHN.decodeUnicode(list.get(i).getVersion()));
                                dowlondUrl = list.get(i).getDownUrl();
                            }
                            // The ad is shown only when both the ad object and its image URL
                            // exist; otherwise its view is hidden.
                            if (json.getContent().ADgame != null && json.getContent().ADgame.imgUrl != null) {
                                game_Ad.setVisibility(View.VISIBLE);
                                BitmapHodler.setBitmapUseGlide(GameDowlondActivity.this, json.getContent().ADgame.imgUrl, game_Ad);
                                IMGClick(game_Ad, json.getContent().ADgame.url);
                            } else {
                                game_Ad.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(GameDowlondActivity.this, "游戏信息加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds a listener that opens HtmlGameActivity with url as the "Url" extra; url is final so
     * the anonymous listener can capture it.
     */
    private void IMGClick(ImageView img, final String url) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameDowlondActivity.this, HtmlGameActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * 猜你喜欢的游戏信息
     */
    private void gamalike(List<OpenLikeData> likeData) {
        Likeimg = new ImageView[likeData.size()];
        likegametv = new TextView[likeData.size()];
        // Fills only as many tiles as both vg's children and likeData allow; for example, 4 tiles
        // and 6 entries fill 4 tiles, while 6 tiles and 3 entries leave the last 3 untouched.
        for (int i = 0; i < vg.getChildCount() && i < likeData.size(); i++) {
            // Each child of vg is cast to a ViewGroup; inside it, an ImageView child gets the
            // round icon and a click listener, and a TextView child gets the decoded name.
            ViewGroup viewGroup = (ViewGroup) vg.getChildAt(i);
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                if (viewGroup.getChildAt(j) instanceof ImageView) {
                    Likeimg[i] = (ImageView) viewGroup.getChildAt(j);
                    BitmapHodler.setRoundImg(likeData.get(i).imgUrl, Likeimg[i], GameDowlondActivity.this);
                    // Copied into a final local so each listener keeps its own entry's URL instead
                    // of reading the loop index later.
                    final String uri = likeData.get(i).gameUrl;
                    Likeimg[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GameDowlondActivity.this, NetGameActivity.class);
                            intent.putExtra("gameuri", uri);
                            startActivity(intent);
                        }
                    });
                } else if (viewGroup.getChildAt(j) instanceof TextView) {
                    likegametv[i] = (TextView) viewGroup.getChildAt(j);
                    likegametv[i].setText(UnicodeToCHN.decodeUnicode(likeData.get(i).name));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so each branch matches exactly one injected view.
        if (v == dowlondbt) {
/**
 * 上面的按钮下载
 */
            if (dowlondUrl != null) {
                showDowlodDialog(dowlondUrl);
            }
        } else if (v == back) {
/**
 * 返回
 */
            onBackPressed();
        } else if (v == dowlondBar) {
            // Tapping the inline bar downloads without a dialog, showing progress in the page's
            // own bar and in percentTv.
            if (dowlondUrl != null) {
                dowlond(dowlondUrl);
            }
        } else if (v == genduo) {
/**
 * 更多游戏礼包
 */
            startActivity(new Intent(this, GiftPickActivity.class));
        } else if (v == share) {
            // Opens a share board limited to four platforms; picking one runs shareOut for that
            // platform with its matching analytics medium.
            new ShareAction(GameDowlondActivity.this).
                    setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN).
                    setCallback(ShareUtils.umShareListener).
                    setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            if (share_media == SHARE_MEDIA.QQ) {
                                shareOut(SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);
                            } else if (share_media == SHARE_MEDIA.SINA) {
                                shareOut(SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO);
                            } else if (share_media == SHARE_MEDIA.QZONE) {
                                shareOut(SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);
                            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                shareOut(SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);
                            }

                        }
                    }).open();
        } else if (v == game_Ad) {
            // Opens HtmlGameActivity without a URL extra, unlike the listener that IMGClick
            // installs.
            Intent intent = new Intent(this, HtmlGameActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 分享到指定平台，并记录社交统计事件
     */
    private void shareOut(SHARE_MEDIA share_media, UMPlatformData.UMedia media) {
        // Shares a fixed target URL with the app icon as its image, then records a social
        // analytics event for the chosen platform.
        new ShareAction(GameDowlondActivity.this).setPlatform(share_media).setCallback(ShareUtils.umShareListener)
                .withTargetUrl("http://www.share.example/fahao/game/2346").withExtra(new UMImage(GameDowlondActivity.this, R.mipmap.ic_icon))
                .share();

        // The user id is turned into a string by concatenation, so the event carries it as text.
        UMPlatformData userInfoData = new UMPlatformData(media, MyApplication.userId + "");
        userInfoData.setGender(UMPlatformData.GENDER.MALE);
        MobclickAgent.onSocialEvent(GameDowlondActivity.this, userInfoData);
    }


    /**
     * Starts the download before the dialog is built; the callbacks update views inflated just
     * below, so those views exist before any progress arrives.
     */
    private void showDowlodDialog(String dowlondUrl) {//点击按钮的下载弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(GameDowlondActivity.this);
        View v = li.inflate(R.layout.dialog_dowlondlayout, null);
        builder.setView(v);
        final ProgressBar pb = (ProgressBar) v.findViewById(R.id.dowlond_pb);
        final TextView stop = (TextView) v.findViewById(R.id.dowlond_stop);
        final TextView start = (TextView) v.findViewById(R.id.dowlond_kaishi);
        try {
            manager.addNewDownload(dowlondUrl, localPath, localPath, true, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Log.e("dowlond", responseInfo.result.toString());
                    File fileresult = responseInfo.result;
                    Uri fileuri = FileProvider.getUriForFile(GameDowlondActivity.this, "com.nordeno.glwzry.fileprovider", fileresult);// 通过FileProvider创建一个content类型的Uri
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = fileuri;
                        // Without this flag the installer could not read the content URI, because
                        // the file lies in this app's private files directory.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    // Closing the dialog after starting the installer; this uses the field
                    // assigned at the end of showDowlodDialog.
                    dialog.dismiss();


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("dowlond", s);
                    // On failure the error text replaces the percentage label and the dialog stays
                    // open to show it.
                    start.setText(s);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // The long byte counts are cast to int, so the bar's maximum and progress
                    // follow the byte totals directly.
                    pb.setMax((int) total);
                    pb.setProgress((int) current);
                    BigDecimal dia = new BigDecimal(Double.toString(current));
                    BigDecimal dia1 = new BigDecimal(Double.toString(total));

                    // Guarded by total > 0 because BigDecimal division by zero throws; for
                    // example, current 5,242,880 and total 20,971,520 give 0.2500, shown as 25%.
                    float pb = total > 0 ? dia.divide(dia1, 4, BigDecimal.ROUND_HALF_UP).floatValue() : 0f;
                    start.setText((int) (pb * 100) + "%");
                    Log.e("ssss", pb + "");
                    // Integer division truncates to whole megabytes: 1,572,864 bytes shows as 1M.
                    stop.setText(current / 1024 / 1024 + "M" + "/" + total / 1024 / 1024 + "M");
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
        dialog = builder.create();
        // Zero spacing on all four sides makes the inflated layout fill the dialog.
        dialog.setView(v, 0, 0, 0, 0);//去除dialog边框
        dialog.show();
    }

    /**
     * Same download as the dialog path, but progress goes to the page's bar and percentTv, and
     * success only updates the text and opens the installer.
     */
    private void dowlond(String url) {//下载文件的方法
        try {
            manager.addNewDownload(url, localPath, localPath, true, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Log.e("dowlond", responseInfo.result.toString());
                    // Marks completion before the installer is launched, so the label reads done
                    // even if the user backs out of the installer.
                    percentTv.setText("下载完成");
                    File fileresult = responseInfo.result;
                    Uri fileuri = FileProvider.getUriForFile(GameDowlondActivity.this, "com.nordeno.glwzry.fileprovider", fileresult);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = fileuri;
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("dowlond", s);

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    dowlondBar.setMax((int) total);
                    dowlondBar.setProgress((int) current);
                    // Whole megabytes by integer division; for example, 3,670,016 of 10,485,760
                    // bytes shows 3M/10M.
                    long current1 = current / 1024 / 1024;
                    long total1 = total / 1024 / 1024;
                    BigDecimal dia = new BigDecimal(Double.toString(current));
                    BigDecimal dia1 = new BigDecimal(Double.toString(total));
                    // The fraction is computed as in the dialog path, but here it is only logged;
                    // percentTv shows megabytes instead.
                    float pb = total > 0 ? dia.divide(dia1, 4, BigDecimal.ROUND_HALF_UP).floatValue() : 0f;
                    percentTv.setText(current1 + "M" + "/" + total1 + "M");//下载的大小

                    Log.e("ssss", pb + "");


                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so the page's time is measured between
        // resume and pause.
        MobclickAgent.onPageStart("GameDowlondActivity"); //统计页面
        MobclickAgent.onResume(this);
        // Registers this activity with the application's activity manager on every resume.
        MyApplication.appMannager.pushActivity(GameDowlondActivity.this);
        CountEvent();
    }

    /**
     * Sends one custom analytics event with this page's type and a count of 1 each time it is
     * called; onResume calls it on every resume.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "GameDowlondActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GameDowlondActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the TalkingData page view that onCreate opened.
        TCAgent.onPageEnd(this, "GameDowlondActivity");
        // Clears the memory cache of the object that MyApplication.getbitmap returns once this
        // page is destroyed.
        MyApplication.getbitmap(GameDowlondActivity.this).clearMemoryCache();
    }
}

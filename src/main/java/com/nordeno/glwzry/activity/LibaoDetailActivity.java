/*
 * Shows the detail page of one gift pack, identified by the "libaoId" intent extra. onCreate
 * injects the annotated views and opens a spinner dialog, and when online it posts the id to the
 * detail endpoint. Gson parses the JSON reply into a header section, a game card and a
 * related-packs list, and the first game's download URL and name are kept in fields. The download
 * button passes that URL and a precomputed local path to DownloadManager, shows a progress dialog
 * and ends with an install notification. The menu, share and collect actions reuse the same pack
 * id and the texts already on screen, and the lifecycle hooks report page and event statistics to
 * Umeng.
 */
package com.nordeno.glwzry.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.GameLibaoData;
import com.nordeno.glwzry.entity.LibaoData;
import com.nordeno.glwzry.entity.LibaoDetailEntity;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.presenter.LibaodetailAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.DownloadManager;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.NoTifiCation;
import com.nordeno.glwzry.util.ShareUtils;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.AutoSplitTextView;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.nordeno.glwzry.view.ListViewCanScoll;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/***
 * 礼包详情界面
 *
 */
public class LibaoDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Anchor row that initpop() drops its menu popup below.
     */
    @ViewInject(R.id.libao_toplayout)
    private RelativeLayout toplayout;

    @ViewInject(R.id.libaodetail_topimg)
    private ImageView topimg;//顶部图片
    @ViewInject(R.id.libaodetail_times)
    private TextView toptimes;//顶部关注次数
    @ViewInject(R.id.libaodetail_toptitle)
    private TextView toptitle;//顶部标题
    @ViewInject(R.id.libaodetail_starttime)
    private TextView topstarttime;//开始时间
    @ViewInject(R.id.libaodetail_endtime)
    private TextView topendtime;//结束时间

    @ViewInject(R.id.libaodetail_article)
    private AutoSplitTextView libaocontent;//礼包内容
    @ViewInject(R.id.libaodetail_usecontent)
    private TextView libaouse;//使用说明
    @ViewInject(R.id.libaodetail_useTv)
    private TextView use;//使用说明TextView;

    @ViewInject(R.id.libaodetail_bottomimg)
    private ImageView bottomimg;//底部图片
    @ViewInject(R.id.libaodetail_bottomtitle)
    private TextView gameName;//游戏名
    @ViewInject(R.id.libaodetail_style)
    private TextView gameType;//游戏类型
    @ViewInject(R.id.libaodetail_desk)
    private TextView gamedesk;//手机平台
    @ViewInject(R.id.libaodetail_dowlondtimes)
    private TextView gamedowntimes;//在玩人数
    @ViewInject(R.id.libaodetail_gifttitle)
    private TextView bottomtitle;//礼包名称
    /**
     * Bottom share rows: weixin shares to the WeChat moments target and weibo to Sina, each only
     * when that app is installed.
     */
    @ViewInject(R.id.libao_bottomfriend)
    private RelativeLayout weixin;
    @ViewInject(R.id.libao_bottomweibo)
    private RelativeLayout weibo;
    @ViewInject(R.id.libaodetail_listview)
    private ListViewCanScoll listview;//相关礼包
    @ViewInject(R.id.libaodetail_downlondbt)
    private Button dowlondBt;//下载按钮

    @ViewInject(R.id.libaodetail_share)
    private LinearLayout sharelayout;//分享按钮外层布局

    /**
     * Holds only the share sheet built by initsharedialog(). initpop() uses a local variable with
     * the same name, so its menu is never stored here. The share-item listeners dismiss whichever
     * sheet this field holds when they are clicked.
     */
    private BackgroundDarkPopupWindow popupWindow;//分享PopopWindow对象
    @ViewInject(R.id.libaodetail_back)
    private LinearLayout back;//返回上一界面按钮
    /**
     * Hidden in init(), so collecting is reached only through the menu popup's collect item.
     */
    @ViewInject(R.id.libao_bootomcollection)
    private RelativeLayout collection;//收藏


    private AlertDialog dialog;//下载进度dialog
    /**
     * Loading spinner created by show(). Each call replaces it, and it is dismissed when the
     * details arrive or when LoadData() finds no network.
     */
    private AlertDialog showdialog;
    /**
     * Null until the detail request succeeds, which keeps the download button inert until then.
     */
    private String dowurl;//游戏download地址
    private String gamedowlondName;//游戏下载名字
    /**
     * Set only when LoadData() finds a network. While it is null, the download button does
     * nothing.
     */
    private String localPath;//本地保存路径

    /**
     * Order matters here. Views must be injected before init() attaches their listeners, and
     * init() must create showdialog before LoadData(), whose offline branch dismisses it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libaodetaillayout);
        ViewUtils.inject(this);
        init();
        LoadData();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);//状态栏颜色修改
    }

    /**
     * Requests the details only when a network is up. Offline, it closes the spinner, shows a
     * toast and leaves localPath null.
     */
    private void LoadData() {
        if (NetUtil.isNetworkConnected(this)) {
            getdata();
            // Android 7+ installs through the FileProvider, so the APK stays in the app's own files;
            // older installers read only file:// URIs, so there it goes to shared storage
            localPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/gsygn/apk/" + SystemClock.uptimeMillis() + ".apk";
        } else {
            showdialog.dismiss();
            Toast.makeText(LibaoDetailActivity.this, "断网了，亲", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers this activity as the one click handler for each listed control, then opens the
     * loading spinner.
     */
    private void init() {
        back.setOnClickListener(this);
        dowlondBt.setOnClickListener(this);
        sharelayout.setOnClickListener(this);
        collection.setVisibility(View.GONE);
        collection.setOnClickListener(this);
        weibo.setOnClickListener(this);
        weixin.setOnClickListener(this);
        show();
    }

    /**
     * Builds a cancelable spinner dialog from a layout whose ImageView background must be an
     * AnimationDrawable, or the cast fails. Each call creates a new dialog and stores it in
     * showdialog.
     */
    private void show() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.progress_custom,null);
        AlertDialog.Builder showbuider=  new AlertDialog.Builder(this,R.style.Custom_Progress);
        showbuider.setView(view2);
        ImageView spinnerImageView = (ImageView)view2.findViewById(R.id.spinnerImageViewp);
        AnimationDrawable spinner = (AnimationDrawable) spinnerImageView.getBackground();
        spinner.start();
        showdialog= showbuider.create();
        showdialog.setCancelable(true);
        showdialog.setContentView(view2);
        showdialog.show();
    }

    private int getId() {
        // A missing extra yields 0, which is still sent as the pack id.
        int id = getIntent().getIntExtra("libaoId", 0);
        return id;
    }

    private void getdata() {
        HashMap<String, String> params = new HashMap<>();
        /**
         * 根据礼包ID  获取礼包详情
         */
        params.put("libaoId", getId() + "");
        // The request is tagged with this activity, and its success callback fills all three
        // sections of the page.
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/libao/detail",this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // An empty list or a missing field throws inside this block. The catch
                        // only prints the exception, so the later steps, including dismissing the
                        // spinner, are skipped.
                        try {
                            Log.e("data", response.toString());
                            LibaoDetailEntity json = new Gson().fromJson(response.toString(), LibaoDetailEntity.class);
                            //设置顶部
                            List<LibaoData> Toplist = json.content.libaoData;
                            SettopData(Toplist);
                            //设置游戏详情
                            List<GameLibaoData> bodylist = json.content.gameData;
                            SetgameData(bodylist);
                            // Only the first game entry supplies the download URL and the decoded
                            // game name.
                            dowurl = bodylist.get(0).downUrl;
                            gamedowlondName = UnicodeToCHN.decodeUnicode(bodylist.get(0).name);
                            //设置listView
                            LibaodetailAdapter adapter = new LibaodetailAdapter(LibaoDetailActivity.this, json.content.likeData);
                            listview.setAdapter(adapter);
                            // Called after setAdapter so the height helper measures the new rows.
                            NetUtil.setListViewHeightBasedOnChildren(listview);
                            // Dismisses whichever spinner is current, so a refresh from the menu
                            // closes the dialog it opened.
                            showdialog.dismiss();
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
     * Fills the header from the first LibaoData only. The content falls back to a placeholder when
     * its text is null, and a null description hides both the instructions label and its body.
     */
    private void SettopData(List<LibaoData> Toplist) {
        BitmapHodler.SetImag(Toplist.get(0).imgUrl, topimg, this);
        toptitle.setText(UnicodeToCHN.decodeUnicode(Toplist.get(0).name));
        topstarttime.setText("开始时间：" + Toplist.get(0).startTime);
        topendtime.setText("结束时间:  " + Toplist.get(0).endTime);
        String str = "关注：" + Toplist.get(0).hits + "次";
        // Passes the span from 3 to length-1 to settextcolor. For hits 25 the string "关注：25次" has
        // length 6, so indices 3 to 5 bracket exactly the digits, between the prefix and the
        // trailing character.
        toptimes.setText(ApiUtil.settextcolor(str, 3, str.length() - 1, Color.RED));
        //内容
        if (Toplist.get(0).text != null) {
            libaocontent.setText(UnicodeToCHN.decodeUnicode(Toplist.get(0).text));
        } else {
            libaocontent.setText("敬请期待");
        }
        //使用说明
        if (Toplist.get(0).description != null) {
            String content = UnicodeToCHN.decodeUnicode(Toplist.get(0).description);
            libaouse.setText(content);
        }
        //没有使用说明时隐藏
        if (Toplist.get(0).description == null) {
            libaouse.setVisibility(View.GONE);
            use.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the game card from the first GameLibaoData, decoding the name, type and platform
     * before display.
     */
    private void SetgameData(List<GameLibaoData> bodylist) {
        BitmapHodler.SetImag(bodylist.get(0).imgUrl, bottomimg, this);
        gameName.setText(UnicodeToCHN.decodeUnicode(bodylist.get(0).name));
        gameType.setText("类型：" + UnicodeToCHN.decodeUnicode(bodylist.get(0).typeName));
        gamedesk.setText("平台：" + UnicodeToCHN.decodeUnicode(bodylist.get(0).device));
        String str = bodylist.get(0).downNum + "人在玩";
        // Span from 0 to length-3 skips the three-character suffix. For downNum 1200, "1200人在玩"
        // has length 7, so indices 0 to 4 cover the digits.
        gamedowntimes.setText(ApiUtil.settextcolor(str, 0, str.length() - 3, getResources().getColor(R.color.gray_8)));
    }

    /**
     * Dispatches by comparing the clicked view's identity against the injected fields.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            LibaoDetailActivity.this.onBackPressed();
        } else if (v == dowlondBt) {
            // Blocks downloading until both the URL from the response and the online-only local
            // path exist.
            if (dowurl == null || localPath == null) {
                return;
            }
            showDowlodDialog(dowurl);
        } else if (v == sharelayout) {
            // The share layout opens the small menu, not the share sheet directly.
            initpop();
        } else if ( v== collection){
            ArticleCollection();
        }
        else if (v == weibo) {
            if (UMShareAPI.get(this).isInstall(LibaoDetailActivity.this, SHARE_MEDIA.SINA)) {
                shareNew(SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO);
            } else {
                Toast.makeText(this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        } else if (v == weixin) {
            // Unlike the weibo branch, a missing app here ends silently without a toast.
            if (UMShareAPI.get(this).isInstall(LibaoDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                shareNew(SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);
            }
        }
    }

    /**
     * Builds the full-width bottom share sheet with one install-checked listener per platform and
     * a cancel item.
     */
    private void initsharedialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentview = inflater.inflate(R.layout.sharelayout, null);
        // A fresh copy of the page layout, never attached to the screen, is inflated only to serve
        // as the parent argument of showAtLocation.
        View parent = inflater.inflate(R.layout.libaodetaillayout, null);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new BackgroundDarkPopupWindow(contentview, width, height);

        TextView QQ = (TextView) contentview.findViewById(R.id.share_QQ);
        TextView QQZone = (TextView) contentview.findViewById(R.id.share_QQZone);
        TextView weixin = (TextView) contentview.findViewById(R.id.share_Weixin);
        TextView penyouquan = (TextView) contentview.findViewById(R.id.share_penyouquan);
        TextView weibo = (TextView) contentview.findViewById(R.id.share_weibo);
        TextView cancle = (TextView) contentview.findViewById(R.id.share_cancle);

        // Each platform button gets the same check-install-then-share listener.
        Mylisentner(QQ, SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);//QQ分享监听器
        Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);//QQ空间分享监听事件
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);//微信好友分享监听事件
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);//朋友圈分享监听器
        Mylisentner(weibo, SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO);//微博分享监听器
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.pop_anim);
        // An empty BitmapDrawable background, together with focusable, lets the back key close the
        // popup on older platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        //设置背景
        popupWindow.setDarkStyle(-1);
        // "#a0000000" is ARGB: black at alpha 0xa0 (160 of 255) for the dimmed area.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        //设置背景
        popupWindow.resetDarkPosition();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 分享监听器
     *
     * @param v
     * @param Platform
     * @param uMedia
     */
    private void Mylisentner(View v, final SHARE_MEDIA Platform, final UMPlatformData.UMedia uMedia) {
        // When the app is installed, it shares and closes the sheet. Otherwise it only toasts, and
        // the sheet stays open.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UMShareAPI.get(LibaoDetailActivity.this).isInstall(LibaoDetailActivity.this, Platform)) {
                    shareNew(Platform, uMedia);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(LibaoDetailActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shares the title and content currently shown in the header views, so before the data arrives
     * the layout's own texts are sent. It then records a social event tagged with the current user
     * id.
     */
    private void shareNew(SHARE_MEDIA Platform, UMPlatformData.UMedia uMedia) {
        new ShareAction(this).setPlatform(Platform)
                .setCallback(ShareUtils.umShareListener)
                .withTargetUrl("http://m.gamesite.example/youxiku/5490.html")
                .withTitle(toptitle.getText().toString())
                .withText(libaocontent.getText().toString())
                .withExtra(new UMImage(this, R.mipmap.ic_icon))
                .share();

        UMPlatformData platform = new UMPlatformData(uMedia, MyApplication.userId + "");
        platform.setGender(UMPlatformData.GENDER.MALE);
        MobclickAgent.onSocialEvent(this, platform);
    }

    /**
     * Shows a three-item menu (collect, share, refresh) below the top bar, sized from two
     * dimension resources. Each item dismisses the menu after acting.
     */
    private void initpop() {
        View parent=LayoutInflater.from(this).inflate(R.layout.dilog_articledetail,null);
        int width= getResources().getDimensionPixelSize(R.dimen.dimen_34_dip);
        int height=getResources().getDimensionPixelSize(R.dimen.dimen_70_dip);
        // This local variable shadows the field, so these listeners close this menu, not the share
        // sheet.
        final PopupWindow  popupWindow=new PopupWindow(parent,width,height,false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        RelativeLayout shoucang= (RelativeLayout) parent.findViewById(R.id.article_shoucang);
        RelativeLayout fengxiang= (RelativeLayout) parent.findViewById(R.id.article_fenxiang);
        RelativeLayout shuaxin= (RelativeLayout) parent.findViewById(R.id.article_shuaxin);

        //收藏
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleCollection();
                popupWindow.dismiss();
            }
        });

        //分享
        fengxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initsharedialog();
                popupWindow.dismiss();
            }
        });
        //刷新
        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reopens the spinner before requesting again, because the success path of
                // getdata() dismisses showdialog.
                show();
                getdata();
                popupWindow.dismiss();
            }
        });

        WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // The x offset is the screen width minus a third of the popup width. For example, 1080 -
        // 102/3 = 1046 px.
        int hx=windowManager.getDefaultDisplay().getWidth()-popupWindow.getWidth()/3;
        popupWindow.showAsDropDown(toplayout,hx,0);

    }

    /***
     * 收藏方法
     */
    private void ArticleCollection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",getIntent().getIntExtra("libaoId",0) + "");
        // Builds the id parameter first, but sends it only when a non-zero user id shows the user
        // is logged in.
        if (ApiUtil.getUserId(this) == 0) {
            Toast.makeText(this, "未登录哦！亲", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/action/collect",this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            // Both branches toast the server's decoded message, so success and
                            // refusal differ only in its wording.
                            if (json.content.result) {
                                Toast.makeText(LibaoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LibaoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }

    /**
     * 游戏下载dialog
     */
    private void showDowlodDialog(String url) {
        // Starts the download at once, then builds and shows the progress dialog whose views the
        // callbacks update.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dilogview = LayoutInflater.from(this).inflate(R.layout.dialog_dowlondlayout, null);
        builder.setView(dilogview);
        final TextView xiazai = (TextView) dilogview.findViewById(R.id.xiazai);
        xiazai.setText("下载游戏中");
        final ProgressBar pb = (ProgressBar) dilogview.findViewById(R.id.dowlond_pb);
        final TextView stop = (TextView) dilogview.findViewById(R.id.dowlond_stop);
        final TextView start = (TextView) dilogview.findViewById(R.id.dowlond_kaishi);
        DownloadManager manager = new DownloadManager(this);
        try {
            manager.addNewDownload(url, localPath,
                    localPath, true, true,
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            Log.e("dowlond", responseInfo.result.toString());
                            dialog.dismiss();
                            // getUriForFile requires this authority string to match a FileProvider
                            // declared for the app.
                            Uri fileuri = FileProvider.getUriForFile(
                                    LibaoDetailActivity.this,
                                    "com.nordeno.glwzry.fileprovider",
                                    responseInfo.result); //通过FileProvider创建一个content类型的Uri
                            NoTifiCation.Notifi("游戏下载完成", "点击安装", LibaoDetailActivity.this, localPath,fileuri);
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            Log.e("dowlond", msg);
                            // On failure, the percentage text is replaced by the target path.
                            start.setText("已下载至：" + localPath);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // The bar's maximum is reset on every callback, so it tracks the
                            // latest total reported.
                            pb.setMax((int) total);
                            pb.setProgress((int) current);
                            BigDecimal b1 = new BigDecimal(Double.toString(current));
                            BigDecimal b2 = new BigDecimal(Double.toString(total));
                            // The total > 0 guard avoids a BigDecimal division by zero. For
                            // example, current 512 and total 2048 give 0.2500, shown as 25%.
                            float ratio = total > 0 ? b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).floatValue() : 0f;
                            start.setText((int) (ratio * 100) + "%");
                            Log.e("ssss", ratio + "");
                            // Whole megabytes by integer division. For example, 5,500,000 of
                            // 20,000,000 bytes shows "5M/19M".
                            stop.setText(current / 1024 / 1024 + "M/" + total / 1024 / 1024 + "M");
                        }
                    });
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Cancelable, so the back key closes the dialog.
        dialog = builder.create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.toumin);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
        // Sets the view again with zero spacing so the custom layout fills the dialog edge to
        // edge.
        dialog.setView(dilogview, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Starts the page and session timing that onPause ends, registers the activity with the app's
     * manager on every resume, and logs one count event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LibaoDetailActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(LibaoDetailActivity.this);
        CountEvent();
    }

    private void CountEvent() {
        /***
         * 详细统计
         */
        HashMap<String, String> map = new HashMap<>();
        // The label string is sent as it stands, with a count of 1 for each resume.
        map.put("type", "HtmlGameActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(LibaoDetailActivity.this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page and session timing opened in onResume.
        MobclickAgent.onPageEnd("LibaoDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the in-memory image cache of the object that MyApplication.getbitmap returns for
        // this context.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

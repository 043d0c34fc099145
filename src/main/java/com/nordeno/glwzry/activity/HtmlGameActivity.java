/*
 * Shows a web page named by the launching intent in a WebView, with a title bar, a load progress
 * bar, back handling that walks the page history, and a menu to copy the link, open it in an
 * outside browser or share it. onCreate injects the views and then calls initweb, which picks the
 * URL and installs the WebView clients. The share button opens a small menu (initdialog). The
 * menu's share entry opens a bottom sheet (initsharedialog), which is kept in the popupWindow
 * field so each platform listener can close it. Sharing sends the current page's title and URL
 * through the share library and records a social analytics event. Lifecycle callbacks report page
 * timing and a count event to the analytics agent.
 */
package com.nordeno.glwzry.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.util.Copy;
import com.nordeno.glwzry.util.ShareUtils;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class HtmlGameActivity extends SwipeBackActivity implements View.OnClickListener{
    @ViewInject(R.id.h5webview)
    private WebView webview; //webview 加载网址
    /**
     * Start URL taken from the intent. onBackPressed compares the shown page with it, so once the
     * start page is showing again, back leaves the activity even if the WebView still has history.
     */
    private String url; //该网址
    @ViewInject(R.id.tv)
    private TextView tv; //标题
    @ViewInject(R.id.html_root)
    private LinearLayout root;        //根布局
    @ViewInject(R.id.progressBar1)
    private ProgressBar pb;           //加载进度
    @ViewInject(R.id.html_share)
    private LinearLayout shareLayout;  //分享按钮
    @ViewInject(R.id.html_sandian)
    private ImageView SHARE;         //三点
    @ViewInject(R.id.h5_back)
    private LinearLayout back;         //返回按钮
    /**
     * Bottom share sheet built by initsharedialog, replaced each time it is opened. The platform
     * listeners and the cancel row dismiss whichever sheet this field holds at the time.
     */
    private BackgroundDarkPopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmllayout);
        // Fills the @ViewInject fields from the layout set just above. It must run before initweb
        // and the listener setup, because they all use those fields.
        ViewUtils.inject(this);
        initweb();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(HtmlGameActivity.this, R.color.login_bgcolor);
        shareLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        //传的活动标题带type 为1是H5微博
        if(getIntent().getIntExtra("h5",0)==1){
            tv.setText("示例站微博");
        }else if(getIntent().getStringExtra("Url")!=null){
            tv.setText("广告详情");
        }

    }

    private void initweb() {
        WebSettings webSettings=webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开新窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setUseWideViewPort(true);//调整到适合webview大小
        webSettings.setDisplayZoomControls(true);//设置缩放控件
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setDefaultFontSize(15);//默认字体大小
        //优先使用h5url字段，没有时使用Url字段
        if(getIntent().getStringExtra("h5url")!=null){
            url=getIntent().getStringExtra("h5url");
        }else {
            url=getIntent().getStringExtra("Url");
        }
        // With neither extra present, url is null, nothing is loaded and the WebView stays blank.
        if(url!=null){
            webview.loadUrl(url);
        }

        // Every link is loaded back into this same WebView and true is returned, so navigation
        // never leaves the activity and builds the history that onBackPressed walks.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again when a later navigation reports
                // progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
                //用对话框显示js的alert
                Log.d("main", "onJsAlert:" + message);
                runOnUiThread(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(HtmlGameActivity.this)
                                .setTitle("提示")
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        view.reload();
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                    }
                });
                result.confirm();
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HtmlGameActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        // Runs on every resume, so returning to this screen from another one counts again.
        CountEvent();
    }
    //上报统计事件
    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type","HtmlGameActivity");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(this,MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HtmlGameActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View view) {
        if(view==back){
            onBackPressed();
        }else if(view==shareLayout){
            initdialog();
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("webview",webview.getUrl()+"\n"+url);
        if(webview.canGoBack()){
            if(webview.getUrl().equals(url)){
                super.onBackPressed();
            }else {
                webview.goBack();
            }
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the small drop-down menu, sized from the 44dip and 70dip dimensions. The local
     * popupWindow hides the field, so the three handlers here dismiss only this menu, not the
     * share sheet.
     */
    private void initdialog() {
        View view= LayoutInflater.from(this).inflate(R.layout.dilog_html,null);
        Log.e("view",""+view.getWidth()+view.getHeight());
        int w= getResources().getDimensionPixelSize(R.dimen.dimen_44_dip);
        int h= getResources().getDimensionPixelSize(R.dimen.dimen_70_dip);
        final PopupWindow popupWindow = new PopupWindow(view, w, h, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        RelativeLayout share= (RelativeLayout) view.findViewById(R.id.html_fenxiang);
        RelativeLayout  copyUrl= (RelativeLayout) view.findViewById(R.id.html_copy);
        RelativeLayout  openOther= (RelativeLayout) view.findViewById(R.id.html_shuaxin);
        copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the page has a URL. The menu closes either way.
                if(webview.getUrl()!=null){
                    Copy.copy(webview.getUrl(),HtmlGameActivity.this);
                    Log.e("TITLE",webview.getTitle());
                    Snackbar.make(root,"已复制链接",Snackbar.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        });
        openOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用外部浏览器打开当前网址
                if(webview.getUrl()!=null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(webview.getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share sheet is opened before the menu is dismissed. The two are separate
                // windows.
                initsharedialog();
                popupWindow.dismiss();
            }
        });
        // Both arrays get the same on-screen position, and only location[0] is used. That value is
        // the icon's absolute x, passed as the horizontal offset from shareLayout.
        int[] location = new int[2];
        SHARE.getLocationOnScreen(location);
        int[] Ylocation = new int[2];
        SHARE.getLocationOnScreen(Ylocation);
        Log.e("w",location[0]+shareLayout.getLayoutParams().width+"-----"+location[0]);
        popupWindow.showAsDropDown(shareLayout, location[0], 0);
    }
    /**
     * Builds a full-width bottom sheet with a dimmed background. view1 is a separate inflation of
     * the activity layout, passed only as the parent for showAtLocation.
     */
    private void initsharedialog() {
        LayoutInflater  inflater=LayoutInflater.from(this);
        View view=  inflater.inflate(R.layout.sharelayout,null);
        View view1=inflater.inflate(R.layout.htmllayout,null);
        popupWindow=new BackgroundDarkPopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView  QQ= (TextView) view.findViewById(R.id.share_QQ);
        TextView QQZone= (TextView) view.findViewById(R.id.share_QQZone);
        TextView  weixin= (TextView) view.findViewById(R.id.share_Weixin);
        TextView  penyouquan= (TextView) view.findViewById(R.id.share_penyouquan);
        TextView weibo= (TextView) view.findViewById(R.id.share_weibo);
        TextView cancle= (TextView) view.findViewById(R.id.share_cancle);
        //友盟分享监听
        Mylisentner(QQ, SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);
        // Each row pairs a share target with the matching analytics media constant, and these
        // pairs are what shareNew receives.
        Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);
        Mylisentner(weibo, SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setDarkStyle(-1);
        // Dim colour 0xa0 alpha over black is about 63% opaque.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        popupWindow.showAtLocation(view1, Gravity.BOTTOM,0,0);

    }
    /**
     * If the target app is installed, the click shares and closes the sheet. If not, a toast
     * appears and the sheet stays open, so the user can pick another target.
     */
    private void Mylisentner(View v, final SHARE_MEDIA Platform, final UMPlatformData.UMedia uMedia) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UMShareAPI.get(HtmlGameActivity.this).isInstall(HtmlGameActivity.this,Platform)) {
                    shareNew(Platform,uMedia);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(HtmlGameActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Uses the current page's title as both the title and the text. If the title or URL is null,
     * nothing is shared and no social event is recorded.
     */
    private void shareNew(SHARE_MEDIA Platform, UMPlatformData.UMedia uMedia) {
        String title=webview.getTitle(); //标题分享标题
        String targetUrl=webview.getUrl();//分享链接
        if(title!=null&&targetUrl!=null){
            new ShareAction(this).setPlatform(Platform).setCallback(ShareUtils.umShareListener)
                    .withTargetUrl(targetUrl).withTitle(title).withText(title).share();
            // The social event is tagged with the application's userId turned into a string, and
            // with a fixed gender.
            UMPlatformData uplatform=new UMPlatformData(uMedia,MyApplication.userId+"");

            uplatform.setGender(UMPlatformData.GENDER.MALE);
            MobclickAgent.onSocialEvent(this,uplatform);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library, so it can finish its callback after
        // control returns from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

}

/*
 * Shows a web page whose address arrives as the "url" Intent extra, in a WebView with JavaScript,
 * zoom and caching enabled, beneath a back button. onCreate injects the views, sets up and loads
 * the WebView, then hides the title text. onResume and onPause report the screen to Umeng
 * analytics.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class PageDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private static String url = "http:app.example";
    @ViewInject(R.id.webview_discl)
    private WebView view;
    @ViewInject(R.id.duty_back)
    private LinearLayout duty_back1;
    @ViewInject(R.id.duty_tv)
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimerlayout);
        ViewUtils.inject(this);
        initweb();
        // Reports an app start to the Umeng push agent each time this screen is created.
        PushAgent.getInstance(this).onAppStart();
        duty_back1.setOnClickListener(this);
        // Hides the duty_tv text so only the back button and the page remain visible.
        textView.setVisibility(View.GONE);
        UserFirsrt.setWindowStatusBarColor(PageDetailActivity.this,R.color.login_bgcolor);
    }

    private void initweb() {
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load clicked links itself rather than handing
                // them to another app, so navigation stays on this screen.
                return false;
            }
        });
        final WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //允许JS自动打开窗口
        webSettings.setJavaScriptEnabled(true); //支持JS
        webSettings.setSupportZoom(true);//支持缩放
        // Lets the page's viewport meta tag decide the layout width instead of the view's own
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultFontSize(15);
        // With no "url" extra nothing is loaded and the WebView stays blank.
        if (getIntent().getStringExtra("url")!=null)
        view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageDetailActivity");//统计页面
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Sends one Umeng event under MyApplication.event_ID with this screen's name and a count of 1,
     * once per onResume.
     */
    private void CountEvent(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","PageDetailActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this,MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart so Umeng records the time spent on the page.
        MobclickAgent.onPageEnd("PageDetailActivity");//统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v==duty_back1){
            onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the in-memory bitmaps of the cache returned by MyApplication.getbitmap.
        MyApplication.getbitmap(this).clearMemoryCache();
    }
}

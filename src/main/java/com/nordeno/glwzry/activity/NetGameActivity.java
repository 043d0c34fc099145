/*
 * Shows a web page passed in the "gameuri" extra inside an in-app WebView, reusing the disclaimer
 * layout with its title text hidden. onCreate injects the views and calls initweb. initweb
 * configures the WebView and installs a client that keeps http and https navigation inside the
 * view. It then loads the starting address, but only if that address passes the same scheme check.
 */
package com.nordeno.glwzry.activity;

import android.net.Uri;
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

public class NetGameActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.duty_back)
    private LinearLayout back;

    @ViewInject(R.id.webview_discl)
    private WebView view;

    @ViewInject(R.id.duty_tv)
    private TextView duty_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimerlayout);
        ViewUtils.inject(this);
        initweb();
        PushAgent.getInstance(this).onAppStart();
        duty_tv.setVisibility(View.GONE);
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
    }



    private void initweb() {
        back.setOnClickListener(this);
        WebSettings mWebSettings=view.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultFontSize(15);
        view.setWebViewClient(new WebViewClient(){
            // Returning true for every address means the WebView never navigates on its own: http
            // and https links are loaded here by hand, and any other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                if (isWebUrl(url)){
                    view.loadUrl(url);
                }
                return true;
            }
        });
        String gameUri=getIntent().getStringExtra("gameuri");
        // A missing or non-web extra leaves the view blank rather than failing; a value with
        // scheme "https" loads, while one with scheme "file", or null, does not.
        if (isWebUrl(gameUri)){
            view.loadUrl(gameUri);
        }

    }

    /**
     * The comparison ignores case, so "HTTP" and "Https" pass, while a string with no scheme gives
     * a null scheme and fails both checks.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NetGameActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Each resume reports one event tagged with this page name and a count of 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "NetGameActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NetGameActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v==back){
           onBackPressed();
        }

    }
}

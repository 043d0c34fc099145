/*
 * Collects feedback text and an optional contact from two input fields and posts them to the
 * feedback endpoint when the submit view is tapped. onCreate injects the annotated views, then
 * init wires both clickable views to the shared onClick, which trims the inputs and hands them to
 * UpFeedText. The request outcome is reported only through a toast and a log line, and the page
 * stays open either way. The lifecycle callbacks report page start and end, plus one counted event
 * per resume, to the analytics agents.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 反馈界面
 */
public class FeedBackActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Filled by ViewUtils.inject in onCreate; all four annotated fields stay null until that call.
     */
    @ViewInject(R.id.settingback_editecontent)
    private EditText feedtext;//反馈内容
    @ViewInject(R.id.settingback_editecontact)
    private EditText feedcontact;//联系方式
    @ViewInject(R.id.settingback_upback)
    private TextView UpFeed;//提交
    @ViewInject(R.id.feedback_backicon)
    private LinearLayout feedback;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingbacklayout);
        // Must run before init, which calls setOnClickListener on the injected fields and would
        // throw a NullPointerException on null views.
        ViewUtils.inject(this);
        init();
        PushAgent.getInstance(this).onAppStart();
        MyApplication.isLogin=true;
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        TCAgent.onPageStart(this,"FeedBackActivity");
    }

    private void init() {
        UpFeed.setOnClickListener(this);
        feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the two views registered in init are handled,
        // and any other click does nothing.
        if (v == UpFeed) {
            String content = feedtext.getText().toString().trim();
            String contact = feedcontact.getText().toString().trim();
            UpFeedText(content, contact);
        } else if (v == feedback) {
            onBackPressed();
        }
    }

    /**
     * 提交反馈
     */
    private void UpFeedText(String content, String contact) {
        HashMap<String,String> map = new HashMap<>();
        // The inputs arrive already trimmed from onClick. There are three cases: both non-empty
        // sends text and contact; text alone sends just text; empty text shows a toast and returns
        // before any request. For example, content " lag " and contact "" become {text="lag"}.
        if (!TextUtils.isEmpty(contact.trim().toString().trim())&&!TextUtils.isEmpty(content.toString().trim() )) {
             map.put("text",content);
             map.put("contact",contact);
        }else if (!TextUtils.isEmpty(content.toString().trim())&&TextUtils.isEmpty(contact.toString().trim()) ){
            map.put("text",content);
        }else if(TextUtils.isEmpty(content.toString().trim()))
        {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The map is never empty here, because the only path with empty content returned above.
        // tag(this) labels the request with this activity.
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/feedback", FeedBackActivity.this)).headers(ApiUtil.initAPIHeader(FeedBackActivity.this)).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Toast.makeText(FeedBackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
                Log.e("FeedSuccsess", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(FeedBackActivity.this, "反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Log.e("FeedFailure", statusCode + " " + error_msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
        //页面活动进行统计
        CountEvent();
    }

    /**
     * 友盟事件统计
     */
    private void CountEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "FeedBackActivity");
        // Each resume logs one event with count "1" under MyApplication.event_ID, so every return
        // to this screen counts again.
        hashMap.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, hashMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
        MyApplication.appMannager.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this,"FeedBackActivity");
        MyApplication.getbitmap(this).clearMemoryCache();//清楚图片内存缓存
    }
}

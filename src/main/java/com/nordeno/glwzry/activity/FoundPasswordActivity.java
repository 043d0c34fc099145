/*
 * Resets a forgotten password in two server calls. getcode asks the code endpoint to send a
 * verification code for the typed user name, and FoundBack posts the user name, the hashed new
 * password and that code to the password-find endpoint. The three input fields start without touch
 * focus, and each gains it only through its own tap, handled in the same onClick that also
 * dispatches the get-code, confirm and back views. Tapping get-code also starts CountDownUtil,
 * which locks that view for one minute, and the activity closes itself only when the password-find
 * response reports success.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.Sha1;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class FoundPasswordActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.forget_username)
    private EditText ForgetUsername;//用户名
    @ViewInject(R.id.forget_password)
    private EditText ForgetPassword;//密码
    @ViewInject(R.id.forget_VerificationCode)
    private EditText Forgetcode;//验证码
    @ViewInject(R.id.forget_getcode)
    private TextView GetCode;//获取验证码
    @ViewInject(R.id.forget_bt)
    private TextView Makesure;//确定
    @ViewInject(R.id.forget_back)
    private LinearLayout back;//返回
    /**
     * Created once in init, started by the get-code tap in onClick, and cancelled in onDestroy.
     */
    private CountDownUtil util;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foundpaswordlayout);
        ViewUtils.inject(this);
        init();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        TCAgent.onPageStart(this,"FoundPasswordActivity");
    }

    private void init() {
        ForgetUsername.setOnClickListener(this);
        // The first tap on each field only runs onClick and turns on touch focus for that field,
        // so no field takes focus when the screen opens.
        ForgetUsername.setFocusableInTouchMode(false);//设置不能焦点
        ForgetPassword.setFocusableInTouchMode(false);
        Forgetcode.setFocusableInTouchMode(false);
        ForgetPassword.setOnClickListener(this);
        GetCode.setOnClickListener(this);//getcode
        Makesure.setOnClickListener(this);
        Forgetcode.setOnClickListener(this);
        back.setOnClickListener(this);//返回
        // 60000 ms in total with 1000 ms ticks gives about sixty onTick calls before onFinish
        // unlocks GetCode.
        util=new CountDownUtil(60000,1000);
    }

    @Override
    public void onClick(View v) {
      if (v==ForgetUsername)
      {
          ForgetUsername.setFocusableInTouchMode(true);
      }else if (v==ForgetPassword)
      {
          ForgetPassword.setFocusableInTouchMode(true);
      }else if (v==Forgetcode)
      {
          Forgetcode.setFocusableInTouchMode(true);
      }else if (v==GetCode)
      {
                 getcode();
          // The countdown starts as soon as the request is queued, whether or not the code request
          // later succeeds.
          util.start();
      }else if(v==Makesure) {
          FoundBack();
      }else if (v==back)
      {
          onBackPressed();
      }
    }

    private void getcode() {
        HashMap<String,String> map = new HashMap<>();
        // codeType is always sent as the fixed value "2", and the user name is sent untrimmed,
        // exactly as typed.
        map.put("codeType","2");
        map.put("userName",ForgetUsername.getText().toString());
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/code", FoundPasswordActivity.this)).headers(ApiUtil.initAPIHeader(FoundPasswordActivity.this)).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                    // Both branches show the server message after passing it through
                    // UnicodeToCHN.decodeUnicode. A parse error or null content is caught below,
                    // and then no toast appears.
                    if (!json.content.result)
                        Toast.makeText(FoundPasswordActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(FoundPasswordActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(FoundPasswordActivity.this, "请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void FoundBack() {
        HashMap<String,String> map = new HashMap<>();
        map.put("userName",ForgetUsername.getText().toString());
        // The new password leaves the device only as the output of Sha1.getSha1, while the user
        // name and code are sent as typed.
        map.put("passWord", Sha1.getSha1(ForgetPassword.getText().toString()));
        map.put("code",Forgetcode.getText().toString());
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/user/password/find", FoundPasswordActivity.this)).headers(ApiUtil.initAPIHeader(FoundPasswordActivity.this)).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.d(response.toString());
                try {
                    WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                    // Only a true result finishes the activity. On false the message is shown and
                    // the form stays open for another attempt.
                    if (!json.content.result)
                        Toast.makeText(FoundPasswordActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(FoundPasswordActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        FoundPasswordActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(FoundPasswordActivity.this, "请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FoundPasswordActivity");
        MobclickAgent.onResume(this);
        // Passes this activity to MyApplication.appMannager.pushActivity on every resume, not just
        // once in onCreate.
        MyApplication.appMannager.pushActivity(this);
        Log.e("onResume","onResume");
        //页面活动进行统计
        CountEvent();
    }

    /**
     * 友盟事件统计
     */
    private void CountEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "FoundPasswordActivity");
        hashMap.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, hashMap);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FoundPasswordActivity");
        MobclickAgent.onPause(this);
        Log.e("onResume","onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this,"FoundPasswordActivity");
        // Stops a running countdown so that neither onTick nor onFinish touches GetCode after
        // destruction.
        util.cancel();
        MyApplication.getbitmap(this).clearMemoryCache();//清楚图片内存缓存
    }

    /**
     * Drives the cooldown of the get-code view: each tick makes GetCode unclickable and shows the
     * whole seconds left, and onFinish makes it clickable again.
     */
    private class CountDownUtil extends CountDownTimer {

        public CountDownUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            GetCode.setClickable(false);
            // Integer division truncates the remaining time, so 42500 ms left shows "42S后重新获取".
            GetCode.setText(millisUntilFinished / 1000 + "S后重新获取");
        }

        @Override
        public void onFinish() {
            GetCode.setClickable(true);
            GetCode.setText("重新获取");
        }

    }

}

/*
 * Runs the login screen, where a user signs in either with a user name and password or through QQ,
 * Weibo or WeChat by way of the UMeng share SDK. On a password login, Login() posts the
 * credentials to /user/login. A successful reply is copied into several places: the static
 * Backinfo array, the "logininfo" SharedPreferences file, static fields on MyApplication and
 * DebUtils.Insert, and then the screen closes. A third-party login goes ThirdLogin →
 * umAuthListener1 → getPlatformInfo, and QQLogin then stores the returned profile keys in the same
 * preferences file. Touch handling hides the soft keyboard when the user taps outside the focused
 * EditText.
 */
package com.nordeno.glwzry.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.WeclomeContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.util.Sha1;
import com.nordeno.glwzry.util.StatusBarUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.my_regist)
    private TextView TOregiste;
    @ViewInject(R.id.my_username)
    private EditText username;
    @ViewInject(R.id.my_password)
    private EditText password;
    @ViewInject(R.id.my_login)
    private TextView LoginBt;
    @ViewInject(R.id.my_forgotpassword)
    private TextView Forgetpassword;
    @ViewInject(R.id.login_root)
    private LinearLayout root;
    @ViewInject(R.id.my_qqlogin)
    private TextView QQLogin;
    @ViewInject(R.id.my_weibologin)
    private TextView weiboLogin;
    @ViewInject(R.id.my_weixinlogin)
    private TextView weixinLogin;
    @ViewInject(R.id.login_back)
    private LinearLayout back;
    /**
     * Filled only after a successful password login, as six strings in the order result, message,
     * nickName, imgUrl, signature, userId. It stays null until then, and because it is static it
     * outlives this activity instance.
     */
    public static String[] Backinfo;
    private UMShareAPI umShareAPI;
    /**
     * Holds the profile map from the latest getPlatformInfo callback; QQLogin(key) reads its
     * values from here rather than taking them as arguments.
     */
    private Map<String, String> thirdInfo;
    /**
     * Runs in two steps: once OAuth authorization completes, it asks the same platform for the
     * user profile. Cancel and error on either step are ignored without any message to the user.
     */
    private UMAuthListener umAuthListener1 = new UMAuthListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data1) {
            umShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Must be assigned before the loop, because QQLogin looks each key up in
                    // thirdInfo.
                    thirdInfo = data;
                    Set<String> keys = data.keySet();
                    for (String key : keys) {
                        Log.i("msg", key + "::::" + data.get(key));
                        String value = data.get(key);
                        // Every key from whichever platform answered is passed on, but QQLogin
                        // stores only the seven keys it matches.
                        QQLogin(key);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlogin_layout);
        // Injection has to come before init(), because init() calls methods on the @ViewInject
        // fields, which are null until injected.
        ViewUtils.inject(this);
        init();
        StatusBarUtil.setTranslucentForImageView(this, null);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // ThirdLogin and onActivityResult both use umShareAPI, so it must be set before the user
        // can tap a login button.
        umShareAPI = UMShareAPI.get(LoginActivity.this);
    }

    private void init() {
        TOregiste.setOnClickListener(this);
        LoginBt.setOnClickListener(this);
        username.setCursorVisible(true);
        password.setCursorVisible(true);
        username.setOnClickListener(this);
        password.setOnClickListener(this);
        back.setOnClickListener(this);
        Forgetpassword.setOnClickListener(this);
        QQLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == TOregiste) {
            Intent TORIntent = new Intent(this, RegistActivity.class);
            startActivity(TORIntent);
            overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
        } else if (v == LoginBt) {
            // The "i" extra picks the result code: 100 gives 20, 10 gives 10, and anything else
            // sets no result. Login() only enqueues the request, so the result is set at once,
            // before the server answers, and also when the fields are empty and nothing is sent.
            if ((getIntent().getIntExtra("i", 0)) == 100) {
                Login();
                Intent data = new Intent(this, HeroIDActivity.class);
                this.setResult(20, data);
            } else if ((getIntent().getIntExtra("i", 0)) == 10) {
                Login();
                Intent data = new Intent(this, HeroIDActivity.class);
                this.setResult(10, data);
            } else {
                Login();
            }
        } else if (v == username) {
            username.setCursorVisible(true);
            password.setCursorVisible(true);
        } else if (v == back) {
            onBackPressed();
        } else if (v == Forgetpassword) {
            Intent TOfound = new Intent(this, FoundPasswordActivity.class);
            startActivity(TOfound);
            overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
        } else if (v == QQLogin) {
            ThirdLogin(SHARE_MEDIA.QQ);
        } else if (v == weiboLogin) {
            ThirdLogin(SHARE_MEDIA.SINA);
        } else if (v == weixinLogin) {
            ThirdLogin(SHARE_MEDIA.WEIXIN);
        }
    }

    private void Login() {
        HashMap<String, String> params = new HashMap<>();
        // Both fields must be non-empty. TextUtils.isEmpty treats a string of spaces as non-empty,
        // so such input is still sent.
        if (TextUtils.isEmpty(username.getText()) == false && TextUtils.isEmpty(password.getText()) == false) {
            params.put("userName", username.getText().toString());
            // The password is not sent as typed; it is first passed through Sha1.getSha1.
            params.put("passWord", Sha1.getSha1(password.getText().toString()));
            MyApplication.getOkhttp()
                    .post()
                    .url(ApiUtil.getapi("/user/login", this))
                    .headers(ApiUtil.initAPIHeader(this))
                    .params(params)
                    .tag(this)
                    .enqueue(new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            LogUtils.d(response.toString());
                            try {
                                WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                                WeclomeContent content = json.content;
                                // A true result does all the sign-in steps in turn: toast the
                                // server message, send the analytics sign-in with userId, set both
                                // static flags, fill Backinfo and the preferences, copy the fields
                                // onto MyApplication, insert through DebUtils, and finish.
                                if (content.result) {
                                    Toast.makeText(LoginActivity.this, UnicodeToCHN.decodeUnicode(content.message), Toast.LENGTH_SHORT).show();
                                    MobclickAgent.onProfileSignIn(String.valueOf(content.userId));
                                    MyApplication.isLogin = true;
                                    MyApplication.result = true;
                                    LogUtils.d(content.result + "");
                                    Backinfo = new String[]{String.valueOf(content.result), content.message, content.nickName, content.imgUrl,
                                            content.signature, String.valueOf(content.userId)};
                                    // isLogined is always passed as true here, because this call
                                    // happens only on a successful reply.
                                    loginifo(content.result, content.message, content.nickName, content.imgUrl,
                                            content.signature, content.userId, true);
                                    MyApplication.imgUrl = content.imgUrl;
                                    MyApplication.message = content.message;
                                    MyApplication.nickName = content.nickName;
                                    MyApplication.signature = content.signature;
                                    MyApplication.userId = content.userId;

                                    Log.e("Login_DATAINFO", MyApplication.result + MyApplication.imgUrl + MyApplication.message
                                            + MyApplication.nickName + MyApplication.signature + MyApplication.userId);
                                    DebUtils.Insert(LoginActivity.this, content.result, content.message, content.nickName,
                                            content.imgUrl, content.signature, content.userId);
                                    // The screen closes only on a successful login; on a false
                                    // result the user stays here to try again.
                                    finish();
                                } else {
                                    MyApplication.isLogin = false;
                                    Toast.makeText(LoginActivity.this, UnicodeToCHN.decodeUnicode(content.message), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // On a network or HTTP failure the user sees a fixed "login failed"
                            // message, and error_msg is not shown.
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Writes into the same "logininfo" file that QQLogin uses. Each value goes through its own
     * edit() and commit(), so one call makes seven synchronous writes, and an earlier value stays
     * saved even if a later commit fails.
     */
    public void loginifo(boolean result, String message, String nickName,
                         String imgUrl, String signature, int userId, boolean isLogined) {
        SharedPreferences sp = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        sp.edit().putBoolean("result", result).commit();
        sp.edit().putString("message", message).commit();
        sp.edit().putString("nickName", nickName).commit();
        sp.edit().putString("imgUrl", imgUrl).commit();
        sp.edit().putString("signature", signature).commit();
        sp.edit().putInt("userId", userId).commit();
        sp.edit().putBoolean("isLogined", isLogined).commit();
    }

    private void ThirdLogin(SHARE_MEDIA platfrom) {
        umShareAPI.doOauthVerify(LoginActivity.this, platfrom, umAuthListener1);
    }

    /**
     * Copies a known third-party profile key into "logininfo" under a capitalised name, for
     * example "openid" → "OpenId". The match is exact and case-sensitive, and any other key is
     * skipped.
     */
    private void QQLogin(String key) {
        SharedPreferences sp = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        if (key.equals("msg") == true) {
            sp.edit().putString("Msg", thirdInfo.get(key)).commit();
        }
        if (key.equals("city") == true) {
            sp.edit().putString("City", thirdInfo.get(key)).commit();
        }
        if (key.equals("gender") == true) {
            sp.edit().putString("Gender", thirdInfo.get(key)).commit();
        }
        if (key.equals("province") == true) {
            sp.edit().putString("Province", thirdInfo.get(key)).commit();
        }
        if (key.equals("openid") == true) {
            sp.edit().putString("OpenId", thirdInfo.get(key)).commit();
        }
        if (key.equals("iconurl") == true) {
            sp.edit().putString("IconUrl", thirdInfo.get(key)).commit();
        }
        if (key.equals("name") == true) {
            sp.edit().putString("Name", thirdInfo.get(key)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK gets the result of the platform login screen only through this forwarded call;
        // without it umAuthListener1 would not be called.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
        // Registers this activity with the app's activity manager on every resume, not just on
        // create.
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * Sends one analytics event per resume, tagged with this screen's name and a count of 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "LoginActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(LoginActivity.this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Gets only touches that no view consumed. If anything has focus, it hides the keyboard and
     * returns that call's result in place of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap is tested once rather than on every move. The
        // event is always passed on to super, so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. Example: an EditText at (40, 300), 600 wide and 100 high, spans x 40–640 and
     * y 300–400; a touch at (100, 350) gives false, and one at (100, 500) gives true. The
     * comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

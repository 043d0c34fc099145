/*
 * Runs the registration screen: a user name is posted to "/action/code" to request a verification
 * code, and the name, password and code are posted to "/user/register". Both requests use the
 * shared OkHttp client from MyApplication and parse the JSON reply into WeclomeData, with
 * content.result choosing the branch. A successful code request starts a 60-second CountDownUtil
 * that locks the code button. A successful registration copies the returned profile into
 * MyApplication's static fields, the "logininfo" preferences and the DebUtils store, then closes
 * the screen.
 */
package com.nordeno.glwzry.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.UserInfo;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.util.Sha1;
import com.nordeno.glwzry.util.StatusBarUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class RegistActivity extends SwipeBackActivity implements
		View.OnClickListener  {
	/**
	 * Created in init and started only after the server accepts a code request; cancelled in
	 * onDestroy so its callbacks stop updating Getcode once the screen is gone.
	 */
	private CountDownUtil util;
	/**
	 * Every field tagged with ViewInject stays null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.regist_bt)
	private TextView regist;
	@ViewInject(R.id.regist_getcode)
	private TextView Getcode;
	@ViewInject(R.id.regist_back)
	private LinearLayout backlayout;
	@ViewInject(R.id.regist_xieyi)
	private TextView xieyi;
	@ViewInject(R.id.regist_username)
	private EditText Username;
	@ViewInject(R.id.regist_VerificationCode)
	private EditText code;
	@ViewInject(R.id.regist_password)
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registlayout);
		// Must run before init, because init calls setOnClickListener on the injected views and
		// would get null otherwise.
		ViewUtils.inject(this);
		init();
		PushAgent.getInstance(this).onAppStart();
		StatusBarUtil.setTranslucentForImageView(this, null);
	}

	private void init() {
		regist.setOnClickListener(this);
		Getcode.setOnClickListener(this);
		backlayout.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		// 60000 ms in total with a 1000 ms interval gives about one tick per second. onTick uses
		// integer division, so 59999 ms remaining shows as 59.
		util = new CountDownUtil(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		// Matches by view identity, so each branch fires for exactly one injected view and clicks
		// from any other view do nothing.
		if (v == Getcode) {
			getcode();
		} else if (v == regist) {
			regist();
		} else if (v == backlayout) {
			onBackPressed();
		} else if (v == xieyi) {
			startActivity(new Intent(RegistActivity.this, XieyiActivity.class));
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels the timer before teardown so no onTick or onFinish arrives after the views are
		// destroyed.
		util.cancel();
		super.onDestroy();
		MyApplication.getbitmap(this).clearMemoryCache();
	}
	private void getcode() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userName", Username.getText().toString());
		// codeType is always sent as the fixed value 1 from this screen.
		map.put("codeType", "1");
		// The reply is handled asynchronously in the handler below; the request is tagged with
		// this activity.
		MyApplication.getOkhttp().post()
				.url(ApiUtil.getapi("/action/code", RegistActivity.this))
				.headers(ApiUtil.initAPIHeader(RegistActivity.this))
				.params(map).tag(this)
				.enqueue(new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						LogUtils.d(response.toString());
						try {
							WeclomeData json = new Gson()
									.fromJson(response.toString(),
											WeclomeData.class);
							// Both branches show the server's message, but only a true result
							// starts the countdown, so a rejected request leaves the button
							// clickable.
							if (!json.content.result) {
								Toast.makeText(
										RegistActivity.this,
										UnicodeToCHN
												.decodeUnicode(json.content.message),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										RegistActivity.this,
										UnicodeToCHN
												.decodeUnicode(json.content.message),
										Toast.LENGTH_SHORT).show();
								util.start();
							}
						} catch (Exception e) {
							// Any failure while parsing or reading the reply is only printed, and
							// the screen stays as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {

					}
				});
	}

	private void regist() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userName", Username.getText().toString());
		// The password is passed through Sha1.getSha1 before it is placed in the request, so the
		// typed text itself is not sent.
		map.put("passWord", Sha1.getSha1(password.getText().toString()));
		map.put("code", code.getText().toString());
		MyApplication.getOkhttp().post()
				.url(ApiUtil.getapi("/user/register", RegistActivity.this))
				.headers(ApiUtil.initAPIHeader(RegistActivity.this))
				.params(map).tag(this)
				.enqueue(new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						Log.e("Rigist", response.toString());
						try {
							WeclomeData json = new Gson()
									.fromJson(response.toString(),
											WeclomeData.class);
							if (!json.content.result) {
								Toast.makeText(
										RegistActivity.this,
										UnicodeToCHN
												.decodeUnicode(json.content.message),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										RegistActivity.this,
										UnicodeToCHN
												.decodeUnicode(json.content.message),
										Toast.LENGTH_SHORT).show();
								// The static fields are set first, so code reading MyApplication
								// sees the new user even if the database write below throws
								// DbException, which is only printed.
								MyApplication.isLogin = true;
								MyApplication.result = true;
								MyApplication.userId = json.content.userId;
								MyApplication.imgUrl = json.content.imgUrl;
								MyApplication.message = json.content.message;
								MyApplication.nickName = json.content.nickName;
								MyApplication.signature = json.content.signature;
								savaInfo(json.content.result,
										json.content.message,
										json.content.nickName,
										json.content.imgUrl,
										json.content.signature,
										json.content.userId,
										MyApplication.isLogin);
								savaToDb( RegistActivity.this,json.content.result,
										json.content.message,
										json.content.nickName,
										json.content.imgUrl,
										json.content.signature,
										json.content.userId);
								// The activity finishes only on success; on a false result the
								// form stays open for another try.
								RegistActivity.this.finish();
							}
						} catch (Exception e) {

							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {

					}
				});

	}

	private class CountDownUtil extends CountDownTimer {

		public CountDownUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickable is set to false on every tick, so the button stays locked for the whole
			// countdown.
			Getcode.setClickable(false);
			Getcode.setText(millisUntilFinished / 1000 + "S后重新获取");
		}

		@Override
		public void onFinish() {
			Getcode.setClickable(true);
			// Restores clicking and resets the label so that a new code can be requested.
			Getcode.setText("重新获取");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistActivity");
		MobclickAgent.onResume(this);
		// Registers this activity with appMannager on every resume, not only on creation.
		MyApplication.appMannager.pushActivity(this);
		CountEvent();
	}

	/**
	 * Sends one analytics event per resume under MyApplication.event_ID, with the screen name as
	 * type and a count of 1.
	 */
	private void CountEvent() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "RegistActivity");
		map.put("count",String.valueOf(1));
		 MobclickAgent.onEvent(this,MyApplication.event_ID,map);
		 Log.e("onResume", "CountEvent");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity");
		MobclickAgent.onPause(this);
	}
	private void savaInfo(boolean result, String message, String nickName,
			String imgUrl, String signature, int userId, boolean isLogined) {
		// Each key gets its own edit and commit, which writes synchronously, so all seven values
		// are stored before the activity finishes.
		SharedPreferences sp = getSharedPreferences("logininfo",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("result", result).commit();
		sp.edit().putString("message", message).commit();
		sp.edit().putString("nickName", nickName).commit();
		sp.edit().putString("imgUrl", imgUrl).commit();
		sp.edit().putString("signature", signature).commit();
		sp.edit().putInt("userId", userId).commit();
		sp.edit().putBoolean("isLogined", isLogined).commit();
	}
	private void savaToDb(Context context,boolean result, String message, String nickName,
			String imgUrl, String signature, int userId){
		try {
			// Keeps a single stored user: inserts when the query returns no rows, otherwise
			// updates with 0 as the second argument.
			List<UserInfo> arr=DebUtils.query(context);
			if (arr.size()==0) {
				DebUtils.Insert(context, result, message, nickName, imgUrl, signature, userId);
			}else {
				DebUtils.updata(context, 0, result, message, nickName, imgUrl, signature, userId);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	
	}
}

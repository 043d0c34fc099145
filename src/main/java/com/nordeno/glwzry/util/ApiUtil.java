package com.nordeno.glwzry.util;

import com.nordeno.glwzry.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lidroid.xutils.http.RequestParams;
import com.nordeno.glwzry.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the app's backend, the request headers, the logged-in user, and span helpers.
 */
public class ApiUtil {

	/** The backend's base URL: the one place it is set (system property stub.port picks the port on this machine). */
	private static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("stub.port", "18080");

	public static String getapi(String path, Context context) {
		return getapi(path);
	}

	public static String getapi(String path) {
		return BASE_URL + path;
	}

	/** Headers of every OkHttp request: the logged-in user's id ("0" when logged out). */
	public static Map<String, String> initAPIHeader(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("userId", String.valueOf(getUserId(context)));
		headers.put("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
		return headers;
	}

	/** Parameters of an xUtils request with the same headers as initAPIHeader(Context). */
	public static RequestParams initApiHeader() {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> h : initAPIHeader(MyApplication.getAppContext()).entrySet()) params.addHeader(h.getKey(), h.getValue());
		return params;
	}

	/** The remembered login's user id when "result" is stored true, else MyApplication.userId. */
	public static int getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		if (sp.getBoolean("result", false)) {
			return sp.getInt("userId", 0);
		}
		return MyApplication.userId;
	}

	public static boolean isLogin(Context context) {
		return getUserId(context) != 0;
	}

	/** Colours [start, end) of the text. */
	public static SpannableString settextcolor(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** Colours [start1, end1) and [start2, end2) of the text. */
	public static SpannableString setcolor(Activity activity, String text, int start1, int end1, int start2,
			int end2, int color) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** Puts the drawable over the first character (the texts start with two spaces). */
	public static SpannableString setImgspan(Context context, String text, int res) {
		return SpannableUtil.setImgspan(context, text, res, 16);
	}
}

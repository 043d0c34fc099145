/*
 * Gathers helpers for sending users to an app market and showing a five-star rating dialog, plus
 * simple date strings and countdown timers. initDialog wires its buttons to jumpToMarket,
 * getPakgeName and sharerenc. The market passed to the constructor is kept in a static field, so
 * every instance shares the most recent value.
 */
package com.nordeno.glwzry.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PackageUtil {

	private static String market;
	private  countdown countdown;

	public PackageUtil(String market) {
		PackageUtil.market=market;
	}

	/**
	 * The countdown field is never assigned, so each call returns a new 15-second timer that ticks
	 * every second.
	 */
	public  countdown getInstance() {
		int time=15000;
		if (countdown==null) {
			return new countdown(time, 1000);
		}
		 return countdown;
	}

	/** 
	* 跳转到指定的Android应用市场
	* @param marketPkg 应用市场包名，生成环境中，就是你们应用商城的包名或别名。如果传null就跳转到系统默认应用市场
	*/
	public static void jumpToMarket(Context activity,String marketPkg){ 
		try {
			String APKPackageName = "com.nordeno.glwzry"; 
			if(marketPkg!=null){
				Uri uri = Uri.parse("market://details?id=" + APKPackageName); 
				Intent intent = new
				Intent(Intent.ACTION_VIEW,uri);
				intent.setPackage(marketPkg); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				activity.startActivity(intent);
			}else{ 
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_APP_MARKET);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				activity.startActivity(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(activity,"打开指定应用市场失败",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 五星好评窗口
	 * 
	 * @param context 必须是FragmentActivity
	 * @param pkname 应用市场名称
	 */
	public static void initDialog(final Context context,final String pkname) {
		// The cast throws ClassCastException unless context is a FragmentActivity.
		final FragmentActivity activity = (FragmentActivity) context;
		final Dialog dialog = new Dialog(activity,R.style.edit_AlertDialog_style);
		dialog.setContentView(R.layout.tomarket);
		TextView tv = (TextView) dialog.findViewById(R.id.tc_tv);
		TextView content = (TextView) dialog.findViewById(R.id.tc_content);
		ImageView off=(ImageView) dialog.findViewById(R.id.tc_off);	
		TextView bz = (TextView) dialog.findViewById(R.id.tc_bz);
		
		String text="定制游戏手柄";
		String txt1="VR眼镜!";
		String text2="或";
		String text3 = "高手攻略需要您的支持！点击“给五星好评”按钮去应用市场内给“王者荣耀高手攻略”五星好评,";
		String text5="就有机会参与抽奖获得";
		// The offsets mark the text segment, which starts right after text3+text5, and the txt1
		// segment, which starts one character after text ends so that the one-character text2
		// between them is skipped.
		SpannableString userinfos = ApiUtil.setcolor(activity,text3+text5+text+text2+txt1, text3.length()+text5.length(),
				text3.length()+text5.length()+text.length(), text3.length()+text5.length()+text.length()+1,text3.length()+text5.length()+text.length()+1+txt1.length(), activity.getResources().getColor(R.color.login_bgcolor));
		content.setText(userinfos);
		String text4="活动详情见首页置顶文章!";
		bz.setText(text4);
		

		// 是否评论
		SharedPreferences sp = activity.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		boolean result = sp.getBoolean("result", false);
		// The title is set when the stored "result" flag is true or a user id is set. Otherwise it
		// keeps the text from the layout.
		if (result == true) {
			tv.setText("五星好评");
		} else {
			if (MyApplication.userId!=0) {
				tv.setText("五星好评");
			}
		}
		//跳转到应用市场界面
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getPakgeName returns null when no installed app has the label pkname, and
				// jumpToMarket then falls back to the default market.
				jumpToMarket(context,getPakgeName(activity, pkname));
				dialog.dismiss();
			}
		});
			//关闭
			off.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog!=null) {
						dialog.dismiss();
						// Only the close button records a date. Tapping outside cannot dismiss the
						// dialog because of the setCanceledOnTouchOutside call below.
						sharerenc(context, getCurrntDay());
					}
				}
			});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}

	/**
	 * Both callbacks are empty, so starting this timer has no visible effect.
	 */
	private class countdown extends CountDownTimer {

		public countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}

		@Override
		public void onFinish() {
		
		}
	}

	private static class Countdow extends CountDownTimer {

		private String text;
		private Context context;
		private Toast toast;

		public Countdow(long millisInFuture, long countDownInterval,String text,Context context) {
			super(millisInFuture, countDownInterval);
			this.text=text;
			this.context=context;
			toast=Toast.makeText(context, text, Toast.LENGTH_LONG);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// A LENGTH_LONG toast is shown again on every tick, which keeps the message on screen
			// until onFinish cancels it.
			toast.show();
		}

		@Override
		public void onFinish() {
			toast.cancel();
		}
	}
	public  void show() {
		getInstance().start();
	
	}
	
	/**
	 * 
	 * 获取当前日期
	 */
	public static int getCurrntDay() {
		Calendar ca = Calendar.getInstance();
		 // Calendar.DATE is the day of the month (1–31), so for example the 5th of any month
		 // yields 5.
		 int dt = ca.get(Calendar.DATE);//现在的日期
		return dt;
	}


	public static void sharerenc(Context context,int time) {
		// commit writes to disk synchronously on the calling thread.
		context.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putInt("SignTIME", time).commit();
	
	}
	
	public static String getPakgeName(Context activity,String appName) {
		PackageManager pm =activity.getPackageManager();
		List<PackageInfo> packinfos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo packageInfo : packinfos) {
		 // The first app whose label equals appName wins. Its package is also stored in
		 // MyApplication.MarketPkgName, and null is returned when nothing matches.
		 if (packageInfo.applicationInfo.loadLabel(pm).equals(appName)) {
		 MyApplication.MarketPkgName = packageInfo.packageName;
		 Log.e("Pkg", packageInfo.packageName);
		return packageInfo.packageName;
		 }
		 }
		return null;
		}
	

	
	// 获取当前时间
	public static String getdate() {
		Date date = new Date();
		SimpleDateFormat sl = new SimpleDateFormat("yyyy/MM/dd");
		return sl.format(date);
	}

	// 获取五天后的时间
	public static String getOverDate() {
		Date date = new Date();
		// 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which still fits in an int before it is added
		// to the long time.
		long curr = date.getTime() + 5 * 24 * 60 * 60 * 1000;// 五天时间转毫秒

		date.setTime(curr);
		SimpleDateFormat sl = new SimpleDateFormat("yyyy/MM/dd");
		return sl.format(date);
	}


}

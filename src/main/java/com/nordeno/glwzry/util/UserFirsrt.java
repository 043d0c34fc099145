/*
 * Reports first launch through a stored flag and colors the system bars for an activity.
 */
package com.nordeno.glwzry.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class UserFirsrt {
	public static boolean ISFirstRun(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				"JasonCache", 0);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		Boolean user_first = setting.getBoolean("FIRST", true);

		int one = setting.getInt("one", 0);
		// Only the first call sees the default true. It then stores FIRST=false with one=1 and
		// two=2, so every later call returns false.
		if (user_first) {// 第一次
			setting.edit().putBoolean("FIRST", false).commit();
			setting.edit().putInt("one", 1).commit();
			setting.edit().putInt("two", 2).commit();

		}
		return user_first;
	}

	   public static  void setWindowStatusBarColor(Activity activity, int colorResId) {
	        try {
	            // Below API 21 nothing happens. Any exception, such as an unknown color resource,
	            // is only printed.
	            if (Build.VERSION.SDK_INT >= 21) {
	            	
	                Window window = activity.getWindow();
	                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	                window.setStatusBarColor(activity.getResources().getColor(colorResId));
	                
	             
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

		public static void setWindow(Activity activity) {
			// Turns on tinting for both the status bar and the navigation bar through
			// SystemBarTintManager and applies the fixed color #0cc6c6.
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#0cc6c6"));

		}
}

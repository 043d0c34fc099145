/*
 * Remembers which bars to tint, and setTintColor applies the colour to those. The enable calls
 * must therefore come before setTintColor. Below API 21 nothing changes.
 */
package com.nordeno.glwzry.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status and navigation bars.
 */
public class SystemBarTintManager {
	private final Window window;
	private boolean statusBarTint;
	private boolean navigationBarTint;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTint = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTint = enabled;
	}

	public void setTintColor(int color) {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		// Without this flag the window ignores the bar colours set below.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (statusBarTint) {
			window.setStatusBarColor(color);
		}
		if (navigationBarTint) {
			window.setNavigationBarColor(color);
		}
	}
}

package com.nordeno.glwzry.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a coloured panel: green for a success, red for a failure.
 */
public class MyToast {
	private final Toast toast;
	private int animation;

	public MyToast(Context context, String msg, int duration, boolean success) {
		TextView view = new TextView(context);
		view.setText(msg);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad * 2, pad, pad * 2, pad);
		view.setBackgroundColor(success ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
	}

	public static MyToast makeText(Context context, String msg, int duration, boolean success) {
		return new MyToast(context, msg, duration, success);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	/** Kept for the caller; a plain Toast offers no way to set its window animation. */
	public void setAnimation(int styleRes) {
		animation = styleRes;
	}

	public void show() {
		toast.show();
	}

	/** The confirmation after a reminder was set. */
	public static void showDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提醒设置成功")
				.setMessage("开服、开测前会通知你")
				.setPositiveButton("知道了", null)
				.show();
	}
}

/*
 * A chat settings screen with two toggles, a delete entry and a back button; the toggle listener
 * is registered but takes no action for either toggle. Tapping any clickable view other than back
 * opens a bottom popup whose delete and cancel buttons both just close it.
 */
package com.nordeno.glwzry.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChatSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	@ViewInject(R.id.chatSetting_zhiDing)
	private ToggleButton chatS_zd;
	@ViewInject(R.id.chatSetting_deFriend)
	private ToggleButton chatS_df;
	@ViewInject(R.id.chatSetting_delete)
	private TextView chatS_delete;
	@ViewInject(R.id.chatSetting_back)
	private LinearLayout back;
	@Override
	public void setRootview() {
		setContentView(R.layout.chatsettinglayout);
		ViewUtils.inject(this);
	}

	@Override
	public void initwight() {
		chatS_zd.setOnCheckedChangeListener(this);
		chatS_df.setOnCheckedChangeListener(this);
		chatS_delete.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView==chatS_zd) {
			
		}else if(buttonView==chatS_df){
			
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the delete entry opens the popup.
		if (v==back) {
			onBackPressed();
		}else {
			Delete();
		}
	}
	private void Delete() {
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.delete_popwindow, null);
		View anchor=inflater.inflate(R.layout.chatsettinglayout, null);
		// A full-width popup sized to its content, shown at the bottom of the screen with the
		// pop_anim animation and a dimmed backdrop.
		final BackgroundDarkPopupWindow popupWindow=new BackgroundDarkPopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView delete=(TextView) view.findViewById(R.id.chatS_pop_delete);
		TextView cancle=(TextView) view.findViewById(R.id.chatS_pop_cancle);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setAnimationStyle(R.style.pop_anim);
		// The background drawable together with focusable lets the popup take key input, so the
		// back key closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setDarkStyle(-1);
		// An alpha of 0xa0 over black covers the screen behind the popup at about 63% opacity.
		popupWindow.setDarkColor(Color.parseColor("#a0000000"));
		popupWindow.resetDarkPosition();
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
}

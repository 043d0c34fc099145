/*
 * Builds styled strings. setImgspan puts a drawable over the first character, shifted vertically
 * by screen height and size. setTextSpan colors a whole string.
 */
package com.nordeno.glwzry.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.nordeno.glwzry.view.VerticalImageSpan;

public class SpannableUtil {

	public static SpannableString setImgspan(Context context,String str_move_title_joking,int res,int size) {
		SpannableString spans=new SpannableString(str_move_title_joking);
		Drawable d = context.getResources().getDrawable(res);
		Activity activity=null;
		   /**获取屏幕分辨率*/
        DisplayMetrics dm = new DisplayMetrics();
			// The cast requires an Activity context, because the screen size comes from its
			// window.
			activity= (Activity) context;
          activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
          int screenWidth = dm.widthPixels;
          int screenHeight = dm.heightPixels;
				 
	// 按屏幕高度和size调整图片的垂直偏移
	if (screenHeight==2560) {
		// On 2560-pixel-high screens, a size above 15 raises the image by 12 px. Because the
		// bottom edge is set to height−11, the image is drawn one pixel taller. Smaller sizes move
		// it down 5 px.
		if (screenHeight==2560&&size>15) {
			d.setBounds(0, -12, d.getIntrinsicWidth(), d.getIntrinsicHeight()-11);
			
			}else {
			   d.setBounds(0, 5, d.getIntrinsicWidth(), d.getIntrinsicHeight()+5);				
			}
		
	}else if(screenHeight!=2560)  {
	    	if (size>15) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}else {
		   d.setBounds(0, 6, d.getIntrinsicWidth(), d.getIntrinsicHeight()+6);
			
		}
			
	}

			VerticalImageSpan span2=new VerticalImageSpan(d);

			// The span covers only index 0, so the string must have at least one character.
			spans.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spans;
	}

	public static SpannableString setTextSpan(Context context,String string,String color){
		SpannableString spannableString = new SpannableString(string);
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
		// missing "#".
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
		spannableString.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}

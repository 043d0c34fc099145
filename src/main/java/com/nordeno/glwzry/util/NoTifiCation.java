/*
 * Posts a status-bar notification with the app icon, auto-cancel and the default sound, in one of
 * two forms. Notifi opens an APK installer when tapped, and Notifipush launches a given activity
 * with one optional extra. Both post under notification id 0, so each new notification from either
 * method replaces the one already shown.
 */
package com.nordeno.glwzry.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.TsEntity;

import java.io.File;

/**
 * 
 * @说明  系统状态烂消息弹出
 */
public class NoTifiCation{


	public static void Notifi(String title,String msg, Context context,String path ,Uri imguri)
		{
			Notification.Builder builder =new Notification.Builder(context);
			/** 设置弹出标题和内容 **/
			builder.setSmallIcon(R.mipmap.ic_icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon));
		 // 用来设置点击后消息框自动消失
			 builder.setAutoCancel(true);
			 builder.setContentTitle(title)	;
			 builder.setDefaults(Notification.DEFAULT_SOUND);
			
			//4.音频和震动   默认：DEFAULT_ALL,DEFAULT_LIGHTS,DEFAULT_SOUND
			 builder.setAutoCancel(true);
			 builder.setContentText(msg);
		//点击消息时,打开安装包
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	     // From API 24 the caller's content Uri is used and the viewer gets temporary read access
	     // to it. Older versions build a file Uri from path, so path is only needed there and
	     // imguri only from 24 up.
	     if (Build.VERSION.SDK_INT>=24) {
	    	 Uri apkUri = imguri;
	         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

	         intent.setDataAndType(
	                 apkUri,
	               "application/vnd.android.package-archive"
	         );
			} else {
				   intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");

			}
	      // Request code 0 and flags 0 make every call share one PendingIntent identity, which is
	      // matched by action and data rather than by the extras.
	      PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
	    //放置参数
	    builder.setContentIntent(contentIntent);
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  //5.显示通知（必不可少）
		notificationmanager.notify(0, builder.build());
		





	}

	
	public static void Notifipush(String title,String msg, Context context, TsEntity json,Class<?> _class,String name,String value)
	{
		Notification.Builder builder =new Notification.Builder(context);
		/** 设置弹出标题和内容 **/
		builder.setSmallIcon(R.mipmap.ic_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon));
	 // 用来设置点击后消息框自动消失
		 builder.setAutoCancel(true);
		 builder.setContentTitle(title)	;
		 builder.setDefaults(Notification.DEFAULT_SOUND);
		
		//4.音频和震动   默认：DEFAULT_ALL,DEFAULT_LIGHTS,DEFAULT_SOUND
		 builder.setAutoCancel(true);
		 builder.setContentText(msg);
	//点击消息时,启动相应的界面
     Intent intent = new Intent(context, _class);
     Bundle bundle = new Bundle();
     // name is compared with the literal text "null", so name must not be a null reference. value
     // must also be non-null when name is anything else. With name "null" the activity starts with
     // an empty bundle.
     if (!name.equals("null")) {
    	 // With value "id" the extra is json.id stored as an int. With any other value it is
    	 // json.url stored as a string under the same key.
    	 if (value.equals("id")) {
    		 
    		 bundle.putInt(name, json.id);
    	}else {
    		
    		 bundle.putString(name, json.url);
    	}
		
	}
	

      
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.putExtras(bundle); 

      // FLAG_UPDATE_CURRENT with request code 0 puts this bundle's extras into any existing
      // matching PendingIntent, so a tap on an older notification delivers the newest extras.
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
      intent, PendingIntent.FLAG_UPDATE_CURRENT);
    //放置参数
    builder.setContentIntent(contentIntent);
	NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  //5.显示通知（必不可少）
	notificationmanager.notify(0, builder.build());
	





}

}

/*
 * Receives push messages and raises a notification for each, choosing the target screen from the
 * payload's jump code. onMessage reads the raw JSON from the intent's "body" extra, wraps it in
 * UMessage, then parses that message's custom field with Gson into TsEntity. The jump value
 * selects the activity class and, for some codes, the extra key and field name passed on to
 * NoTifiCation.Notifipush.
 */
package com.nordeno.glwzry.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.nordeno.glwzry.entity.TsEntity;
import com.nordeno.glwzry.util.NoTifiCation;
import com.nordeno.glwzry.wzrygn.MainActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService{
    private static final String TAG =MyPushIntentService.class.getName();
    @Override
    public void onMessage(final Context context, final Intent intent) {
      try {
          final String message=intent.getStringExtra("body");
          final UMessage msg=new UMessage(new JSONObject(message));
          Log.e(TAG, message);
          // A custom field that is missing or is not valid JSON makes parsing or the jump check
          // below throw, and the catch at the end drops the message.
          final TsEntity json=new Gson().fromJson(msg.custom,TsEntity.class);
          Log.e(TAG,msg.custom);

          // Codes 8 and 7 both pass OpenServiceActivity, 1 and 2 both pass NetGameActivity with
          // the "gameuri" key, and 4 and 9 both pass ArticleDetailActivity with "ArticleId"; a
          // code not listed makes no Notifipush call but still reaches the tracking step.
          if (json.jump==8){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,OpenServiceActivity.class,"null",null);
          }
          else if (json.jump==7){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,OpenServiceActivity.class,"null",null);
          }
          //礼包
          else if (json.jump==6){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,GiftPickActivity.class,"null",null);
          }else if (json.jump==1){
            NoTifiCation.Notifipush(msg.title,msg.text,context,json,NetGameActivity.class,"gameuri","url");
          }else if (json.jump==2){
             NoTifiCation.Notifipush(msg.title,msg.text,context,json,NetGameActivity.class,"gameuri","url");
          }else if (json.jump==3){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,GameDowlondActivity.class,"null",null);
          }else if (json.jump==4){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,ArticleDetailActivity.class,"ArticleId","id");
          }else if (json.jump==10){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,VideoDetailActivity.class,"id","id");
          }else if (json.jump==0){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,MainActivity.class,"null",null);
          }else if (json.jump==5){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,LibaoDetailActivity.class,"libaoId","id");
          }else if (json.jump==9){
              NoTifiCation.Notifipush(msg.title,msg.text,context,json,ArticleDetailActivity.class,"ArticleId","id");
          }
          // The flag is fixed to true, so every message that gets this far is reported through
          // trackMsgClick.
          boolean isClickOrDismissed = true;
          if(isClickOrDismissed) {
           //自定义消息的点击统计
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
          } else {
           //自定义消息的忽略统计
            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
          }
      }catch (Exception e){
        e.printStackTrace();
      }

    }


}

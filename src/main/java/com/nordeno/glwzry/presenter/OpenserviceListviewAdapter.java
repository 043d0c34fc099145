/*
 * Feeds a ListView of server-opening entries from a list of OpenLikeData, building two kinds of
 * row from one recycled layout. getView checks each entry's item field. A value of 3 gives an ad
 * row whose image opens HtmlGameActivity with the entry's url. Any other value gives a service row
 * with name, time, platform, picture and a remind button. The button calls Alert, which posts the
 * entry's kid to /action/remind when ApiUtil reports a non-zero user id, then toasts the server's
 * message; adddatas appends more entries to the same list and redraws.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.OpenLikeData;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.MyToast;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/* description: 开服列表的适配器
 */

public class OpenserviceListviewAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so adddatas appends into the caller's own list and the caller
     * sees the added entries too.
     */
    private List<OpenLikeData> list;//数据源
    private Context context;
    private LayoutInflater inflater;

    public OpenserviceListviewAdapter(List<OpenLikeData> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Ad rows and service rows are counted alike, since both live in the one list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; nothing else identifies an entry here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            // Inflated with no parent, so the list's layout params are not applied to the root;
            // the holder then caches every child so recycled rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.openservicelbottom, null);
            hodler.ServiceName = (TextView) convertView.findViewById(R.id.openservicelineitem_bottomtitle);
            hodler.ServiceTime = (TextView) convertView.findViewById(R.id.openservicelineitem_bottomtime);
            hodler.ServiceDesk = (TextView) convertView.findViewById(R.id.openservicelineitem_bottomdesk);
            hodler.ServiceImg = (ImageView) convertView.findViewById(R.id.openservice_bottomtitleimg);
            hodler.ServiceDialogBt = (Button) convertView.findViewById(R.id.openservice_bottomopenwaring);
            //广告图片
            hodler.adImg = (ImageView) convertView.findViewById(R.id.openservice_ad);
            // The tag keeps the holder so the else branch can recover it from a recycled view.
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final OpenLikeData openLikeData = list.get(position);
        // Rows are recycled, so each branch must reset whatever the other branch set. An ad row
        // (item 3) shows only adImg and hides the service views; a normal row hides adImg, but its
        // click listener stays attached.
        if (openLikeData.item == 3){ //得到条目的类型 判断是是普通条目还是广告条目
            hodler.adImg.setVisibility(View.VISIBLE);//显示广告图片
            hodler.ServiceName.setVisibility(View.GONE);
            hodler.ServiceTime.setVisibility(View.GONE);
            hodler.ServiceDesk.setVisibility(View.GONE);
            hodler.ServiceImg.setVisibility(View.GONE);
            hodler.ServiceDialogBt.setVisibility(View.GONE);
            // The ad image uses the same imgUrl field that the service picture uses in the other
            // branch.
            BitmapHodler.SetImag(openLikeData.imgUrl,hodler.adImg,context);
            // The ad listener is set again on every bind, so a recycled row always opens the url
            // of the entry it now shows.
            IMGClick(hodler.adImg,openLikeData.url);//广告条目的点击事件 跳转到h5页面
        } else {
            hodler.adImg.setVisibility(View.GONE);
            hodler.ServiceName.setVisibility(View.VISIBLE);
            hodler.ServiceTime.setVisibility(View.VISIBLE);
            hodler.ServiceDesk.setVisibility(View.VISIBLE);
            hodler.ServiceImg.setVisibility(View.VISIBLE);
            hodler.ServiceDialogBt.setVisibility(View.VISIBLE);
            // Example: the decoded name gets the label in front, giving 开服名称：followed by the name;
            // the time, by contrast, is shown as received without decoding.
            hodler.ServiceName.setText("开服名称：" + UnicodeToCHN.decodeUnicode(openLikeData.name));
            hodler.ServiceTime.setText("开服时间：" + openLikeData.time);
            hodler.ServiceDesk.setText("平台：" + UnicodeToCHN.decodeUnicode(openLikeData.platform));
            BitmapHodler.SetImag(openLikeData.imgUrl, hodler.ServiceImg, context);
            // A fresh listener capturing the final position replaces the earlier one on each bind,
            // so Alert gets the entry of the row currently shown.
            hodler.ServiceDialogBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Alert(position);
                }
            });
        }
        return convertView;
    }

    //追加数据并刷新列表
    public void adddatas(List<OpenLikeData> data) {
        // Appends at the end, so existing positions stay valid; notifyDataSetChanged then rebinds
        // the visible rows.
        list.addAll(data);
        notifyDataSetChanged();
    }
    //广告条目的点击事件
    private void IMGClick(ImageView img, final String url) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HtmlGameActivity.class);
                // The extra key is "Url" with that exact case; whoever reads it must use the same
                // key.
                intent.putExtra("Url", url);
                context.startActivity(intent);
            }
        });
    }
    //点击提醒按钮，提交开服提醒
    private void Alert(final int position) {
        HashMap<String, String> map = new HashMap<>();
        // kid is turned into a string by concatenation because the params map holds strings only.
        map.put("kid", list.get(position).kid + "");
        // The request below is not posted when the user id is 0. The toast tells the user and
        // the method returns.
        if (ApiUtil.getUserId(context) == 0) {
            Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posted asynchronously with this adapter as the request's tag; the outcome arrives later
        // in the handler below.
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/action/remind",context))
                .headers(ApiUtil.initAPIHeader(context))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                            //解析服务器传回值
                        try {
                            // The JSON object is turned back into text so Gson can map it onto
                            // WeclomeData; a malformed body or a missing content field throws into
                            // the catch, which only prints the trace and shows no toast.
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            // Both branches toast the server's decoded message; only a true result
                            // also opens MyToast.showDialog.
                            if (json.content.result) {
                                //提交成功 弹框提示
                                Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                MyToast.showDialog(context);
                            } else {
                                //提交失败
                                Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) { e.printStackTrace(); }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }
    /**
     * Caches a row's child views in its tag; ad rows keep all six fields but show only adImg.
     */
    private class ViewHodler {
        TextView ServiceName;
        TextView ServiceTime;
        TextView ServiceDesk;
        ImageView ServiceImg;
        Button ServiceDialogBt;
        ImageView adImg;
    }
}

/*
 * Fills ListView rows for gift packs from a shared list, where each entry's item code picks the
 * row form. Code 3 shows a tappable ad image that opens HtmlGameActivity, codes 0 to 2 show a gift
 * with its claim progress and a pick button, and any other code or a null entry hides the row. The
 * pick button checks the login state, and then PickLibao posts the gift id to "/action/libao". On
 * a positive result it stores the returned code in MyApplication.codetext and shows it in a dialog
 * with a copy action. Both dialogs are kept in the single dialog field, which their buttons
 * dismiss.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.LibaoDataInfo;
import com.nordeno.glwzry.entity.LibaoOderEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.Copy;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LibaodetailAdapter extends BaseAdapter {
    Context context;
    List<LibaoDataInfo> list;
    LayoutInflater inflater;
    /**
     * Holds the last dialog built by initdialog or initlogindialog; the close buttons dismiss
     * whichever one it holds at click time.
     */
    private AlertDialog dialog;
    public LibaodetailAdapter(Context context, List<LibaoDataInfo> list){
        this.context = context;
        this.list = list;
        inflater  = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
         return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
         // Positions double as ids, so an entry's id changes whenever entries before it are added
         // or removed.
         return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler ;
        // A new row is inflated and its views cached in a holder only when no recycled view is
        // passed in; otherwise the holder stored in the view's tag is reused.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.libaolikeitem,null);
            hodler = new ViewHodler();
            hodler.botomImg = (ImageView) convertView.findViewById(R.id.libaodetail_img);
            hodler.bootomtitle = (TextView) convertView.findViewById(R.id.libaodetail_gifttitle);
            hodler.bottompb = (ProgressBar) convertView.findViewById(R.id.libaodetail_gift_progressbar);
            hodler.bottompercent = (TextView) convertView.findViewById(R.id.libaodetail_giftpercent);
            hodler.bottompickbt = (RelativeLayout) convertView.findViewById(R.id.libaodetail_pick_gift);
            hodler.adImg = (ImageView) convertView.findViewById(R.id.liBaoDetail_AD);
            hodler.rootLayout = (RelativeLayout) convertView.findViewById(R.id.libaodetail_root);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final LibaoDataInfo dataInfo = list.get(position);
        // A recycled row may have been hidden by the last branch, so it is made visible again
        // before the item code is checked.
        hodler.rootLayout.setVisibility(View.VISIBLE);
        //判断该礼包是不是广告
        if (dataInfo!=null&&dataInfo.item==3){
            hodler.adImg.setVisibility(View.VISIBLE);
            BitmapHodler.setbitmap(hodler.adImg,dataInfo.imgUrl,context);
            IMGClick(hodler.adImg,dataInfo.url);
        }else if(dataInfo!=null&&dataInfo.item>=0&&dataInfo.item<3){
            // The ad image is hidden here because a recycled row may have last shown an ad.
            hodler.adImg.setVisibility(View.GONE);
            BitmapHodler.setbitmap(hodler.botomImg,dataInfo.imgUrl,context);
            hodler.bootomtitle.setText(""+dataInfo.name);
            hodler.bottompb.setMax(dataInfo.total);
            hodler.bottompb.setProgress(dataInfo.over);
            // Double.toString gives BigDecimal a decimal string; for over 3 and total 7 the
            // quotient is 0.4286, x*100 is about 42.86, and the int cast truncates it to "42%".
            BigDecimal b1 = new BigDecimal(Double.toString(dataInfo.over));
            BigDecimal b2 = new BigDecimal(Double.toString(dataInfo.total));
            // The quotient is kept at scale 4 with ROUND_HALF_UP; a total of
            // 0 shows "0%".
            double x =dataInfo.total==0?0:b1.divide(b2,4,BigDecimal.ROUND_HALF_UP).doubleValue();
            hodler.bottompercent.setText(((int)(x*100))+"%");
            // The listener is set again on every bind so it captures the current entry's libaoId
            // in place of the id from the row's earlier entry.
            hodler.bottompickbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in-memory login flag is checked first; when it is false, the flag saved
                    // under "result" in the "logininfo" preferences is used, and the login prompt
                    // appears only if both are false.
                    if (MyApplication.result){
                        PickLibao(dataInfo.libaoId);
                    }else{
                        SharedPreferences sharedPreferences = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                        boolean result = sharedPreferences.getBoolean("result", false);
                        if (result){
                            PickLibao(dataInfo.libaoId);
                        }else{
                            initdialog();
                        }
                    }

                }
            });
        }else{
            hodler.rootLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    private class ViewHodler {
        ImageView botomImg;
        TextView bootomtitle;
        ProgressBar bottompb;
        TextView bottompercent;
        RelativeLayout bottompickbt;
        ImageView adImg;
        RelativeLayout rootLayout;
    }
    private void IMGClick(ImageView img, final String url) {
       img.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(context, HtmlGameActivity.class);
               intent.putExtra("Url",url);
               context.startActivity(intent);
           }
       });
    }

    /**
     * Shows the code returned by a successful claim, with a close button and a copy action;
     * because the dialog is not cancelable, back presses and outside taps do not close it, so the
     * close button is the only way out.
     */
    private void initlogindialog(final String text) {
       View  view = LayoutInflater.from(context).inflate(R.layout.dialog_lingqujieguo,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt = (Button) view.findViewById(R.id.libao_turnoffbt);
        final TextView code = (TextView) view.findViewById(R.id.libaojihuo_code);
        TextView copy = (TextView) view.findViewById(R.id.libao_copytv);
        code.setText(text);
        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the displayed text, but the value copied is the trimmed code
                // passed in; an empty or blank code shows a toast instead of copying.
                if (!TextUtils.isEmpty(code.getText().toString().trim())){
                    Copy.copy(text.trim(), context);
                    Toast.makeText(context,"已复制到剪切板",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,"无激活码",Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog  = builder.create();
        dialog.setCancelable(false);
        // Zero spacing on all four sides places the inflated layout flush against the dialog's
        // edges.
        dialog.setView(view,0,0,0,0);
        dialog.show();
        
    }

    /**
     * Prompts for login: the login button starts LoginActivity and then closes the prompt, while
     * the other button only closes it; like the code dialog, it cannot be cancelled.
     */
    private void initdialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_taobaojieguo,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt = (Button) view.findViewById(R.id.dialog_taobaojieguo_cancle);
        Button loginNow = (Button) view.findViewById(R.id.dialog_taobaojieguo_logonnow);
        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        loginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog  = builder.create();
        dialog.setCancelable(false);
        dialog.setView(view,0,0,0,0);
        dialog.show();
    }

    private void PickLibao(int libaoId) {
        HashMap<String, String> map = new HashMap<>();
        // When the user id is 0 this shows the login prompt and sends no request.
        if(ApiUtil.getUserId(context)==0){
           initdialog();
           return;
        }
        // The id is sent as a string form field, together with the headers from
        // ApiUtil.initAPIHeader.
        map.put("libaoId",""+libaoId);
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/action/libao",context))
                .headers(ApiUtil.initAPIHeader(context))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("Libao",response.toString());
                            Gson gson = new Gson();
                            LibaoOderEntity json = gson.fromJson(response.toString(), LibaoOderEntity.class);
                            if(json.content.result){
                                Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message),Toast.LENGTH_SHORT).show();
                                // The code is stored in MyApplication.codetext before the dialog
                                // shows it, so it is still held after the dialog is closed.
                                MyApplication.codetext = json.content.data.code;
                                initlogindialog(json.content.data.code);
                            } else {
                                Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }
}

/*
 * Binds gift-pack rows to a list view and drives the claim flow for each row. getView picks the
 * controls by libaoType: types 1 and 2 show a progress bar and percentage and get claim or taohao
 * click handlers, and type 3 shows only an order button. Every action ends in PickLibao, an
 * asynchronous POST whose success stores the returned code in codetext and writes it into the
 * three code TextViews that initTaoHaodialog created. The single dialog field is shared by all
 * three dialog builders, so each button's dismiss closes whichever dialog was built last. Login is
 * taken from MyApplication.isLogin or, failing that, from a saved preference flag.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.LibaoDataInfo;
import com.nordeno.glwzry.entity.LibaoOderEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.Copy;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

@SuppressWarnings("all")
public class LibaoHeaderlistviewAdapter extends BaseAdapter
{

    /**
     * The caller's list, kept by reference, so clear() empties it for the caller as well.
     */
    private List<LibaoDataInfo> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Last dialog built by any of the dialog methods; every cancel handler dismisses this field
     * rather than a local of its own.
     */
    private AlertDialog dialog;

    /**
     * Code from the latest successful PickLibao response; null until one arrives.
     */
    private String codetext;

    /**
     * Set by the claim button so that the next PickLibao success shows the claimed code.
     */
    private boolean showCodeDialog;

    /**
     * Code display fields of the most recent initTaoHaodialog dialog; null until that dialog has
     * been built once, and PickLibao writes into them on success.
     */
    private TextView codetextone,codetexttwo,codetextthree;

    /**
     * Tap-to-copy labels in the same dialog; each one copies its own text.
     */
    private TextView cotytvone,cotytwo,cotythree;


    public LibaoHeaderlistviewAdapter(List<LibaoDataInfo> list, Context context)
    {
        this.list=list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Row views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag.
        ViewHodler vh;
        if (convertView==null)
        {
            vh=new ViewHodler();
            convertView=inflater.inflate(R.layout.giftitem,null);
            vh.headerTitle= (TextView) convertView.findViewById(R.id.gifttitle);
            vh.headerDes= (TextView) convertView.findViewById(R.id.giftintro);
            vh.headerTimes= (TextView) convertView.findViewById(R.id.gift_last);
            vh.pb=(ProgressBar)convertView.findViewById(R.id.gift_progressbar);
            vh.headerpercent=(TextView)convertView.findViewById(R.id.giftpercent);
            vh.headerpickBt=(Button)convertView.findViewById(R.id.pick_gift);
            vh.headerTaoBt=(Button)convertView.findViewById(R.id.pick_taohao);
            vh.headerorder=(Button)convertView.findViewById(R.id.pick_order);
            convertView.setTag(vh);

        }else {

            vh= (ViewHodler) convertView.getTag();
        }

        // Titles arrive Unicode-escaped and are decoded before display.
        vh.headerTitle.setText(UnicodeToCHN.decodeUnicode(list.get(position).name));

        if (list.get(position).libaoType==1)           //礼包
        {
            vh.headerpickBt.setVisibility(View.VISIBLE);
            vh.headerTaoBt.setVisibility(View.GONE);
            vh.headerorder.setVisibility(View.GONE);
            vh.pb.setVisibility(View.VISIBLE);
            vh.headerpercent.setVisibility(View.VISIBLE);
            // Max is set before progress so the progress value is measured against this row's
            // total. The percentage uses integer math: over 37 of total 200 gives 3700/200 = 18,
            // shown as "18%". A total of 0 shows "0%".
            vh.pb.setMax(list.get(position).total);
            vh.pb.setProgress(list.get(position).over);
            vh.headerpercent.setText((list.get(position).total==0?0:list.get(position).over*100/list.get(position).total)+"%");
            // The claim listener is attached again on every bind, so a recycled button always acts
            // on the current position.
            clik(vh.headerpickBt,position);
        }
        if (list.get(position).libaoType==2) {

            // Type 2 swaps the claim button for the taohao button and uses the same progress and
            // percentage math as type 1.
            vh.headerpickBt.setVisibility(View.GONE);
            vh.headerTaoBt.setVisibility(View.VISIBLE);
            vh.headerorder.setVisibility(View.GONE);
            vh.pb.setVisibility(View.VISIBLE);
            vh.headerpercent.setVisibility(View.VISIBLE);
            vh.pb.setMax(list.get(position).total);
            vh.pb.setProgress(list.get(position).over);
            vh.headerpercent.setText((list.get(position).total == 0 ? 0 : list.get(position).over * 100 / list.get(position).total) + "%");
            clikTaohao(vh.headerTaoBt,position);
        }
        if (list.get(position).libaoType==3)
        {
            // Type 3 hides progress, percentage and both pick buttons and shows only the order
            // button, which requests a code directly with no login check.
            vh.headerpercent.setVisibility(View.GONE);
            vh.pb.setVisibility(View.GONE);
            vh.headerpickBt.setVisibility(View.GONE);
            vh.headerTimes.setVisibility(View.GONE);
            vh.headerTaoBt.setVisibility(View.GONE);
            vh.headerorder.setVisibility(View.VISIBLE);
            vh.headerTimes.setText("关注："+list.get(position).hits+"次");
            vh.headerorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickLibao(list.get(position).libaoId);
                }
            });
        }
        return convertView;
    }

    /**
     * Maps a position to its libaoId; the same index rules apply as for list.get.
     */
    public  int getlibaoID(int i)
    {
        return list.get(i).libaoId;
    }

    public void clear()
    {
        // Empties the shared list and then tells the view to redraw with zero rows.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 领取礼包
     * @param tv
     * @param position
     */

    private void clik(View tv, final int position)
    {
       tv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                 // Login is checked in two places: first the in-memory flag, then the saved
                 // "result" flag in the logininfo preferences. The login prompt appears only when
                 // both are false.
                 if (MyApplication.isLogin)                //判断是否登录
                 {
                     // Shows the login flag and MyApplication.result as raw text before the
                     // request is sent.
                     Toast.makeText(context, ""+MyApplication.isLogin+MyApplication.result, Toast.LENGTH_SHORT).show();
                     showCodeDialog=true;
                     PickLibao(list.get(position).libaoId);
                     // PickLibao returns before its response arrives, so the dialog is shown
                     // from its success handler with the returned code.
                 }else {
                     //SharedPreferences取本地存储登录数据
                     SharedPreferences preferences=context.getSharedPreferences("logininfo",Context.MODE_PRIVATE);
                     boolean re=preferences.getBoolean("result",false);
                     if (re)                 //表示登陆成功
                     {
                         showCodeDialog=true;
                         PickLibao(list.get(position).libaoId);       //再请求一次获取激活码信息
                     }else {
                         initdialog();

                     }


                 }
           }
       });
    }

    /**
     * 淘号
     * @param v
     * @param position
     */
    private void clikTaohao(View v,final int position)
    {
      v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if (MyApplication.isLogin)
              {
                  // The dialog is built before the request so that codetextone to codetextthree
                  // already point at its views when PickLibao's success handler fills them.
                  initTaoHaodialog(position);
                  PickLibao(list.get(position).libaoId);

              }else {
                  SharedPreferences preferences=context.getSharedPreferences("logininfo",Context.MODE_PRIVATE);
                  boolean re=preferences.getBoolean("result",false);
                  if (re)                 //表示登陆成功
                  {
                      initTaoHaodialog(position);
                      PickLibao(list.get(position).libaoId);       //再请求一次获取激活码信息

                  }else {
                      initdialog();

                  }
              }
          }
      });
    }
    /**
     * 获取激活码
     */

    private void PickLibao(int libaoId)

    {
        HttpUtils httputils=HttpHelper.xutil();
        final boolean showDialog=showCodeDialog;
        showCodeDialog=false;

        RequestParams params=ApiUtil.initApiHeader();
        // userId and libaoId are sent as decimal strings in the POST body, together with the
        // common params from ApiUtil.
        params.addBodyParameter("userid",MyApplication.userId+"");
        params.addBodyParameter("libaoId",libaoId+"");

        httputils.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/action/libao"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LibaoOderEntity json = new Gson().fromJson(responseInfo.result, LibaoOderEntity.class);
                    // content.result decides which branch runs; either way the server message is
                    // Unicode-decoded and shown as a toast.
                    if (json.content.result) {
                        Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();

                        // codetext is set before any TextView, so it still updates when the three
                        // code fields are null because initTaoHaodialog never ran; the
                        // NullPointerException that follows is caught below.
                        codetext = json.content.data.code;
                        if (showDialog) {
                            initlogindialog(codetext);
                        }
                        // All three code fields receive the same code.
                        codetextone.setText(json.content.data.code);

                        codetexttwo.setText(json.content.data.code);

                        codetextthree.setText(json.content.data.code);
                    }else {
                        Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Request failures are reported with a toast, and codetext keeps its previous value.
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 已领取dialog
     */
    private void initlogindialog(final String text)
    {
        // Builds a non-cancelable dialog showing the given code with a copy label; only its button
        // closes it.
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_lingqujieguo,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt= (Button) view.findViewById(R.id.libao_turnoffbt);
        final TextView code= (TextView) view.findViewById(R.id.libaojihuo_code);
        TextView copy= (TextView) view.findViewById(R.id.libao_copytv);
        code.setText(text);

        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying is refused when the shown code is blank; otherwise the text argument,
                // trimmed, goes to the clipboard.
                if (!TextUtils.isEmpty(code.getText().toString().trim()))
                {
                    Copy.copy(text.trim(),context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog=builder.create();
        dialog.setCancelable(false);
        // Setting the view again with zero spacing removes the dialog's default padding around the
        // custom layout.
        dialog.setView(view,0,0,0,0);
        dialog.show();

    }


    /**
     * 登陆dialog
     */
    private void initdialog()
    {
        // Login prompt: the cancel button only closes it, and the other button opens LoginActivity
        // and then closes it.
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_taobaojieguo,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt= (Button) view.findViewById(R.id.dialog_taobaojieguo_cancle);
        Button LoginNow= (Button) view.findViewById(R.id.dialog_taobaojieguo_logonnow);
        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LoginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog=builder.create();
        dialog.setCancelable(false);
        dialog.setView(view,0,0,0,0);
        dialog.show();
    }

    /**
     * 淘号dialog逻辑
     * @param position
     */
    private void initTaoHaodialog(final int position){

        View view =LayoutInflater.from(context).inflate(R.layout.dialog_lingqujieguothree,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt= (Button) view.findViewById(R.id.dialog_taobaojieguoThree_cancle);
        Button LoginNow= (Button) view.findViewById(R.id.dialog_taobaojieguoThree_logonnow);
        // Assigns the shared code and copy fields to this dialog's views, replacing any from an
        // earlier dialog, so later PickLibao responses write here.
        cotytvone= (TextView) view.findViewById(R.id.libaoThree_copytv);
        cotytwo= (TextView) view.findViewById(R.id.libaoThree_copytv1);
        cotythree= (TextView) view.findViewById(R.id.libaoThree_copytv2);
        codetextone= (TextView) view.findViewById(R.id.libaojihuoThree_code);
        codetexttwo= (TextView) view.findViewById(R.id.libaojihuoThree_code1);
        codetextthree= (TextView) view.findViewById(R.id.libaojihuoThree_code2);



        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each copy label copies its own trimmed text, or reports that there is no code when the
        // text is blank.
        cotytvone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cotytvone.getText().toString().trim()))
                {
                    Copy.copy(cotytvone.getText().toString().trim(),context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cotytwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cotytwo.getText().toString().trim()))
                {
                    Copy.copy(cotytwo.getText().toString().trim(),context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cotythree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cotythree.getText().toString().trim()))
                {
                    Copy.copy(cotythree.getText().toString().trim(),context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LoginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its id, this button requests the code for the same row again, refilling
                // the three fields on success.
                PickLibao(list.get(position).libaoId);
            }
        });
        dialog=builder.create();
        dialog.setCancelable(false);
        dialog.setView(view,0,0,0,0);
        dialog.show();

    }
    /**
     * Cached row views stored as the convertView tag, so getView avoids repeated findViewById
     * calls for recycled rows.
     */
    private class ViewHodler
    {
        TextView headerTitle;
        TextView headerTimes;
        TextView headerDes;
        ProgressBar pb;
        TextView headerpercent;
        Button headerpickBt;
        Button headerTaoBt;
        Button headerorder;
    }
}

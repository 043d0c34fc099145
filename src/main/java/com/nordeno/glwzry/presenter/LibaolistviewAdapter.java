/*
 * Backs a ListView of gift-pack rows. getView binds each LibaoDataInfo either as a full-width ad
 * image that opens HtmlGameActivity, or as a pack row with one action button chosen by libaoType.
 * The pick and 淘号 buttons lead to PickLibao and the reservation button to OderLibao. Both post
 * libaoId to the same /action/libao endpoint, or show the login prompt when ApiUtil.getUserId
 * returns 0. The five-slot codelist array carries state from the click to the network reply to the
 * result dialogs, and the shared dialog field holds whichever dialog was created last, which every
 * dismiss button closes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LibaolistviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so adddata and clear change the caller's list as well.
     */
    private List<LibaoDataInfo> list;
    private Context context;

    public LibaolistviewAdapter(List<LibaoDataInfo> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Slot 0 holds the last clicked position as text, slot 1 the full code string from the
        // server, and slots 2 to 4 the split 淘号 codes. All slots stay null until a click or a
        // successful pick fills them.
        codelist = new String[5];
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
        // The id is just the position, so it refers to a different item after clear or adddata.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;
        // A null convertView means a fresh row: inflate it once and cache its children in the
        // holder. Recycled rows keep the visibility and listeners of the item they last showed,
        // which is why the branches below set each view's visibility again.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.otherlibaoitem, null);
            hodler.img = (ImageView) convertView.findViewById(R.id.other_img);
            hodler.OtherTitle = (TextView) convertView.findViewById(R.id.other_title);
            hodler.OtherTimes = (TextView) convertView.findViewById(R.id.other_times);
            hodler.OtherpickBt = (RelativeLayout) convertView.findViewById(R.id.other_pick);
            hodler.OtherOderBt = (RelativeLayout) convertView.findViewById(R.id.other_order);
            hodler.OtherTaohaobt = (RelativeLayout) convertView.findViewById(R.id.other_taohao);
            hodler.adImg = (ImageView) convertView.findViewById(R.id.other_ad);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final LibaoDataInfo dataInfo = list.get(position);
        // An ad row only shows adImg and hides the pack views in the same row.
        if (dataInfo.item == 3) {
            //广告
            hodler.adImg.setVisibility(View.VISIBLE);
            hodler.img.setVisibility(View.GONE);
            hodler.OtherTitle.setVisibility(View.GONE);
            hodler.OtherTimes.setVisibility(View.GONE);
            hodler.OtherpickBt.setVisibility(View.GONE);
            hodler.OtherOderBt.setVisibility(View.GONE);
            hodler.OtherTaohaobt.setVisibility(View.GONE);
            BitmapHodler.setBitmapUseGlide(context, dataInfo.imgUrl, hodler.adImg);
            IMGClick(hodler.adImg, dataInfo.url);
        } else if (dataInfo.item < 3 && dataInfo.item >= 0) {
            hodler.adImg.setVisibility(View.GONE);
            hodler.img.setVisibility(View.VISIBLE);
            hodler.OtherTitle.setVisibility(View.VISIBLE);
            hodler.OtherTimes.setVisibility(View.VISIBLE);
            BitmapHodler.setRoundImg(dataInfo.imgUrl, hodler.img, context);
            hodler.OtherTitle.setText(UnicodeToCHN.decodeUnicode(dataInfo.name));
            // The hit count is embedded in the label, e.g. hits 120 gives "关注：120次".
            hodler.OtherTimes.setText("关注：" + dataInfo.hits + "次");
            // Exactly one of the three buttons is made visible per type. Any other libaoType
            // leaves the buttons as the recycled row had them.
            if (dataInfo.libaoType == 1) {
                //领取
                hodler.OtherpickBt.setVisibility(View.VISIBLE);
                hodler.OtherOderBt.setVisibility(View.GONE);
                hodler.OtherTaohaobt.setVisibility(View.GONE);
                // The listener is replaced on every bind and captures this position, so a recycled
                // view never acts for its previous row.
                clik(hodler.OtherpickBt, position);
            } else if (dataInfo.libaoType == 3) {
                //预约
                hodler.OtherpickBt.setVisibility(View.GONE);
                hodler.OtherOderBt.setVisibility(View.VISIBLE);
                hodler.OtherTaohaobt.setVisibility(View.GONE);
                // This listener captures the pack id directly rather than the position, so it does
                // not read the list again when clicked.
                hodler.OtherOderBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OderLibao(dataInfo.libaoId);
                    }
                });
            } else if (dataInfo.libaoType == 2) {
                //淘号活动
                hodler.OtherpickBt.setVisibility(View.GONE);
                hodler.OtherOderBt.setVisibility(View.GONE);
                hodler.OtherTaohaobt.setVisibility(View.VISIBLE);
                clikTaohao(hodler.OtherTaohaobt, position);
            }
        }
        return convertView;
    }

    //广告图片的点击事件
    private void IMGClick(ImageView img, final String url) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HtmlGameActivity.class);
                intent.putExtra("Url", url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * A negative position is shifted up by one, e.g. -1 reads index 0. This is for callers that
     * pass a position offset by a header row.
     */
    public int getlibaoID(int position) {
        if (position < 0) {
            return list.get(position + 1).libaoId;
        } else {
            return list.get(position).libaoId;
        }
    }

    //添加数据
    public void adddata(List<LibaoDataInfo> data) {
        // Appends a page to the shared list and redraws the rows.
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    private class ViewHodler {
        ImageView img;
        TextView OtherTitle;
        TextView OtherTimes;
        RelativeLayout OtherpickBt;
        RelativeLayout OtherOderBt;
        RelativeLayout OtherTaohaobt;
        ImageView adImg;
    }

    //点击领取礼包
    public void clik(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.result) {
                    // Stored as text so the 淘号 dialog's "again" button can parse it back with
                    // Integer.valueOf.
                    codelist[0] = position + "";
                    PickLibao(list.get(position).libaoId);
                } else {
                    SharedPreferences login = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    if (login.getBoolean("result", false)) {
                        PickLibao(list.get(position).libaoId);
                        codelist[0] = position + "";
                    } else {
                        initdialog();
                    }
                }
            }
        });
    }

    //点击淘号礼包
    public void clikTaohao(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin) {
                    codelist[0] = position + "";
                    PickLibao(list.get(position).libaoId);
                } else {
                    SharedPreferences login = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    if (login.getBoolean("result", false)) {
                        PickLibao(list.get(position).libaoId);
                        codelist[0] = position + "";
                    } else {
                        initdialog();
                    }
                }
            }
        });
    }

    /**
     * Shared by all three dialog builders, so a dismiss button closes whichever dialog was created
     * most recently.
     */
    private AlertDialog dialog;

    //初始化dialog
    public void initdialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_taobaojieguo, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt;
        Button loginNow;
        canclebt = (Button) view.findViewById(R.id.dialog_taobaojieguo_cancle);
        loginNow = (Button) view.findViewById(R.id.dialog_taobaojieguo_logonnow);
        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        loginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
        window.setBackgroundDrawableResource(R.color.toumin);//设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    private String[] codelist;

    //初始化登陆状态下领取dialog
    public void initlogindialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lingqujieguo, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt;
        TextView code;
        TextView copy;
        canclebt = (Button) view.findViewById(R.id.libao_turnoffbt);
        code = (TextView) view.findViewById(R.id.libaojihuo_code);
        code.setVisibility(View.VISIBLE);
        copy = (TextView) view.findViewById(R.id.libao_copytv);
        // Before any successful pick this slot is null and the code view shows nothing.
        code.setText(codelist[1]);
        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the shown text but copies codelist[1]; blank or whitespace-only text
                // gives the "无激活码" toast instead.
                if (!TextUtils.isEmpty(code.getText().toString().trim())) {
                    Copy.copy(codelist[1].toString().trim(), context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
        window.setBackgroundDrawableResource(R.color.toumin);//设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
        dialog.setCancelable(false);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * These are fields rather than locals so the anonymous copy listeners can read them. Each call
     * to initTaoHaodialog rebinds them to the newest dialog.
     */
    private TextView codetextone;
    private TextView codetexttwo;
    private TextView codetextthree;
    private TextView cotytvone;
    private TextView cotytwo;
    private TextView cotythree;

    //淘号领取成功dialog
    public void initTaoHaodialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lingqujieguothree, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button canclebt;
        Button again;
        canclebt = (Button) view.findViewById(R.id.dialog_taobaojieguoThree_cancle);
        again = (Button) view.findViewById(R.id.dialog_taobaojieguoThree_logonnow);
        cotytvone = (TextView) view.findViewById(R.id.libaoThree_copytv);
        cotytwo = (TextView) view.findViewById(R.id.libaoThree_copytv1);
        cotythree = (TextView) view.findViewById(R.id.libaoThree_copytv2);
        codetextone = (TextView) view.findViewById(R.id.libaojihuoThree_code);
        codetexttwo = (TextView) view.findViewById(R.id.libaojihuoThree_code1);
        codetextthree = (TextView) view.findViewById(R.id.libaojihuoThree_code2);
        codetextone.setText(codelist[2]);
        codetexttwo.setText(codelist[3]);
        // On a first 淘号 result, slots that were never filled are null and show empty, so their
        // copy buttons report no code.
        codetextthree.setText(codelist[4]);

        canclebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cotytvone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(codetextone.getText().toString().trim())) {
                    Copy.copy(codetextone.getText().toString().trim(), context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cotytwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(codetexttwo.getText().toString().trim())) {
                    Copy.copy(codetexttwo.getText().toString().trim(), context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cotythree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(codetextthree.getText().toString().trim())) {
                    Copy.copy(codetextthree.getText().toString().trim(), context);
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "无激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // codelist[0] holds the position of the last pick (clik or clikTaohao).
                PickLibao(list.get(Integer.valueOf(codelist[0])).libaoId);
                // The request is asynchronous, so this dialog closes before the new reply arrives
                // and opens its own dialog.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
        window.setBackgroundDrawableResource(R.color.toumin);//设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
        dialog.setCancelable(false);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    //礼包领取
    public void PickLibao(final int libaoId) {
        HashMap<String, String> map = new HashMap<>();
        // A user id of 0 is handled as logged out: no request is sent and the login prompt opens.
        if (ApiUtil.getUserId(context) != 0) {
            map.put("libaoId", "" + libaoId);
            MyApplication.getOkhttp().post()
                    .url(ApiUtil.getapi("/action/libao", context))
                    .headers(ApiUtil.initAPIHeader(context))
                    .params(map)
                    .tag(this)
                    .enqueue(new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                Log.e("Libao", response.toString());
                                LibaoOderEntity json = new Gson().fromJson(response.toString(), LibaoOderEntity.class);
                                if (json.content.result) {
                                    Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                    MyApplication.codetext = json.content.data.code;
                                    codelist[1] = json.content.data.code;
                                    // A 淘号 answers three comma-joined codes: they go to
                                    // codelist[2..4] and the three-code dialog opens, else the single-code one.
                                    String[] codes = json.content.data.code.split(",");
                                    // For example, "A1,B2,C3" splits into 3 codes and opens the
                                    // three-code dialog. "A1" or "A1,B2" opens the single-code
                                    // dialog showing the whole string. String.split drops trailing
                                    // empty parts, so "A1,B2," counts as 2.
                                    if (codes.length == 3) {
                                        System.arraycopy(codes, 0, codelist, 2, 3);
                                        initTaoHaodialog();
                                    } else {
                                        initlogindialog();
                                    }
                                } else {
                                    Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network and HTTP failures show nothing to the user.
                        @Override
                        public void onFailure(int statusCode, String error_msg) {

                        }
                    });
        } else {
            initdialog();
        }
    }

    //预约礼包
    public void OderLibao(final int libaoId) {
        HashMap<String, String> map = new HashMap<>();
        if (ApiUtil.getUserId(context) != 0) {
            map.put("libaoId", "" + libaoId);
            MyApplication.getOkhttp().post()
                    .url(ApiUtil.getapi("/action/libao", context))
                    .headers(ApiUtil.initAPIHeader(context))
                    .params(map)
                    .tag(this)
                    .enqueue(new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                Log.e("Libao", response.toString());
                                LibaoOderEntity json = new Gson().fromJson(response.toString(), LibaoOderEntity.class);
                                if (json.content.result) {
                                    Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {

                        }
                    });
        } else {
            // A logged-out user gets both the login prompt and a "未登录" toast.
            initdialog();
            Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
        }
    }
}

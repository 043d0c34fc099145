/*
 * Lists comments received on the user's posts and lets the user answer each one. getView fills a
 * recycled row with the replier's avatar, nickname, time and comment plus the user's own text, and
 * wires the row's reply button to initcommentdialog. The dialog collects text at the bottom of the
 * screen. Its send action calls SendBackComment, which posts the row's replyCommentId and the
 * trimmed text to /comment/send through the xUtils HTTP client and toasts the server's message.
 * The dialog field is shared state, replaced each time a dialog opens.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.CommentBackEntity;
import com.nordeno.glwzry.entity.MessageContent;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/* description: 我的消息的收到的评论的适配器
 */

public class TalkBackAdapter extends BaseAdapter {
    List<MessageContent> content;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the most recently built reply dialog; the send listener dismisses whatever this field
     * holds at click time.
     */
    private AlertDialog dialog;
    public TalkBackAdapter(List<MessageContent> content, Context context) {
        this.content = content;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return content.size();
    }
    @Override
    public Object getItem(int position) {
        return content.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            // Inflated with no parent; the holder caches the children so recycled rows skip the
            // lookups.
            convertView = inflater.inflate(R.layout.talkbackitem, null);
            hodler = new ViewHodler();
            hodler.titleimg = (CircleImageView) convertView.findViewById(R.id.talkback_img);
            hodler.title = (TextView) convertView.findViewById(R.id.talkback_title);
            hodler.time = (TextView) convertView.findViewById(R.id.talkback_time);
            hodler.backcontent = (TextView) convertView.findViewById(R.id.talkback_replycontent);
            hodler.YouReply = (TextView) convertView.findViewById(R.id.talkback_pinlun);
            hodler.Yuanwen = (TextView) convertView.findViewById(R.id.talkback_yuanwen);
            hodler.Replybt = (Button)convertView.findViewById(R.id.talkback_backbt);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Every shown field is rewritten on each bind, since a recycled view still carries its
        // previous entry's values.
        BitmapHodler.SetImag(content.get(position).replyImgUrl, hodler.titleimg, context);
        hodler.title.setText(UnicodeToCHN.decodeUnicode(content.get(position).replyNickName));
        hodler.time.setText(content.get(position).time);
        // backcontent shows the replier's text and YouReply the user's own comment; both are
        // decoded, while the time is shown as received.
        hodler.backcontent.setText(UnicodeToCHN.decodeUnicode(content.get(position).replyText));
        hodler.YouReply.setText(UnicodeToCHN.decodeUnicode(content.get(position).text));
        // Called on every bind so the button's listener captures the current position, replacing
        // the listener from the row's earlier entry.
        onclik(hodler.Replybt,position);
        return convertView;
    }
    //回复按钮的点击事件
    private void onclik(View view,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initcommentdialog(position);//评论的dialog
            }
        });
    }
    //回复评论
    private void SendBackComment(String t, int position){
        // Params start from ApiUtil.initApiHeader, and the body fields are then added to them.
        RequestParams params = ApiUtil.initApiHeader();
        // The comment being answered is identified by replyCommentId.
        params.addBodyParameter("commentId",content.get(position).replyCommentId+"");
        params.addBodyParameter("text",t.toString().trim());
        HttpHelper.xutil().send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/comment/send",context), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw body under the tag "comment" before parsing.
                Log.e("comment",responseInfo.result);
                try {
                    CommentBackEntity json = new Gson().fromJson(responseInfo.result,CommentBackEntity.class);
                    // Success and refusal both toast the server's decoded message; a parse error
                    // only prints the trace.
                    if (json.content.result){
                        Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the library's message string s is shown as it is.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //弹出dialog填写评论
    private void initcommentdialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final EditText edtor = (EditText) view.findViewById(R.id.comment_backedite);
        // The editor is made focusable and asks for focus so it takes input first when the dialog
        // appears.
        edtor.setFocusable(true);
        edtor.setFocusableInTouchMode(true);
        edtor.requestFocus();
        LinearLayout send = (LinearLayout) view.findViewById(R.id.comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input, such as three spaces, trims to empty and only shows a toast,
                // leaving the dialog open; otherwise the trimmed text is sent and the dialog is
                // dismissed without waiting for the reply.
                if (!TextUtils.isEmpty(edtor.getText().toString().trim())){
                    SendBackComment(edtor.getText().toString().trim(),position);
                    dialog.dismiss();
                }else {
                    Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // dialog is assigned here, before show, so it is already set when a send click reaches
        // dialog.dismiss.
        dialog = builder.create();

        //获取dialog的window窗口
        Window window = dialog.getWindow();
        //获取设置窗口属性的对象
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置位置
        window.setGravity(Gravity.BOTTOM);
        //给窗口设置属性
        window.setAttributes(lp);
        dialog.setCancelable(true); // 设置为可点击框框外面消失
        // Setting the view again with zero spacing removes the default padding around the custom
        // layout.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

    }
    private class ViewHodler {
        CircleImageView titleimg;
        TextView title;
        TextView time;
        TextView backcontent;
        TextView YouReply;
        TextView Yuanwen;
        Button Replybt;//回复Button
    }
    public void clear() {
        // clear and add change the caller's list in place and then redraw.
        content.clear();
        notifyDataSetChanged();
    }
    public void add(List<MessageContent> list) {
        content.addAll(list);
        notifyDataSetChanged();
    }
}

/*
 * Lists the replies under a comment, each with the replier's name, time, emoji-rendered text and a
 * like button showing its count. Main replies show "addressee:text", and other replies add a fixed
 * reply label in front of that. Tapping an unliked row's button posts a like request, plays a
 * shared animation, raises the shown count by one and marks the reply as liked in the list. Later
 * binds of that row then show the selected icon with no click listener. The local count and status
 * are set at tap time, whatever the server later replies.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.CommentReply;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.List;

public class CommentBackAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CommentReply>list;
	/**
	 * Loaded once and shared by every row's like button.
	 */
	private Animation animation;
	public CommentBackAdapter(List<CommentReply> list, Context context) {
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		animation=AnimationUtils.loadAnimation(context, R.anim.dianzananim );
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Rows are reused through the tag holder, so every bind must reset all the views it
		// touches.
		ViewHoder hoder=null;
		if(view==null){
			hoder=new ViewHoder();
			view=inflater.inflate(R.layout.baackitem, null);
			hoder.replyName=(TextView) view.findViewById(R.id.back_replyName);
			hoder.replyTime=(TextView) view.findViewById(R.id.back_time);
			hoder.replyContent=(TextView) view.findViewById(R.id.back_content);
			hoder.replyDianzan=(ImageView) view.findViewById(R.id.back_dianzan);
			hoder.replyok=(TextView) view.findViewById(R.id.back_okk);
			view.setTag(hoder);
		}else{
			hoder=(ViewHoder) view.getTag();
		}
		final CommentReply commentReply=list.get(i);
		hoder.replyName.setText(UnicodeToCHN.decodeUnicode(list.get(i).replyNickName));
		hoder.replyTime.setText(list.get(i).replyTime);
		String info=UnicodeToCHN.decodeUnicode(list.get(i).byNickName);


		// second is used for non-main replies and first for main replies; both decode the
		// addressee name and the reply text.
		String second="回复"+UnicodeToCHN.decodeUnicode(list.get(i).byNickName)+":"+UnicodeToCHN.decodeUnicode(list.get(i).replyText);
		String first=info+":"+UnicodeToCHN.decodeUnicode(list.get(i).replyText);
		if(list.get(i).replyMain){
			try {
				// If emoji handling throws IOException, the content view keeps whatever text the
				// reused row last showed.
				hoder.replyContent.setText(EmojiUtil.handlerEmojiText(null, first,context));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				hoder.replyContent.setText(EmojiUtil.handlerEmojiText(null, second, context));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		// Already-liked rows have their click listener cleared, since a recycled view may still
		// carry one set for an earlier row.
		if(commentReply.replyStatus==true){
			hoder.replyDianzan.setOnClickListener(null);
			hoder.replyok.setText(commentReply.replyAgreeNum);
			hoder.replyDianzan.setImageResource(R.mipmap.pinlun_selected_dianzan);
		}else{
			hoder.replyDianzan.setOnClickListener(new Oncliklisner(i, hoder.replyok, hoder.replyDianzan));
			hoder.replyok.setText("" + commentReply.replyAgreeNum);
			hoder.replyDianzan.setImageResource(R.mipmap.pinlun_dianzan);
		}

		return view;
	}
	private class ViewHoder{
		TextView replyName;
		TextView replyTime;
		TextView replyContent;
		ImageView replyDianzan;
		TextView replyok;
	}

	/**
	 * Posts a like for one comment id. A logged-in user sends a userId header taken from
	 * MyApplication.userId, or from stored login info when that is 0 (which gives "0" if nothing
	 * is stored). A guest sends no header. The commentId body parameter is always sent.
	 */
	private void CommentDianZan(int id){
		RequestParams params= ApiUtil.initApiHeader();
		if(MyApplication.isLogin){
			if(MyApplication.userId !=0){
				params.addHeader("userId",""+MyApplication.userId);
				params.addBodyParameter("commentId",""+id);
			}else{
				String userid=""+context.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getInt("userId",0);
				params.addHeader("userId",""+userid);
				params.addBodyParameter("commentId",""+id);
			}
		}else{
			params.addBodyParameter("commentId",""+id);
		}
		HttpHelper.xutil().send(HttpRequest.HttpMethod.POST,
				ApiUtil.getapi("/action/agree/comment",context),params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try{
							Log.e("BackDianzan",responseInfo.result);
							WeclomeData json=new Gson().fromJson(responseInfo.result,WeclomeData.class);
							// Both outcomes only show the server's decoded message; neither
							// changes the list.
							if(json.content.result){
								Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request is only logged, and the row stays marked as liked.
						LogUtils.d(s);
					}
				});
	}


	/**
	 * Holds the row index and that row's count and icon views as they were at bind time.
	 */
	private final class Oncliklisner implements View.OnClickListener {

		int index;
		ImageView img;
		TextView tv;

		public Oncliklisner(int i, TextView moreTv, ImageView userzan) {
			super();
			this.tv = moreTv;
			this.index = i;
			this.img = userzan;
		}

		@Override
		public void onClick(View v) {
			if (v == img) {
				CommentDianZan(list.get(index).replyCommentId);
				img.startAnimation(animation);
				// The count is raised once, only while this reply is not yet marked liked.
				if(list.get(index).replyStatus!=true){
					// For example, a stored count of "7" makes the label show "8".
					int i = Integer.valueOf(list.get(index).replyAgreeNum);
					tv.setText("" + (i + 1));
				}
				img.setImageResource(R.mipmap.pinlun_selected_dianzan);
				// Writing the label text back keeps the list in step, so a later bind shows "8"
				// rather than "7".
				list.get(index).setReplyAgreeNum(tv.getText().toString());
				list.get(index).setReplyStatus(true);
			}
		}
	}
}

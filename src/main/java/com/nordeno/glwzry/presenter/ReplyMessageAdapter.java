/*
 * Supplies a RecyclerView with reply-message rows, each inflated from replymessageitem. The holder
 * looks up an avatar, the replier's name, the reply content, the time and an article field. It
 * also finds two fields for the replied-to article and comment, and keeps all of them in private
 * fields.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.view.CircleImageView;

public class ReplyMessageAdapter extends RecyclerView.Adapter<ReplyMessageAdapter.MyViewHolder> {
    private Context context;
    public ReplyMessageAdapter(Context context) {
        this.context=context;
    }

    @Override
    public ReplyMessageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root drops the layout_width and layout_height on the row's
        // root, so RecyclerView applies its default layout params instead.
        return new ReplyMessageAdapter.MyViewHolder(View.inflate(context, R.layout.replymessageitem,null));
    }

    @Override
    public void onBindViewHolder(ReplyMessageAdapter.MyViewHolder holder, int position) {
       
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar ;
        private TextView name ;
        private TextView content ;
        private TextView time ;
        private TextView article ;
        private TextView replyName;//回复我的文章
        private TextView replyText;//回复我的评论的内容

        /**
         * Each child is looked up once when the holder is created; the casts require
         * replymessageitem to declare these ids with these view types.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView)itemView.findViewById(R.id.replyMessageItem_name_Img) ;
            name = (TextView)itemView.findViewById(R.id.replyMessageItem_name_tv) ;
            content = (TextView)itemView.findViewById(R.id.replyMessageItem_content) ;
            time = (TextView)itemView.findViewById(R.id.replyMessageItem_time_tv) ;
            article = (TextView)itemView.findViewById(R.id.replyMessageItem_share_num);
            replyName=(TextView)itemView.findViewById(R.id.replyMessageItem_replyName);
            replyText=(TextView)itemView.findViewById(R.id.replyMessageItem_replyText);
        }
    }
}

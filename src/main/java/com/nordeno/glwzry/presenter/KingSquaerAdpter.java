/*
 * Binds a list of posts to RecyclerView rows, each showing a titled post with author, time, text,
 * counts and up to two images. The adapter keeps the list it was given, so add and clear change
 * the caller's list in place and then redraw every row. Tapping a post image opens
 * PictureLookActivity with all of that post's image URLs. A tap on a row's root layout goes to the
 * listener set through setOnItemClikListnner, which is called with no null check, so it must be
 * set before any row is tapped.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.view.CircleImageView;

import java.util.List;

public class KingSquaerAdpter extends RecyclerView.Adapter<KingSquaerAdpter.MyViewHodler>{
     private Context context;
     private List<HomePostData> list;
    private OnItemClikListnner onItemClikListnner;
    public KingSquaerAdpter(Context context, List<HomePostData> list){
         this.context = context;
         this.list = list;

    }
    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated with no parent, so the layout_* attributes on the root of
        // kingitem are not applied against the RecyclerView.
        return new MyViewHodler(View.inflate(context , R.layout.kingitem,null));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, final int position) {
        HomePostData data = list.get(position);
        // The tag is wrapped in "#" on both sides: for tag "abc" and name "x" this gives "#abc#x",
        // and the red span from 0 to length+2 = 5 covers exactly "#abc#".
        String tagname = "#" + data.tagName + "#" + data.name;
        // With no tag (a hero's posts) the name shows alone.
        holder.title.setText(TextUtils.isEmpty(data.tagName) ? data.name : ApiUtil.settextcolor(tagname,0,data.tagName.length()+2,Color.parseColor("#ff0000")));
        holder.userName.setText(data.nickname);
        holder.userTime.setText(data.time);
        holder.content_tv.setText(data.text);
        holder.comment_tv.setText(data.commentNum);
        // Concatenating with an empty string turns the like and dislike counts into text before
        // they are set.
        holder.like_Tv.setText(""+data.ding);
        holder.unlike_Tv.setText(""+data.cai);
        BitmapHodler.setBitmapUseGlide(context,data.userImg,holder.UserImg);
        // Rows are recycled, so each branch sets the visibility of the image area (and of the
        // right view) again instead of relying on what the inflated layout started with.
        if(data.img!=null&&data.img.size()!=0){
            holder.contentImg_Layout.setVisibility(View.VISIBLE); //有图片时显示图片区域，否则隐藏
            // Both image views get the whole image list, so tapping either one opens every image
            // of the post, not only the one tapped.
            IMGClik(holder.content_Left,data.img);
            IMGClik(holder.content_right,data.img);
            // Two or more images fill both views with the first two; one image fills the left.
            if(data.img.size()>=2){
                holder.content_right.setVisibility(View.VISIBLE);
                BitmapHodler.setBitmapUseGlide(context,data.img.get(0).url,holder.content_Left);
                BitmapHodler.setBitmapUseGlide(context,data.img.get(1).url,holder.content_right);
            }else if(data.img.size()==1){
                BitmapHodler.setBitmapUseGlide(context,data.img.get(0).url,holder.content_Left);
                holder.content_right.setVisibility(View.GONE);
            }
        }else{
            holder.contentImg_Layout.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time; add and clear call
        // notifyDataSetChanged, which rebinds the rows so the captured positions match the new
        // list.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClikListnner.OnItemClik(v,position);
            }
        });
    }

    /**
     * 图片点击响应
     */
    private void IMGClik(ImageView img, final List<HomePostData.Img> data) {
         img.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The count goes under "size" and each URL under its index as a string key ("0",
                 // "1", ...), so a reader needs "size" to know how many index keys to look up.
                 Intent intent = new Intent(context,PictureLookActivity.class);
                 intent.putExtra("size",data.size());
                 for (int i =0 ;i<data.size();i++){
                     intent.putExtra(i+"",data.get(i).url);
                 }
                 context.startActivity(intent);

             }
         });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the shared list and redraws every row; an empty list still triggers a full
     * refresh.
     */
    public void add(List<HomePostData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }
    /**
     * Looks up each child view once per inflated row, so binding a recycled row does no further
     * findViewById calls.
     */
    public class MyViewHodler extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView comment_tv;
        public CircleImageView UserImg;
        public TextView content_tv;
        public TextView userName;
        public TextView userTime;
        public TextView like_Tv;
        public TextView unlike_Tv;
        public LinearLayout contentImg_Layout;
        public ImageView content_Left,content_right;
        public LinearLayout rootLayout;
        public MyViewHodler(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.kingItem_title_tv);
            comment_tv = (TextView) itemView.findViewById(R.id.kingItem_comment_num);
            UserImg = (CircleImageView) itemView.findViewById(R.id.kingItem_name_Img);
            content_tv = (TextView) itemView.findViewById(R.id.kingItem_content);
            userName = (TextView) itemView.findViewById(R.id.kingItem_name_tv);
            userTime = (TextView) itemView.findViewById(R.id.kingItem_time_tv);
            like_Tv = (TextView) itemView.findViewById(R.id.kingItem_zan_num);
            unlike_Tv = (TextView) itemView.findViewById(R.id.kingItem_down_num);
            contentImg_Layout = (LinearLayout) itemView.findViewById(R.id.kingItem_ImgLayout);
            content_Left = (ImageView) itemView.findViewById(R.id.kingItem_content_ImgLeft);
            content_right = (ImageView) itemView.findViewById(R.id.kingItem_content_ImgRight);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.kingItem_rootLayout);
        }
    }
    //自定义点击接口
    public  interface OnItemClikListnner{
         void OnItemClik(View v,int position);
    }
    public void setOnItemClikListnner(OnItemClikListnner onItemClikListnner){
         this.onItemClikListnner = onItemClikListnner;
    }
}

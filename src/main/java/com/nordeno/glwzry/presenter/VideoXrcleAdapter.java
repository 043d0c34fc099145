/*
 * Binds a caller-owned list of VideoData to RecyclerView rows with a Glide picture, a decoded
 * title and a hit count. A tap on a row's root layout is passed, with the row's position, to the
 * listener set through setOnItemClickLitener. The caller then reads that row's id, type, urls and
 * row kind through the position accessors. adddatas and clear change the shared list in place and
 * request a full refresh.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.VideoData;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * Grid of video items (VidoeFragment, ArticleCoulumActivity) over a caller-owned list of
 * VideoData; adddatas and clear change that same list.
 */
public class VideoXrcleAdapter extends RecyclerView.Adapter<VideoXrcleAdapter.Myholder> {
    private List<VideoData> DATA;
    private Context context;

    public VideoXrcleAdapter(List<VideoData> DATA, Context context) {
        this.DATA = DATA;
        this.context = context;
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without a parent. The holder resolves its four views once, in the
        // constructor.
        View view = View.inflate(context, R.layout.videoxrcleitem, null);
        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(Myholder holder, final int position) {
        VideoData data = DATA.get(position);
        // One placeholder image is shown both while loading and when loading fails. centerCrop
        // fills the view and trims the excess.
        Glide.with(context).load(data.imgUrl).centerCrop().placeholder(R.mipmap.zhanweitu).error(R.mipmap.zhanweitu).into(holder.img);
        holder.titletv.setText(UnicodeToCHN.decodeUnicode(data.name));
        // Concatenating with "" passes a String. setText(int) would treat the number as a string
        // resource id.
        holder.looktv.setText("" + data.hits);
        // A new listener is attached on every bind, capturing that bind's position. The listener
        // field is read at click time, so a listener set after binding still receives the taps,
        // and with none set a tap does nothing.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onitemclick(v, position);
                }
            }
        });
    }

    public interface OnItemClickLitener {
        void onitemclick(View view, int position);
    }

    public OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so changes the caller makes appear on the
        // next refresh.
        return DATA.size();
    }

    public class Myholder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView titletv;
        TextView looktv;
        LinearLayout root;

        public Myholder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.videoitem_img);
            titletv = (TextView) itemView.findViewById(R.id.videoitem_title);
            looktv = (TextView) itemView.findViewById(R.id.videoitem_hits);
            root = (LinearLayout) itemView.findViewById(R.id.videoitem_root);
        }
    }

    /**
     * The position accessors index the same list as onBindViewHolder, so the position handed to
     * onitemclick reads back that row's data.
     */
    public int getId(int position) {
        return DATA.get(position).id;
    }

    public int gettype(int position) {
        return DATA.get(position).type;
    }

    /** The item's picture, sent on as the video screen's "imgurl". */
    public String geturl(int position) {
        return DATA.get(position).imgUrl;
    }

    /** The item's page address (item 3 opens it in a web view). */
    public String getUrl(int position) {
        return DATA.get(position).url;
    }

    /** The row kind: 3 is a web page, anything else a video. */
    public int getItemInt(int position) {
        return DATA.get(position).item;
    }

    public void adddatas(List<VideoData> list) {
        // The items are appended to the caller's list itself. notifyDataSetChanged then rebinds
        // every row rather than only the new ones.
        DATA.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        // This empties the caller's list too, since both refer to the same object.
        DATA.clear();
        notifyDataSetChanged();
    }
}

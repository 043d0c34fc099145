/*
 * A RecyclerView adapter that shows a list of HomePostData posts as rows. Each row gets an image
 * loaded by Glide with rounded corners, a decoded title, the time, the comment and hit counts, and
 * a cover image and labels chosen by the post's type and position. The adapter keeps the list it
 * was given rather than a copy, so adddatas and clear change the caller's list and then redraw
 * every row. A tap on a row's root is passed, with the bound position, to the listener set through
 * setOnItemClickLitener, if one is set. The getId, getimgurl and gettype helpers read fields by
 * position and pull an index just past either end back by one.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.view.GlideRoundTransform;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GNHeroXrcleAdapter extends RecyclerView.Adapter<GNHeroXrcleAdapter.Myholder> {
    private Animation animation;
    private boolean stopAnimation;
    /**
     * Same list object the caller passed in; getItemCount, binding and the helper getters all read
     * it, and adddatas and clear change it in place.
     */
    private List<HomePostData> GNDATA;
    private Context context;
    private LayoutInflater inflater;
    ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    public GNHeroXrcleAdapter(List<HomePostData> GNDATA, final Context context) {
        this.GNDATA = GNDATA;
        this.context = context;
        this.GNDATA = GNDATA;
        this.inflater = LayoutInflater.from(context);
        // Each new adapter re-initialises the shared Universal Image Loader singleton with its
        // default configuration.
        configuration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(configuration);
        // Uses zhanweitu for an empty URI or a failed load, caches in memory and on disk, and
        // rounds the corners with radius 8.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.zhanweitu)
                .showImageOnFail(R.mipmap.zhanweitu)
                .cacheInMemory(true)//设置内存缓存
                .displayer(new RoundedBitmapDisplayer(8))
                .cacheOnDisk(true).build();
        animation = AnimationUtils.loadAnimation(context, R.anim.enlarge);
        this.context = context;

    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout_ attributes on the row root are not
        // turned into layout params.
        View view= View.inflate(context,R.layout.gnlitviewitem,null);
        Myholder myholder=new Myholder(view);
        return myholder;
    }

    @Override
    public void onBindViewHolder( Myholder holder, final int position) {
        HomePostData data = GNDATA.get(position);
        // Glide cross-fades the image in, rounds it through GlideRoundTransform with 3, and shows
        // zhanweitu if the load fails.
        Glide.with(context).load(GNDATA.get(position).imgUrl).crossFade().transform(new GlideRoundTransform(context,3)).error(R.mipmap.zhanweitu).into(holder.img);
        // The name is decoded by UnicodeToCHN.decodeUnicode and shown after two leading spaces.
        holder.titletv.setText("  "+ UnicodeToCHN.decodeUnicode(data.name));
        // Adding the value to an empty string gives setText text to display, not a number it would
        // take as a string resource id.
        holder.timetv.setText(""+data.time);
        holder.talktv.setText(""+data.commentNum);
        holder.looktv.setText(""+data.hits);
        // gn is hidden on every bind, so no branch below ever shows it.
        holder.gn.setVisibility(View.GONE);
        // A new listener is made on each bind and keeps the position from this bind. The listener
        // field is read only when the row is tapped, so a listener set after binding still gets
        // the tap.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onitemclick(v, position );
                }
            }
        });

        // Type 13 shows the cover overlay. Every other type hides it, so a recycled row does not
        // keep the overlay.
        if (data.type == 13)
            holder.cover.setVisibility(View.VISIBLE);
        else
            holder.cover.setVisibility(View.GONE);
        // Only type 3 at position 0 shows the zhiding label; it is reset first so a recycled row
        // never keeps it. tuijiantv is hidden only for type 1.
        holder.zhidingTV.setVisibility(View.GONE);
        if (data.type==3&&position==0) {
            holder.zhidingTV.setVisibility(View.VISIBLE);
            holder.gn.setVisibility(View.GONE);
        }
        else if (data.type==1) {
            holder.tuijiantv.setVisibility(View.GONE);
            holder.gn.setVisibility(View.GONE);
        }

    }

    /**
     * Callback for row taps; position is the adapter position the row had when it was last bound.
     */
    public interface OnItemClickLitener {
        void onitemclick(View view, int position);
    }

    /**
     * Null until setOnItemClickLitener is called; taps are ignored while it stays null.
     */
    public OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return GNDATA.size();
    }

    /**
     * Looks up each row view once, when the holder is made, so binding does not search the view
     * tree again.
     */
    public class Myholder extends RecyclerView.ViewHolder{
        TextView twotitle;
        ImageView img;
        ImageView cover;
        TextView titletv;
        TextView timetv;
        TextView gn;
        TextView talktv;
        TextView tuijiantv;
        TextView zhidingTV;
        TextView looktv;
        RelativeLayout typelayout;
        LinearLayout root;
        public Myholder(View itemView) {
            super(itemView);
            img= (ImageView) itemView.findViewById(R.id.gnlistviewitem_headerimg);
            cover= (ImageView) itemView.findViewById(R.id.gnlistviewitem_homecoverimg);
            titletv= (TextView) itemView.findViewById(R.id.gnlistviewitem_titletv);
            timetv= (TextView) itemView.findViewById(R.id.gnlistviewitem_timetv);
            talktv= (TextView) itemView.findViewById(R.id.gnlistviewitem_talktv);
            looktv= (TextView) itemView.findViewById(R.id.gnlistviewitem_looktv);
            zhidingTV= (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi);
            tuijiantv= (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi1);
            typelayout= (RelativeLayout) itemView.findViewById(R.id.gnlistviewitem_type);
            gn= (TextView) itemView.findViewById(R.id.gnlistviewitem_gn);
            root= (LinearLayout) itemView.findViewById(R.id.gnlistviewitem_root);
        }
    }
    /**
     * A position equal to or past the size reads the item before it. For example, with 5 items,
     * position 5 returns the id at index 4. Position 6 or any negative position throws
     * IndexOutOfBoundsException.
     */
    public int getId(int position){

        if (position >= GNDATA.size()) {
            return GNDATA.get(position-1).id;
        }
        return GNDATA.get(position).id;
    }
    /**
     * Pulls back by one in the same way as getId. With 5 items, position 5 returns the imgUrl at
     * index 4.
     */
    public String getimgurl(int position){

        if (position >= GNDATA.size() ) {
            return GNDATA.get(position-1).imgUrl;
        }
        return GNDATA.get(position).imgUrl;
    }

    /**
     * Pulls an index back by one at both ends. With 5 items, position 5 reads index 4 and -1 reads
     * index 0. Position 6 or -2 still throws.
     */
    public int gettype(int position){
        if (position>=GNDATA.size())
            return GNDATA.get(position-1).type;

        else if (position<0)
            return GNDATA.get(position+1).type;
        else
            return GNDATA.get(position).type;
    }

    /**
     * Appends to the shared list, then redraws all rows, not only the new ones.
     */
    public void adddatas(List<HomePostData> list){
        GNDATA.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list too, because the adapter shares it.
     */
    public void clear(){
        GNDATA.clear();
        notifyDataSetChanged();
    }
}

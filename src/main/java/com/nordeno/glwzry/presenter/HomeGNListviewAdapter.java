/*
 * A ListView adapter that shows HomePostData posts with the same gnlitviewitem row layout as the
 * RecyclerView version. Here the labels come from dataType rather than from type and position.
 * Rows reuse their views through a ViewHolder stored in the tag. The adapter keeps the list it was
 * given, so adddatas and clear change the caller's list and then redraw. The position helpers pull
 * an index just past either end back by one.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

public class HomeGNListviewAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; every read and change below goes through this list.
     */
    private List<HomePostData> GNDATA;
    private LayoutInflater inflater;
    private Context context;

    public HomeGNListviewAdapter(List<HomePostData> GNDATA, Context context) {
        this.GNDATA = GNDATA;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return GNDATA.size();
    }

    @Override
    public Object getItem(int position) {
        return GNDATA.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views are looked up only when nothing is recycled. Later calls
        // read the holder back from the tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.gnlitviewitem,null);
            holder=new ViewHolder();
            holder.img= (ImageView) convertView.findViewById(R.id.gnlistviewitem_headerimg);
            holder.cover= (ImageView) convertView.findViewById(R.id.gnlistviewitem_homecoverimg);
            holder.titletv= (TextView) convertView.findViewById(R.id.gnlistviewitem_titletv);
            holder.timetv= (TextView) convertView.findViewById(R.id.gnlistviewitem_timetv);
            holder.talktv= (TextView) convertView.findViewById(R.id.gnlistviewitem_talktv);
            holder.looktv= (TextView) convertView.findViewById(R.id.gnlistviewitem_looktv);
            holder.zhidingTV= (TextView) convertView.findViewById(R.id.gnlistviewitem_biaozhi);
            holder.tuijiantv= (TextView) convertView.findViewById(R.id.gnlistviewitem_biaozhi1);
            holder.typelayout= (RelativeLayout) convertView.findViewById(R.id.gnlistviewitem_type);
            holder.gn= (TextView) convertView.findViewById(R.id.gnlistviewitem_gn);
            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();
        HomePostData data=GNDATA.get(position);
        // Shows zhanweitu while the image loads and if it fails, cross-fades the result in, and
        // applies no corner transform.
        Glide.with(context).load(GNDATA.get(position).imgUrl).crossFade().placeholder(R.mipmap.zhanweitu).error(R.mipmap.zhanweitu).into(holder.img);
        // Shows the decoded name after two leading spaces. Adding values to an empty string gives
        // setText text instead of a number.
        holder.titletv.setText("  "+UnicodeToCHN.decodeUnicode(data.name));
        holder.timetv.setText(""+data.time);
        holder.talktv.setText(""+data.commentNum);
        holder.looktv.setText(""+data.hits);
        holder.gn.setVisibility(View.GONE);
        // Type 13 shows the cover overlay and every other type hides it, so recycled rows reset.
        if (data.type == 13)
            holder.cover.setVisibility(View.VISIBLE);
        else
            holder.cover.setVisibility(View.GONE);

        // dataType 2 shows the zhiding label, 1 shows the tuijian label, and any other value hides
        // both. Each branch sets both labels, so a recycled row does not keep a label from another
        // post.
        if (data.dataType==2) {
            holder.zhidingTV.setVisibility(View.VISIBLE);
            holder.tuijiantv.setVisibility(View.GONE);
            holder.gn.setVisibility(View.GONE);
        }
        else if (data.dataType==1) {
            holder.tuijiantv.setVisibility(View.VISIBLE);
            holder.zhidingTV.setVisibility(View.GONE);
            holder.gn.setVisibility(View.GONE);
        }else {
            holder.tuijiantv.setVisibility(View.GONE);
            holder.zhidingTV.setVisibility(View.GONE);
            holder.gn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row views looked up once per inflated row.
     */
    private class ViewHolder{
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
    }
    /**
     * With 5 items, position 5 returns the id at index 4. Position 6 or a negative position throws
     * IndexOutOfBoundsException.
     */
    public int getId(int position){

        if (position >= GNDATA.size()) {
            return GNDATA.get(position-1).id;
        }
        return GNDATA.get(position).id;
    }
    /**
     * Pulls back by one in the same way as getId.
     */
    public String getimgurl(int position){

        if (position >= GNDATA.size() ) {
            return GNDATA.get(position-1).imgUrl;
        }
        return GNDATA.get(position).imgUrl;
    }

    /**
     * Pulls back by one at both ends. With 5 items, 5 reads index 4 and -1 reads index 0, while 6
     * or -2 throw.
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
     * Appends to the shared list and redraws every row.
     */
    public void adddatas(List<HomePostData> list){
        GNDATA.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list too, then redraws.
     */
    public void clear(){
        GNDATA.clear();
        notifyDataSetChanged();
    }
}

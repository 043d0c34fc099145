/*
 * Binds LiveData items into a grid. Each cell shows the rounded capture image, the decoded title,
 * the attendee count and the nick, and reuses cached child views through ViewHolder. getId and
 * geturl let the host read a cell's live id and web URL by grid position, and adddatas appends
 * another page and refreshes.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.LiveData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

public class LiveGrideAdapter extends BaseAdapter {
    /**
     * Held by reference, so adddatas also grows the caller's list.
     */
    private List<LiveData> list;
    private LayoutInflater inflater;
    private Context context;

    public LiveGrideAdapter(List<LiveData> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh cell is inflated once and its children cached in the tag; a recycled cell reuses
        // them and is fully rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.liveitem, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.live_img);
            holder.titletv = (TextView) convertView.findViewById(R.id.live_title);
            // Despite its name, this view is bound to the nick field.
            holder.timetv = (TextView) convertView.findViewById(R.id.live_name);
            holder.count = (TextView) convertView.findViewById(R.id.live_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //图片加载
        BitmapHodler.setRoundImg(list.get(position).videocaptureurl,holder.img,context);
        holder.titletv.setText(UnicodeToCHN.decodeUnicode(list.get(position).livetitle));
        // Appending "" makes the count a String, because TextView.setText with an int would look
        // it up as a string resource id.
        holder.count.setText(list.get(position).attendeecount + "");
        holder.timetv.setText(list.get(position).nick);
        return convertView;
    }

    //读取直播id
    public String getId(int position) {
        return list.get(position).liveid;
    }


    private class ViewHolder {
        ImageView img;
        TextView titletv;
        TextView timetv;
        TextView count;
    }

    public void adddatas(List<LiveData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public String geturl(int position) {
        return list.get(position).outweburl;
    }
}

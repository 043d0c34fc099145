/*
 * Lists VideoData rows, each with a picture, a decoded title and a "playing" marker. The marker
 * appears on one row only, and only while both conditions hold: the position recorded by the last
 * getId call matches, and the flag set through setVisiable is on. Calling getId is therefore also
 * what picks the row, and setVisiable redraws the list so the marker follows.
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
import com.nordeno.glwzry.entity.VideoData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * "More videos" list of the video page's popup; the row picked last is marked as playing.
 */
public class VideoMoreAdapter extends BaseAdapter {
    private List<VideoData> list;
    private Context context;
    /**
     * -1 matches no position, so no row is marked before the first getId call.
     */
    private int selected = -1;
    private boolean visiable;

    public VideoMoreAdapter(List<VideoData> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are recycled through a ViewHolder in the view's tag, so the views are looked up
        // only once per inflated cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.morevideoitem, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.morevideo_img);
            holder.title = (TextView) convertView.findViewById(R.id.morevideo_title);
            holder.playing = (TextView) convertView.findViewById(R.id.morevideo_playing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BitmapHodler.setbitmap(holder.img, list.get(position).imgUrl, context);
        holder.title.setText(UnicodeToCHN.decodeUnicode(list.get(position).name));
        // Example: after getId(3) and setVisiable(true), row 3 gets VISIBLE and every other row
        // GONE. With the flag false, every row is GONE.
        holder.playing.setVisibility(visiable && position == selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    //读取视频id，记下选中的位置
    public int getId(int position) {
        // Only the field is changed here. No redraw is requested, so the marker moves on screen
        // only at the next bind or setVisiable call.
        selected = position;
        return list.get(position).id;
    }

    //选中的位置是否标为正在播放
    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
        // This rebinds every visible row, so the marker is re-evaluated against the current
        // selected position.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView img;
        TextView title;
        TextView playing;
    }
}

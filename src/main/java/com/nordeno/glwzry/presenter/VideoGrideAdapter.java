/*
 * Feeds a BaseAdapter grid from a list of VideoData. Each cell shows a rounded picture and a
 * decoded name. Rows are found by position, so the id, type and image url read through getId,
 * gettype and geturl match the cell the user tapped. Cells are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.nordeno.glwzry.presenter;

import android.app.Dialog;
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
 * Video grid of the first-run guide dialog; a tap is handled by the dialog's host, which reads
 * the id, type and image url of the cell from here.
 */
public class VideoGrideAdapter extends BaseAdapter {
    private List<VideoData> list;
    private LayoutInflater inflater;
    private Context context;
    private Dialog dialog;

    public VideoGrideAdapter(List<VideoData> list, Context context, Dialog dialog) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
        // The inflater is made once here from the given context and reused for every new cell.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid, so the grid can be built before the data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie in [0, getCount()); the list's own bounds check applies otherwise.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.videogrideitem, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.videogride_img);
            holder.name = (TextView) convertView.findViewById(R.id.videogride_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture and name are set again on every bind, so a recycled cell never keeps the
        // previous row's content.
        BitmapHodler.setRoundImg(list.get(position).imgUrl, holder.img, context);
        holder.name.setText(UnicodeToCHN.decodeUnicode(list.get(position).name));
        return convertView;
    }

    /**
     * All three accessors index the same list as getView, so a grid position maps to the row drawn
     * there.
     */
    public int getId(int position) {
        return list.get(position).id;
    }

    public int gettype(int position) {
        return list.get(position).type;
    }

    public String geturl(int position) {
        return list.get(position).imgUrl;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}

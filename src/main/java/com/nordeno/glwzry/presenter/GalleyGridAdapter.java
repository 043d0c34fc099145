package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.util.Bimp;
import com.nordeno.glwzry.util.PublicWay;

/**
 * The picture grid of a new post: one cell per picture in Bimp.tempSelectBitmap and, while fewer
 * than PublicWay.num are chosen, an "add" cell after them (position == size), which PostActivity
 * opens the album from.
 */
public class GalleyGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public GalleyGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int size = Bimp.tempSelectBitmap.size();
        return size < PublicWay.num ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.add = (TextView) convertView.findViewById(R.id.item_grida_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == Bimp.tempSelectBitmap.size()) {
            holder.image.setImageResource(R.drawable.msgs_addpic);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            holder.add.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView add;
    }
}

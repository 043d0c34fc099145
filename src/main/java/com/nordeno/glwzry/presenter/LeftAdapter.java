package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.HeroChild;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * Cells of the hero-type picker grid (GNHeroFragment): one name per type from /gonglue/type.
 * The list is the caller's own, so types that arrive later show on the next layout.
 */
public class LeftAdapter extends BaseAdapter {
    private Context context;
    private List<HeroChild> list;

    public LeftAdapter(Context context, List<HeroChild> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gn_lefttypeitem, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.left_text);
        tv.setText(UnicodeToCHN.decodeUnicode(list.get(position).name));
        return convertView;
    }

    /** The type id of a cell; the server sends it as numeric text. */
    public int gettypeid(int position) {
        return Integer.parseInt(list.get(position).typeId.trim());
    }
}

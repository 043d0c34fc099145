/*
 * Lists topic rows for a ListView or spinner: each row is a TextView showing the decoded tag name
 * in the tag's colour, and the getTag methods give a caller a position's name, colour and id.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordeno.glwzry.entity.MenuData;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * The board's topics (tags) to choose from when posting: one row per topic, its name in its own
 * colour. The list is MyApplication.menuDatas, which stays null until the board has loaded.
 */
public class TitlesAdapter extends BaseAdapter {
    private Context context;
    private List<MenuData> list;

    public TitlesAdapter(Context context, List<MenuData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and the getTag methods index the list directly, so
        // call them only for positions that exist.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row this adapter makes is a TextView, so a recycled row can be cast and keeps its
        // padding and size.
        TextView tv = (TextView) view;
        if (tv == null) {
            tv = new TextView(context);
            // 12dp in pixels: at xhdpi (density 2) this is 24 px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextSize(16);
        }
        tv.setText(getTagName(i));
        try {
            // A colour parseColor rejects, such as "#12" or an unknown name, leaves the row black.
            tv.setTextColor(Color.parseColor(getTagColor(i)));
        } catch (Exception e) {
            tv.setTextColor(Color.BLACK);
        }
        return tv;
    }

    public String getTagName(int i) {
        return UnicodeToCHN.decodeUnicode(list.get(i).tagName);
    }

    public String getTagColor(int i) {
        return list.get(i).tagColor;
    }

    public int getTagId(int i) {
        return list.get(i).tagId;
    }
}

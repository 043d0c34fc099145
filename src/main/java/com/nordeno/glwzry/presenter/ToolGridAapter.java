/*
 * Shows each FreeHeroData held by the parent adapter as a grid cell. It is built on the parent's
 * list, which add() extends, and getView reads each position's item back through getItem. The
 * cell's three views are filled fresh on every call.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * The equipment grid: HeroColumAdapter's list of items (add, clear, getToolId = getId) drawn as
 * item cells (image, name, price).
 */
public class ToolGridAapter extends HeroColumAdapter {
    private final LayoutInflater inflater;
    private final Context context;

    public ToolGridAapter(List<FreeHeroData> list, Context context) {
        super(list, context, 2);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(List<FreeHeroData> list) {
        // Hands the items to the parent's adddata; the parent owns the list and any redraw.
        adddata(list);
    }

    public int getToolId(int position) {
        return getId(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated only when the grid offers no recycled one. A recycled cell still
        // shows its old item until the three set calls below overwrite image, name and price.
        if (view == null) {
            view = inflater.inflate(R.layout.toolgriditem, null);
        }
        // The cast holds because the constructor only accepts a List<FreeHeroData>.
        FreeHeroData data = (FreeHeroData) getItem(i);
        BitmapHodler.setbitmap((ImageView) view.findViewById(R.id.toolgrid_img), data.imgUrl, context);
        ((TextView) view.findViewById(R.id.toolgrid_name)).setText(UnicodeToCHN.decodeUnicode(data.name));
        ((TextView) view.findViewById(R.id.toolgrid_price)).setText(data.sxjb);
        return view;
    }
}

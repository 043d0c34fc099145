package com.nordeno.glwzry.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A ListView adapter whose rows hold a model.SwipeLayout: subclasses build a row in
 * generateView and fill it in fillValues. Subclasses bind the row's position into its menu
 * listeners, so a row is reused only for the position it was built for.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Map<View, Integer> builtFor = new WeakHashMap<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Integer p = v == null ? null : builtFor.get(v);
        if (p == null || p != position) {
            v = generateView(position, parent);
            builtFor.put(v, position);
        }
        fillValues(position, v);
        return v;
    }
}

package com.nordeno.glwzry.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListView adapter whose rows hold a model.SwipeLayout: subclasses build a row in
 * generateView and fill it in fillValues. A row is built for every position it shows (rows are
 * not reused), because subclasses bind the row's position into its menu listeners.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = generateView(position, parent);
        fillValues(position, v);
        return v;
    }
}

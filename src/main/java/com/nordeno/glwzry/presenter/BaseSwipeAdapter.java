package com.nordeno.glwzry.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListView adapter whose rows hold a model.SwipeLayout: subclasses build a row in
 * generateView (only when there is no view to reuse) and fill it in fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        fillValues(position, v);
        return v;
    }
}

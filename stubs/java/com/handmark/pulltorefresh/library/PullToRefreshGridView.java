// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served by any registry;
// written from the app's callers. A PullToRefreshBase around a GridView (which takes the grid
// attributes of the XML tag, e.g. android:numColumns); setAdapter/setOnItemClickListener go to the grid.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // The library gives the grid its own generated id. This stub clears the id instead.
        grid.setId(View.NO_ID);
        grid.setBackground(null);
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return grid.getLastVisiblePosition() == grid.getCount() - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

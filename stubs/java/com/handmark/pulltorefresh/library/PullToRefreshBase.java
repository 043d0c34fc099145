// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served by any registry;
// written from the app's callers. A vertical layout holding a refreshable view between a header and a
// footer label: pulling the view down at its top (or up at its bottom) past a threshold calls the
// OnRefreshListener2's onPullDownToRefresh (or onPullUpToRefresh); setRefreshing()/pullUpToRefresh() do
// the same from code; onRefreshComplete() ends the refreshing state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private int pull; // > 0 pulling down, < 0 pulling up
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a pull-down refresh, as a pull from the top does. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    /** Starts a pull-up refresh, as a pull from the bottom does. */
    public final void pullUpToRefresh() {
        startRefresh(false);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        show(header, 0, "");
        show(footer, 0, "");
    }

    private void startRefresh(boolean start) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show(start ? header : footer, threshold, "正在刷新...");
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void show(TextView label, int height, String text) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        lp.height = Math.max(0, height);
        label.setLayoutParams(lp);
        label.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && isReadyForPullStart() || dy < -touchSlop && isReadyForPullEnd()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                pull = (int) ((ev.getY() - downY) / 2);
                String word = Math.abs(pull) > threshold ? "松开刷新" : pull > 0 ? "下拉刷新" : "上拉加载";
                if (pull > 0) {
                    show(header, pull, word);
                } else {
                    show(footer, -pull, word);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int done = pull;
                pull = 0;
                onRefreshComplete();
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(done) > threshold) {
                    startRefresh(done > 0);
                }
                return true;
            default:
                return false;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}

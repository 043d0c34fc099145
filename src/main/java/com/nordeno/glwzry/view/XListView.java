/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both driven from
 * onTouchEvent. Finger moves stretch the header at the top, or the footer's bottom margin at the
 * end, by the drag distance divided by 1.8. On release, a header pulled past its content height
 * calls startRefresh, and a footer pulled more than 50px calls startLoadMore. pullRefreshing and
 * pullLoading block repeats until the caller's stopRefresh or stopLoadMore. The list registers
 * itself as its own scroll listener to track totalItemCount and forwards scroll events to any
 * listener set from outside.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the header past its
 * height calls onRefresh; pulling the footer up, or tapping it, calls onLoadMore. The caller ends
 * each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drag damping: a 90px finger move grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer pull, in pixels, beyond which a release loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no drag is in progress; the next touch event sets it.
     */
    private float lastY = -1;
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;

    private XListViewHeader headerView;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private XListViewFooter footerView;
    private boolean enablePullLoad;
    private boolean pullLoading;
    /**
     * Keeps the footer from being added again when setAdapter is called more than once.
     */
    private boolean footerAdded = false;
    /**
     * Copied from onScroll; it counts the header and footer too, so totalItemCount - 1 is the last
     * row, the footer.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super because this class's own setOnScrollListener only stores the outside
        // listener; without this call onScroll would never update totalItemCount.
        super.setOnScrollListener(this);
        headerView = new XListViewHeader(context);
        // Added as non-selectable, so the header takes no clicks and is always list position 0.
        addHeaderView(headerView, null, false);
        footerView = new XListViewFooter(context);
        // Hidden until setPullLoadEnable(true) is called.
        footerView.hide();
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter, just before the adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Closes the header so a disabled refresh shows nothing.
            headerView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            footerView.hide();
        } else {
            // Re-enabling also clears a pending load flag and resets the footer to its normal
            // state.
            pullLoading = false;
            footerView.show();
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
        }
        headerView.setState(XListViewHeader.STATE_NORMAL);
        // The header closes at once, whether or not a refresh was running.
        headerView.setVisiableHeight(0);
    }

    /** Ends a load: the footer shows "查看更多" again. */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
        }
        footerView.setState(XListViewFooter.STATE_NORMAL);
        // Also drops any pull distance left on the footer.
        footerView.setBottomMargin(0);
    }

    /** The time of the last refresh, shown in the header. */
    public void setRefreshTime(String time) {
        headerView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    /** Loads the next page, as a tap on the footer does; only when load-more is on and idle. */
    public void startLoadMore() {
        if (!enablePullLoad || pullLoading) {
            return;
        }
        // Stays true until stopLoadMore or setPullLoadEnable(true), so taps and pulls during a
        // load are ignored.
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    /** Refreshes, as pulling the header down does; only when pull-refresh is on and idle. */
    public void startRefresh() {
        if (!enablePullRefresh || pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        // The header is held open at its content height while the refresh runs.
        headerView.setVisiableHeight(headerView.getContentHeight());
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta is negative when the finger moves back up, which shrinks the header.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        // While refreshing, the label is left alone; otherwise it turns to ready once the pull
        // exceeds the content height.
        if (enablePullRefresh && !pullRefreshing) {
            headerView.setState(headerView.getVisiableHeight() > headerView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to the top while the header is dragged.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        // Nothing to do when the header is closed, or when it is refreshing and not pulled past
        // its content height.
        if (height == 0 || (pullRefreshing && height <= headerView.getContentHeight())) {
            return;
        }
        // A refreshing header settles back to its content height, and an idle one closes.
        headerView.setVisiableHeight(pullRefreshing ? headerView.getContentHeight() : 0);
    }

    private void updateFooterHeight(float delta) {
        // A positive delta, meaning the finger moves up, grows the margin: a margin of 40 plus a
        // delta of 20 gives 60, above 50, so the footer reads ready.
        int height = footerView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            footerView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        footerView.setBottomMargin(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was not seen here, so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header has priority: at the top, with the header open or the finger moving
                // down, the move stretches it; otherwise a pull at the end stretches the footer.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every other action, including up and cancel, ends the drag and decides whether
                // to refresh or to load more.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing
                            && headerView.getVisiableHeight() > headerView.getContentHeight()) {
                        // startRefresh runs before resetHeaderHeight, so the header settles at its
                        // content height instead of closing.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so ordinary scrolling carries on during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored; the real listener slot keeps this list, so onScroll can keep tracking the
        // count and then forward the event.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Told when the list is pulled to refresh or asked for more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

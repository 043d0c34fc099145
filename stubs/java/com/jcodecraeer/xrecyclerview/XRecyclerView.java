// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), not served by any registry; written from the
// app's callers. A RecyclerView that wraps the app's adapter: the pull-to-refresh header first, then the
// views given to addHeaderView, then the app's items (their positions and view types unchanged for the
// app's adapter), then a "loading more" footer. LoadingListener.onRefresh() runs when the list is pulled
// down past the header (or refresh() is called); onLoadMore() when it comes to rest with its last item
// shown (or loadMore() is called); each only while enabled and nothing else is loading.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    private static final float DRAG_RATE = 3;

    private final List<View> headerViews = new ArrayList<>();
    private final FrameLayout refreshHolder;
    private final LinearLayout footerView;
    private final LinearLayout footerContent;
    private ArrowRefreshHeader refreshHeader;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private int refreshProgressStyle = ProgressStyle.SysProgress;
    private int loadingMoreProgressStyle = ProgressStyle.SysProgress;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHolder = new FrameLayout(context);
        refreshHolder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setRefreshHeader(new ArrowRefreshHeader(context));
        // The footer row wraps its content, which is GONE (so the row takes no room) until loading.
        footerView = new LinearLayout(context);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footerContent.setPadding(0, pad, 0, pad);
        // Always a plain ProgressBar, whatever setLoadingMoreProgressStyle was given. The
        // library's footer draws the indicator that the style names.
        footerContent.addView(new ProgressBar(context), new LinearLayout.LayoutParams(pad * 3, pad * 3));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        footerContent.addView(loadingText);
        footerContent.setVisibility(GONE);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setRefreshHeader(ArrowRefreshHeader header) {
        refreshHeader = header;
        header.setProgressStyle(refreshProgressStyle);
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        refreshHolder.removeAllViews();
        refreshHolder.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerContent.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
        refreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        // Only stored: nothing here reads loadingMoreProgressStyle.
        loadingMoreProgressStyle = style;
    }

    /** Shows the header refreshing and calls onRefresh() (when pull-refresh is enabled). */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.showRefreshing();
            loadingListener.onRefresh();
        }
    }

    /** Shows the footer and calls onLoadMore() (when load-more is enabled and nothing is loading). */
    public void loadMore() {
        if (loadingMoreEnabled && loadingListener != null && !isLoadingData
                && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            footerContent.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footerContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullSpans(layout);
    }

    private void fullSpans(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            if (inner instanceof FullSpans) {
                return;
            }
            grid.setSpanSizeLookup(new FullSpans() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isSpecial(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(wrapAdapter == null ? position : position - wrapAdapter.headersCount());
                }
            });
        }
    }

    private abstract static class FullSpans extends GridLayoutManager.SpanSizeLookup {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || lm == null || wrapAdapter == null) {
            return;
        }
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = -1;
            for (int p : into) {
                last = Math.max(last, p);
            }
        } else {
            return;
        }
        // the app's last item shown: the footer row after it takes no room, so it never shows itself
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 2 && lm.getItemCount() > lm.getChildCount()) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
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
                if (isOnTop() && pullRefreshEnabled && !isLoadingData) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (isOnTop() && pullRefreshEnabled && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return refreshHolder.getParent() != null;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            setHasStableIds(adapter.hasStableIds());
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headersCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headersCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headersCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headersCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + headersCount(), toPosition + headersCount());
                }
            });
        }

        /** The refresh header and the added header views. */
        int headersCount() {
            return 1 + headerViews.size();
        }

        boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        boolean isSpecial(int position) {
            return position < headersCount() || isFooter(position);
        }

        @Override
        public int getItemCount() {
            return headersCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headersCount()) {
                return HEADER_INIT_INDEX + position - 1;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            int type = adapter.getItemViewType(position - headersCount());
            if (isReserved(type)) {
                throw new IllegalStateException("XRecyclerView reserves view types 10000 and up");
            }
            return type;
        }

        boolean isReserved(int type) {
            return type >= TYPE_REFRESH_HEADER;
        }

        @Override
        public long getItemId(int position) {
            if (isSpecial(position)) {
                return NO_ID;
            }
            return adapter.getItemId(position - headersCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(refreshHolder);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footerView);
            }
            if (viewType >= HEADER_INIT_INDEX) {
                return new SimpleHolder(headerViews.get(viewType - HEADER_INIT_INDEX));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isSpecial(position)) {
                adapter.onBindViewHolder(holder, position - headersCount());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isSpecial(position)) {
                adapter.onBindViewHolder(holder, position - headersCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            fullSpans(recyclerView.getLayoutManager());
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isReserved(holder.getItemViewType())) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isReserved(holder.getItemViewType())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!isReserved(holder.getItemViewType())) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Built on ViewDragHelper, which may capture only the surface and keeps its left edge between
 * minus the menu width and 0. On release the surface settles fully open or fully closed. open and
 * close notify every listener and set the open flag, and onLayout puts the surface back where that
 * flag says after each layout. onTouchEvent records where a touch began so a tap can be told from
 * a drag, then passes every event to the helper.
 */
package com.nordeno.glwzry.model;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that slides its top child (the surface) to the left to uncover the child below it
 * (the menu, e.g. a delete button). The first child is the menu, the last child the surface.
 * A tap that does not drag is handed to the enclosing AdapterView as an item click.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    /**
     * Used both to claim horizontal drags from the parent and to tell a tap from a drag.
     */
    private final int touchSlop;
    /**
     * The target state: set as soon as open or close starts settling, not when the slide ends.
     */
    private boolean open;
    private float downX, downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the last child can be dragged; the menu underneath stays where it is.
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // With fewer than two children the range is 0.
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamp example with a 200 px menu: left -250 becomes -200 and left 30 becomes 0.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SwipeListener l : listeners) {
                    l.onUpdate(SwipeLayout.this, left, top);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : listeners) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // Any leftward fling opens and any rightward fling closes. With no velocity the
                // halfway point decides: with a 200 px menu, a surface left at -120 opens (120 >
                // 100) and one at -80 closes.
                boolean toOpen = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                if (toOpen) {
                    open(true);
                } else {
                    close(true);
                }
            }
        });
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        listeners.remove(l);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    private void open(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        // onStartOpen fires only on a real change of state, while onOpen fires on every call.
        if (!open) {
            for (SwipeListener l : listeners) l.onStartOpen(this);
        }
        settle(surface, -getDragDistance(), smooth);
        open = true;
        for (SwipeListener l : listeners) l.onOpen(this);
    }

    private void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (open) {
            for (SwipeListener l : listeners) l.onStartClose(this);
        }
        settle(surface, 0, smooth);
        open = false;
        for (SwipeListener l : listeners) l.onClose(this);
    }

    private void settle(View surface, int left, boolean smooth) {
        // Slides only when the view is laid out and the helper has a distance to cover;
        // smoothSlideViewTo returns false when already there. Otherwise the surface jumps, which
        // is a no-op when it is already in place.
        if (smooth && ViewCompat.isLaidOut(this) && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    private View getSurfaceView() {
        // Null when empty, which makes open and close return at once.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        View menu = getChildCount() < 2 ? null : getChildAt(0);
        // Read at call time, so it is 0 until the menu has been measured and laid out.
        return menu == null ? 0 : menu.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && open) {
            // FrameLayout places children at left 0, so an open row must shift its surface back by
            // the menu width or a relayout would shut it visually.
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // Advances the slide one frame at a time until the helper reports it finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a gesture starts on a child and should become a drag of the
        // surface.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    // Once the finger moves sideways past the slop, the parent list may no longer
                    // take the gesture for its own scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap must stay within the slop on both axes; it closes an open row instead of
                // clicking it.
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    if (open) {
                        close();
                    } else {
                        performAdapterViewItemClick();
                    }
                }
                break;
            default:
                break;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    /** A plain tap on a closed row counts as a click on the list item that holds this layout. */
    private void performAdapterViewItemClick() {
        ViewParent t = getParent();
        View row = this;
        // Climbs to the nearest AdapterView ancestor; row ends as that AdapterView's direct child,
        // the view passed on as the clicked item.
        while (t instanceof View && !(t instanceof AdapterView)) {
            row = (View) t;
            t = t.getParent();
        }
        if (t instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) t;
            int p = view.getPositionForView(row);
            // When no AdapterView is above, or the row is not among its visible children, no click
            // happens.
            if (p != AdapterView.INVALID_POSITION) {
                view.performItemClick(row, p, view.getAdapter().getItemId(p));
            }
        }
    }
}

/*
 * Pages forward on its own every 4 seconds, but only while it is attached to a window.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that moves on to the next page every few seconds while it is on screen.
 */
public class AutoScollerViewPager extends ViewPager {
    private static final long INTERVAL = 4000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to the first page after the last. With 3 pages and page 2 current, (2+1)%3
                // gives 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            // Re-posting itself keeps the loop running. It keeps running even with one page or
            // none, in which case the page does not move.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScollerViewPager(Context context) {
        super(context);
    }

    public AutoScollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach stops the self-posting loop.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

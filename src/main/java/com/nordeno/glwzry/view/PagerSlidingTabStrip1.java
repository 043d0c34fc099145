/*
 * Draws a horizontally scrolling row of equal-width text tabs tied to a ViewPager. setViewPager
 * stores the pager, listens to its page changes and builds one tab per adapter page through
 * notifyDataSetChanged; a tab click sets the pager's current item. Page scrolling updates
 * currentPosition and currentOffset, which onDraw uses to slide the indicator between tabs. Page
 * selection recolours the tabs and scrolls the strip so the chosen tab is centred.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles), with an indicator line
 * under the current tab and a thin underline across the strip. Tapping a tab shows its page.
 * With "follow tab colour" the current tab's text takes the indicator colour.
 */
public class PagerSlidingTabStrip1 extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page index from the pager's callbacks; onDraw reads it to find the tab under the indicator.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way toward the next page; 0 puts the indicator exactly under the
     * current tab.
     */
    private float currentOffset;
    private int indicatorColor = 0xFFD9A441;
    /**
     * Indicator and underline heights are raw pixels, unlike tabPadding, which is converted from
     * dp.
     */
    private int indicatorHeight = 6;
    private int underlineColor = 0x1A000000;
    private int underlineHeight = 2;
    private int textColor = 0xFF666666;
    private boolean followTabColor;
    /**
     * 12dp converted to pixels once in the constructor and used as each tab's left and right
     * padding.
     */
    private int tabPadding;

    public PagerSlidingTabStrip1(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to at least the strip's width so the weighted tabs
        // share it. setWillNotDraw(false) is needed for onDraw to run at all, because a ViewGroup
        // skips its own drawing by default.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the strip: with a 400px strip and a 100px tab whose left
                    // edge is at 500, it scrolls to 500 - 150 = 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must come after the pager is stored, because notifyDataSetChanged reads it; call
        // notifyDataSetChanged again whenever the adapter's pages change.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so click listeners and colours are reattached each
        // time.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the current tab gets the indicator colour, and only when followTabColor is on;
            // all the others use textColor.
            tab.setTextColor(followTabColor && i == currentPosition ? indicatorColor : textColor);
        }
    }

    /** The tab views, in page order. */
    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateTabStyles();
        invalidate();
    }

    public void setFollowTabColor(boolean followTabColor) {
        this.followTabColor = followTabColor;
        updateTabStyles();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) return;
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) return;
        float left = current.getLeft();
        float right = current.getRight();
        // getChildAt returns null past the last tab, so on the last page the indicator does not
        // slide.
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentOffset > 0f && next != null) {
            // Linear blend between the two tabs: at offset 0.25, with the current tab spanning 0
            // to 100 and the next spanning 100 to 200, the indicator spans 25 to 125.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible part of the
        // strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
    }
}

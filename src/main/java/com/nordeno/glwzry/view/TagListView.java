/*
 * Lays out a row-wrapping group of TagView children, each built from a Tag and holding that Tag as
 * its view tag. setTags replaces all children and addTag appends one. Clicks pass through this
 * view to the OnTagClickListener along with the tapped TagView and its Tag. onMeasure and onLayout
 * follow the same steps: they place children left to right with an 8dp gap and start a new row
 * when the next child would cross the right padding. The two methods must stay in step, or the
 * laid-out rows will not match the measured height.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.Tag;

import java.util.List;

/**
 * Lays its tags out in rows that wrap, one TagView per Tag, and reports a tapped tag to its
 * listener.
 */
public class TagListView extends ViewGroup implements View.OnClickListener {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    private OnTagClickListener mOnTagClickListener;
    /**
     * 8dp in pixels; it is the space between tags and between rows, and the unit for each tag's
     * padding.
     */
    private final int gap;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<Tag> tags) {
        removeAllViews();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    public void addTag(Tag tag) {
        TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        // The Tag rides on the view so onClick can hand it back without a lookup.
        tagView.setTag(tag);
        tagView.setGravity(Gravity.CENTER);
        // A background id of 0 means none was chosen, so the default drawable is used.
        tagView.setBackgroundResource(tag.getBackgroundResId() != 0 ? tag.getBackgroundResId() : R.drawable.tag_checked_normal);
        tagView.setTextColor(getResources().getColor(R.color.black1));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16_dip));
        tagView.setPadding(gap * 2, gap, gap * 2, gap);
        tagView.setChecked(tag.isChecked());
        // A 0 id draws no icon on that side.
        tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    @Override
    public void onClick(View v) {
        // Forwards only clicks from TagView children, and only when a listener is set.
        if (mOnTagClickListener != null && v instanceof TagView) {
            mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all tags stay on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the row already holds a tag, so a tag wider than the space is still
            // placed, alone on its row. With a width of 300, no padding and a gap of 16, tags of
            // 120 and 150 fit (120 + 16 + 150 = 286), but a third tag of 40 would start at 302 and
            // wraps.
            if (bounded && x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x - gap drops the gap after the last tag, giving the row's true right edge.
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last row plus that row's tallest child.
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Wraps against the width the parent assigned, with the same rule as onMeasure.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

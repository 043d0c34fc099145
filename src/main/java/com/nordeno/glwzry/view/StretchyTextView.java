/*
 * Stacks a content TextView over a toggle TextView and limits the content to maxLineCount lines
 * until the toggle is clicked. setContent first lets the text lay out without a limit. A one-shot
 * pre-draw listener then reads the line count, decides whether the toggle appears and applies the
 * limit. onClick flips the expanded flag, the line limit and the toggle label together.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most maxLineCount lines, with a "展开"/"收起" toggle below it when it is
 * longer (hero pages, YXFragment).
 */
public class StretchyTextView extends LinearLayout implements View.OnClickListener {
    private TextView content;
    private TextView toggle;
    private int maxLineCount = 3;
    /**
     * Reset to collapsed by each setContent.
     */
    private boolean expanded;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#333333"));
        content.setLineSpacing(0, 1.2f);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggle = new TextView(context);
        toggle.setTextColor(Color.parseColor("#D9A441"));
        toggle.setGravity(Gravity.RIGHT);
        toggle.setText("展开");
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(this);
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMaxLineCount(int count) {
        maxLineCount = count;
        // While expanded, the new limit is only stored and takes effect on the next collapse.
        if (!expanded) {
            content.setMaxLines(count);
        }
    }

    public void setContent(String text) {
        expanded = false;
        // No limit during this pass, so the line count read in onPreDraw covers the whole text
        // rather than an earlier limit.
        content.setMaxLines(Integer.MAX_VALUE);
        content.setText(text);
        toggle.setText("展开");
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Laid out at full length first, so the line count tells whether a toggle is needed.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only text longer than the limit gets a toggle: with a limit of 3, four lines
                // show it and three lines do not.
                toggle.setVisibility(content.getLineCount() > maxLineCount ? VISIBLE : GONE);
                if (!expanded) {
                    content.setMaxLines(maxLineCount);
                }
                // Returning false cancels this frame's draw, so the text is never shown at full
                // length before the limit applies.
                return false;
            }
        });
    }

    public CharSequence getContent() {
        return content.getText();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        content.setMaxLines(expanded ? Integer.MAX_VALUE : maxLineCount);
        toggle.setText(expanded ? "收起" : "展开");
    }
}

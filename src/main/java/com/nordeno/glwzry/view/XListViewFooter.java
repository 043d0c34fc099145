/*
 * Shows the load-more row under XListView. setState switches between a hint text and a progress
 * spinner, and setBottomMargin pads the content by a pull distance. hide collapses the content to
 * nothing, and show restores its natural height.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeno.glwzry.R;

/**
 * The load-more footer of XListView: "查看更多", "松开载入更多" while pulled, a spinner while loading.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final View content;
    private final ProgressBar progressBar;
    private final TextView hint;
    private int state = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        // Inflating with a null parent drops the layout root's own size attributes, so addView
        // below supplies full width and wrap-content height.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout.findViewById(R.id.xlistview_footer_content);
        progressBar = (ProgressBar) layout.findViewById(R.id.xlistview_footer_progressbar);
        hint = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Repeated states are not skipped, so every call rewrites the views.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_LOADING) {
            hint.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            hint.setVisibility(View.VISIBLE);
            // Any state other than STATE_LOADING and STATE_READY, unknown values included, gets
            // the normal hint.
            hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    public int getState() {
        return state;
    }

    public void setBottomMargin(int height) {
        // The cast needs the content view to sit inside a LinearLayout in the inflated layout.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Negative pull distances clamp to zero: -20 gives a margin of 0, and 35 gives 35.
        lp.bottomMargin = Math.max(0, height);
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Zero height plus GONE frees the content's space while this outer layout stays attached,
        // and show reverses both.
        lp.height = 0;
        content.setLayoutParams(lp);
        content.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
        content.setVisibility(View.VISIBLE);
    }
}

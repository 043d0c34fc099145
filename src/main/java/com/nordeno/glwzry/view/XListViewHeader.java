/*
 * Shows the pull-to-refresh header. Its inflated container starts at height 0 and grows through
 * setVisiableHeight as the list is pulled, while setState swaps an arrow for a spinner and changes
 * the hint. getContentHeight gives the height a pull must reach, and setTime fills the time label.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeno.glwzry.R;

/**
 * The pull-to-refresh header of XListView; its visible height follows the finger.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final View content;
    private final TextView arrow;
    private final ProgressBar progressBar;
    private final TextView hint;
    private final TextView time;
    private int state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Height 0 keeps the header hidden until a pull sets a height. Adding the container with
        // these params also makes them LinearLayout params, which the casts below rely on.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Bottom gravity places the container at the bottom edge of this layout.
        setGravity(Gravity.BOTTOM);
        content = container.findViewById(R.id.xlistview_header_content);
        arrow = (TextView) container.findViewById(R.id.xlistview_header_arrow);
        progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
        hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
        time = (TextView) container.findViewById(R.id.xlistview_header_time);
    }

    public void setState(int state) {
        // Repeated calls with the same state, as during a drag, change nothing.
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) {
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            hint.setText(R.string.xlistview_header_hint_loading);
        } else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // STATE_NORMAL and any unknown value both get the normal hint.
            hint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Clamping matters because -1 and -2 are the MATCH_PARENT and WRAP_CONTENT codes, so a
        // height of -30 becomes 0 instead.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the height last set, not a measured one, so it is 0 before any pull.
        return container.getLayoutParams().height;
    }

    /** Height of the header's content (the refresh threshold). */
    public int getContentHeight() {
        int h = content.getHeight();
        if (h == 0) {
            // Before the first layout the content measures 0, so 60 dp is used instead; at density
            // 2.0 that is 120 px.
            h = (int) (60 * getResources().getDisplayMetrics().density);
        }
        return h;
    }

    public void setTime(String text) {
        time.setText(text);
    }
}

package com.nordeno.glwzry.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow that darkens the screen behind it while it shows (from the top of the window, or
 * from below a given view), and takes the dark layer away when dismissed.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {
    private int darkColor = Color.parseColor("#a0000000");
    private int darkStyle = -1;
    private View darkBelowView;
    private View darkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /** Animation style of the dark layer; -1 for none. */
    public void setDarkStyle(int style) {
        darkStyle = style;
    }

    public void setDarkColor(int color) {
        darkColor = color;
    }

    /** The dark layer covers the whole window again. */
    public void resetDarkPosition() {
        darkBelowView = null;
    }

    /** The dark layer starts below the given view, leaving it light. */
    public void darkBelow(View view) {
        darkBelowView = view;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        removeDark();
        super.dismiss();
    }

    private void showDark(View anchor) {
        removeDark();
        // an anchor inflated but never attached (SGActivity, SGAppleActivity) darkens its activity's window
        View root = anchor.getWindowToken() == null && getContentView() != null && getContentView().getContext() instanceof Activity
                ? ((Activity) getContentView().getContext()).getWindow().getDecorView() : anchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        int top = 0;
        if (darkBelowView != null) {
            Rect below = new Rect();
            Rect rootRect = new Rect();
            darkBelowView.getGlobalVisibleRect(below);
            group.getGlobalVisibleRect(rootRect);
            top = Math.max(0, below.bottom - rootRect.top);
        }
        darkView = new View(anchor.getContext());
        darkView.setBackgroundColor(darkColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
        lp.topMargin = top;
        group.addView(darkView, lp);
        if (darkStyle != -1) {
            darkView.setAlpha(0f);
            darkView.animate().alpha(1f).setDuration(200).start();
        }
    }

    private void removeDark() {
        if (darkView != null && darkView.getParent() instanceof ViewGroup) {
            ((ViewGroup) darkView.getParent()).removeView(darkView);
        }
        darkView = null;
    }
}

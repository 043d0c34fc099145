// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), not served by any registry; written from the
// app's callers. The pull-to-refresh header at the top of an XRecyclerView: its visible height follows the
// pull; past its full height a release starts the refresh; after refreshComplete() it shows the complete
// text (setCompleteText) briefly, then closes. friendlyTime(Date) words how long ago a date was.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final TextView timeText;
    private final int measuredHeight;
    private int state = STATE_NORMAL;
    private String completeText = "刷新完成";
    private Date lastRefresh;
    private int progressStyle = ProgressStyle.SysProgress;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        measuredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // This is always a plain ProgressBar. The library's header also shows an arrow image that
        // turns once the pull passes the refresh height.
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int bar = measuredHeight / 2;
        container.addView(progressBar, new LayoutParams(bar, bar));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(statusText);
        texts.addView(timeText);
        container.addView(texts);
        setState(STATE_NORMAL);
    }

    public static String friendlyTime(Date time) {
        if (time == null) {
            return "";
        }
        long ct = (System.currentTimeMillis() - time.getTime()) / 1000;
        if (ct < 60) {
            return "刚刚";
        }
        if (ct < 3600) {
            return ct / 60 + "分钟前";
        }
        if (ct < 86400) {
            return ct / 3600 + "小时前";
        }
        if (ct < 2592000) {
            return ct / 86400 + "天前";
        }
        if (ct < 31104000) {
            return ct / 2592000 + "个月前";
        }
        return ct / 31104000 + "年前";
    }

    public void setCompleteText(String text) {
        completeText = text;
        if (state == STATE_DONE) {
            statusText.setText(text);
        }
    }

    /**
     * Only stored: nothing here reads progressStyle. The library uses the style to choose the
     * loading indicator it draws while refreshing.
     */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                statusText.setText("正在刷新...");
                break;
            case STATE_DONE:
                statusText.setText(completeText);
                break;
            default:
                statusText.setText("下拉刷新");
                break;
        }
        timeText.setText(lastRefresh == null ? "" : "上次更新时间：" + friendlyTime(lastRefresh));
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    /** Follows a pull by delta pixels. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > measuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** The pull ended: true when it starts a refresh. */
    public boolean releaseAction() {
        boolean start = false;
        if (getVisibleHeight() > measuredHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            start = true;
        }
        // The height is set at once, where the library animates the header to it.
        setVisibleHeight(state == STATE_REFRESHING ? measuredHeight : 0);
        return start;
    }

    /** Shows the header refreshing, as when refresh() is asked for. */
    public void showRefreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(measuredHeight);
    }

    public void refreshComplete() {
        lastRefresh = new Date();
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        // The header closes at once, where the library animates it shut.
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }
}

// Stand-in for SuperPlayer (com.superplayer.library, a video player module over ijkplayer), not served by
// any registry and not rebuilt; written from the app's callers. A plain player view that decodes no video:
// play(url) shows the URL, reports onPrepared on the main thread after play returns, and reports onFinish
// when the playing time (DURATION_MS, paused time not counted) is over or completePlayback() is called;
// an empty URL reports onError. Its top bar holds the views the app looks up by id (back, title, share,
// setting) and its bottom bar the fullscreen key. setNetChangeListener(true) reports network changes.
package com.superplayer.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;

/**
 * Playing, paused and stopped are modelled as states timed by a main-thread handler. The gesture
 * and scale-type settings are stored but never read, so they change nothing here, unlike the
 * library's player, which applies them to its touch controls and video scaling.
 */
public class SuperPlayer extends RelativeLayout {
    public static final long DURATION_MS = 5000;
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, STOPPED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private final TextView title;
    private final LinearLayout topBar;
    private final TextView centerPlay;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            completePlayback();
        }
    };
    private OnNetChangeListener netChangeListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnSuPerPlayerFinishListener finishListener;
    private BroadcastReceiver netReceiver;
    private String url;
    private int state = IDLE;
    private long remaining;
    private long startedAt;
    private boolean fullScreen;
    private boolean showCenterControl = true;
    private boolean supportGesture;
    private String scaleType;
    private int playerWidth;
    private int playerHeight;

    public SuperPlayer(Context context) {
        this(context, null);
    }

    public SuperPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        int bar = dp(40);

        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x88000000);
        topBar.addView(key(context, R.id.app_video_finish, "返回"), new LinearLayout.LayoutParams(bar, bar));
        title = new TextView(context);
        title.setId(R.id.app_video_title);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        topBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(key(context, R.id.view_jky_player_iv_share, "分享"), new LinearLayout.LayoutParams(bar, bar));
        topBar.addView(key(context, R.id.view_jky_play_iv_setting, "设置"), new LinearLayout.LayoutParams(bar, bar));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, bar));

        centerPlay = new TextView(context);
        centerPlay.setText("▶");
        centerPlay.setTextColor(Color.WHITE);
        centerPlay.setTextSize(32);
        centerPlay.setGravity(Gravity.CENTER);
        centerPlay.setContentDescription("播放");
        centerPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == PAUSED) {
                    onResume();
                } else if (state != PLAYING && url != null) {
                    play(url);
                }
            }
        });
        LayoutParams center = new LayoutParams(dp(64), dp(64));
        center.addRule(CENTER_IN_PARENT);
        addView(centerPlay, center);

        ImageView fullscreenKey = key(context, R.id.view_jky_player_fullscreen, "全屏");
        fullscreenKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!fullScreen);
            }
        });
        LayoutParams bottom = new LayoutParams(bar, bar);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        bottom.addRule(ALIGN_PARENT_RIGHT);
        addView(fullscreenKey, bottom);
    }

    private ImageView key(Context context, int id, String word) {
        ImageView key = new ImageView(context);
        key.setId(id);
        key.setContentDescription(word);
        key.setBackgroundColor(0x55FFFFFF);
        return key;
    }

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnSuPerPlayerFinishListener {
        void onFinish();
    }

    public SuperPlayer onPrepared(OnPreparedListener listener) {
        preparedListener = listener;
        return this;
    }

    public SuperPlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public SuperPlayer onFinish(OnSuPerPlayerFinishListener listener) {
        finishListener = listener;
        return this;
    }

    public SuperPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        netChangeListener = listener;
        return this;
    }

    /** Listens to network changes (reported to the OnNetChangeListener) when true. */
    public SuperPlayer setNetChangeListener(boolean listen) {
        if (listen && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    reportNetwork();
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(netReceiver, filter);
            }
        } else if (!listen) {
            unregisterNet();
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    private void reportNetwork() {
        if (netChangeListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            netChangeListener.onDisConnect();
        } else if (!info.isConnected()) {
            netChangeListener.onNoAvailable();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netChangeListener.onWifi();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            netChangeListener.onMobile();
        } else {
            netChangeListener.onNoAvailable();
        }
    }

    private void unregisterNet() {
        if (netReceiver != null) {
            try {
                getContext().unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException ignored) {
                // already gone
            }
            netReceiver = null;
        }
    }

    /**
     * The flag is ignored here and the back key stays shown, whereas the library's player shows or
     * hides its navigation icon with it.
     */
    public SuperPlayer setShowNavIcon(boolean show) {
        return this;
    }

    public SuperPlayer setShowTopControl(boolean show) {
        topBar.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public SuperPlayer showCenterControl(boolean show) {
        showCenterControl = show;
        centerPlay.setVisibility(show && state != PLAYING ? VISIBLE : GONE);
        return this;
    }

    public SuperPlayer setSupportGesture(boolean support) {
        supportGesture = support;
        return this;
    }

    public SuperPlayer setScaleType(String type) {
        scaleType = type;
        return this;
    }

    public SuperPlayer setPlayerWH(int width, int height) {
        playerWidth = width;
        playerHeight = height;
        return this;
    }

    public SuperPlayer setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    /** Starts playing url: onPrepared follows on the main thread (onError for an empty url). */
    public SuperPlayer play(final String url) {
        this.url = url;
        handler.removeCallbacks(finish);
        if (url == null || url.trim().isEmpty()) {
            setState(STOPPED);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(1, 0);
                    }
                }
            });
            return this;
        }
        remaining = DURATION_MS;
        setState(PLAYING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == PLAYING && url.equals(SuperPlayer.this.url) && preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        return this;
    }

    /** Ends the current video now, as reaching its end does: onFinish. */
    public void completePlayback() {
        if (state != PLAYING && state != PAUSED) {
            return;
        }
        handler.removeCallbacks(finish);
        setState(STOPPED);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public void stop() {
        handler.removeCallbacks(finish);
        setState(STOPPED);
    }

    public void release() {
        stop();
    }

    public void onPause() {
        if (state == PLAYING) {
            handler.removeCallbacks(finish);
            remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
            setState(PAUSED);
        }
    }

    public void onResume() {
        if (state == PAUSED) {
            setState(PLAYING);
        }
    }

    public void onDestroy() {
        stop();
        unregisterNet();
    }

    /** Leaves full screen: true when it did. */
    public boolean onBackPressed() {
        if (fullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setFullScreen(boolean full) {
        fullScreen = full;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (newState == PLAYING) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(finish, remaining);
        }
        String word = newState == PLAYING ? "正在播放" : newState == PAUSED ? "已暂停" : newState == STOPPED ? "已停止" : "";
        screen.setText(url == null ? word : word + "\n" + url);
        centerPlay.setVisibility(showCenterControl && newState != PLAYING ? VISIBLE : GONE);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

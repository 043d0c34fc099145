/*
 * Plays one stream in a SuperPlayer and passes the activity's resume, pause and destroy on to the
 * player. Back, from the key or from the player's own finish button, goes to the player first. The
 * screen closes only when the player does not consume it. Each resume also registers the screen
 * with the shared activity stack.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.superplayer.library.SuperPlayer;

/**
 * 直播详情：plays the stream address handed over in the "live" extra, with the video page's player.
 */
public class LiveDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.live_superplayer)
    private SuperPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livedetaillayout);
        ViewUtils.inject(this);
        // The player's built-in finish button takes the same path as the back key.
        player.findViewById(R.id.app_video_finish).setOnClickListener(this);
        player.setTitle(getString(R.string.videos_live));
        player.play(getIntent().getStringExtra("live"));
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When the player's own onBackPressed returns true, it has handled back itself and the
        // activity stays open.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
        // Called on every resume; pushActivity adds the screen only once and prunes finished ones.
        MyApplication.appMannager.pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }
}

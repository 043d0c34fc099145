package com.nordeno.glwzry.activity;

import android.os.Bundle;

/**
 * The user agreement: PageDetailActivity showing the agreement page that ships in the assets.
 */
public class XieyiActivity extends PageDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "file:///android_asset/xieyi.html");
        super.onCreate(savedInstanceState);
    }
}

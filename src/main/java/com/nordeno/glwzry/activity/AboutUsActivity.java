package com.nordeno.glwzry.activity;

import android.os.Bundle;

/**
 * "About us": PageDetailActivity showing the about page that ships in the assets.
 */
public class AboutUsActivity extends PageDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "file:///android_asset/aboutus.html");
        super.onCreate(savedInstanceState);
    }
}

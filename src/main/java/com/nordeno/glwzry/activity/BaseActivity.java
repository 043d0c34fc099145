package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that build themselves in three steps: setRootview (content view and view
 * injection), initwight (the views), initdata (the data).
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootview();
        initwight();
        initdata();
    }

    public abstract void setRootview();

    public abstract void initwight();

    public void initdata() {
    }
}

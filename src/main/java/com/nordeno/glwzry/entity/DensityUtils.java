/*
 * Turns dp into pixels with the screen density, rounded to the nearest: at density 2.0, 10.3 dp
 * gives 20.6 + 0.5, cast to 21 px.
 */
package com.nordeno.glwzry.entity;

import android.content.Context;

import com.nordeno.glwzry.application.MyApplication;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(MyApplication.getAppContext(), dp);
    }
}

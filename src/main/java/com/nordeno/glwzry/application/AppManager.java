package com.nordeno.glwzry.application;

import android.app.Activity;

import com.nordeno.glwzry.util.PublicWay;

import java.util.Iterator;

/**
 * The stack of open screens, kept in PublicWay.activityList.
 */
public class AppManager {

    /** Adds the activity once (screens call it from onResume/onPause) and drops finished or destroyed ones. */
    public void pushActivity(Activity activity) {
        Iterator<Activity> it = PublicWay.activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a != activity && (a.isFinishing() || a.isDestroyed())) {
                it.remove();
            }
        }
        if (!PublicWay.activityList.contains(activity)) {
            PublicWay.activityList.add(activity);
        }
    }
}

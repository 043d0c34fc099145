/*
 * Shared Robolectric helpers for the home tests. host attaches a fragment to a fresh activity and
 * runs the main looper. findText and clickText walk the view tree to find and tap visible text.
 * next, popup and toast read what the shadowed app started or showed. field and staticField read
 * private state by reflection, which rows uses to count adapter items. setOnline switches the
 * shadowed connectivity manager between a connected Wi-Fi network and none. host and clickText
 * finish by idling the main looper, so delayed posts have run before the caller asserts.
 */
package com.nordeno.glwzry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the home area: hosting a page, tapping texts, the started screen, popups, toasts, the network. */
final class HomeScreens {
    /**
     * Base URL of the test server; tests compare the URL extras of started screens against it.
     */
    static final String BASE = stubserver.StubServer.baseUrl();
    /**
     * Toast text the tests treat as the end-of-feed signal: load-more loops stop once the latest
     * toast equals it.
     */
    static final String END = "别刷了，到底了骚年！";

    private HomeScreens() {
    }

    /**
     * setup() takes a new FragmentActivity through create, start and resume. commitNow adds the
     * fragment synchronously, so its view exists on return. The 300 ms idle lets the fragment's
     * delayed first load get posted. Each call builds a new activity, so repeated calls never
     * share one screen.
     */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(300);
        return fragment;
    }

    /** Lets the main looper run, clock included (the screens post their loads with delays). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses. A missing
     * name fails the test with an AssertionError rather than returning null.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object staticField(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null receiver is accepted because the field is static.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Works for fragments and activities alike, since the lookup is by the field name adapter.
     * That field must hold a RecyclerView.Adapter.
     */
    static int rows(Object screen) {
        return ((android.support.v7.widget.RecyclerView.Adapter<?>) field(screen, "adapter")).getItemCount();
    }

    /**
     * Depth-first search that returns the first matching TextView in child order, or null. isShown
     * checks every ancestor, so text inside a hidden group never matches.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no text " + text, v);
        // Climbs from the label to the first clickable ancestor, such as its row or button
        // container, so the tap reaches the view that owns the listener.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Gives the click's posted work 100 ms of looper time before the caller checks the started
        // activity.
        idle(100);
    }

    /**
     * Each call consumes one intent from the shadow's queue. Calls must follow the order of the
     * taps that started the activities.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static View popup() {
        // Asserts that a popup was shown and returns its content view, so callers can search it
        // with findText.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * true installs a CONNECTED Wi-Fi NetworkInfo as the active network. false clears it, so code
     * that reads getActiveNetworkInfo sees no connection.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

}

/*
 * Robolectric test that opens the two web-view activities with an Intent extra pointing at a page
 * under BASE and checks each WebView's last loaded URL. It then drives the game screen's share
 * menu: copying puts the URL on the clipboard, and picking the QQ target gives the not-installed
 * toast.
 */
package com.nordeno.glwzry;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.PageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.nordeno.glwzry.HomeScreens.BASE;
import static com.nordeno.glwzry.HomeScreens.popup;
import static com.nordeno.glwzry.HomeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The two web screens the home feeds open (PageDetailActivity, HtmlGameActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Runs before every test method, so Backend.start() precedes each activity launch.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    @Test
    public void webPagesLoadTheirUrlCopyTheLinkAndOpenTheShareSheet() {
        String url = BASE + "page/event.html";
        // setup() takes the activity through create, start and resume, so the WebView has been
        // asked to load before the assertion reads its shadow.
        PageDetailActivity page = Robolectric.buildActivity(PageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageDetailActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_discl)).getLastLoadedUrl());

        // This activity receives the URL under the extra key "Url" with a capital U, unlike the
        // "url" key used above.
        HtmlGameActivity html = Robolectric.buildActivity(HtmlGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HtmlGameActivity.class).putExtra("Url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) html.findViewById(R.id.h5webview)).getLastLoadedUrl());
        html.findViewById(R.id.html_share).performClick();
        popup().findViewById(R.id.html_copy).performClick();
        ClipboardManager cm = (ClipboardManager) html.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The share button is pressed again so a new popup offers the second path.
        html.findViewById(R.id.html_share).performClick();
        popup().findViewById(R.id.html_fenxiang).performClick();
        popup().findViewById(R.id.share_QQ).performClick();
        // Robolectric's package manager has no QQ installed, so choosing it ends in this toast.
        assertEquals("未安装该应用", toast());
    }

}

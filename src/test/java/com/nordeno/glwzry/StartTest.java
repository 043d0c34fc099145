/*
 * Drives MainActivity under Robolectric with the Backend started before each test, setting the
 * app's first-run counter in shared preferences before launch to pick which start-up path runs.
 * Tests click tab buttons and check which fragment is visible, play the first-run mini-game
 * through playMiniGame and follow the guide dialog it leads to, check the rating prompt against a
 * stored day, and replay back presses. Dialogs, popups and started Intents are read through
 * Robolectric shadows, and post() fetches the backend's answers directly so the screens can be
 * compared against the same data the app receives.
 */
package com.nordeno.glwzry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.ToolDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.entity.TextObjet;
import com.nordeno.glwzry.util.PackageUtil;
import com.nordeno.glwzry.view.GongLueFragment;
import com.nordeno.glwzry.view.GuideView;
import com.nordeno.glwzry.view.MyFragment;
import com.nordeno.glwzry.view.SheQuFragment;
import com.nordeno.glwzry.view.TuiJianFragment;
import com.nordeno.glwzry.wzrygn.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, the launcher: its four tabs, update check, first-run mini-game and guide, rating prompt, back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Each test needs the backend running, since the guide dialogs and the direct post() calls
        // load from it.
        Backend.start();
    }

    /**
     * Starts MainActivity with JasonCache "one" as the app leaves it: 0 on a fresh install; 1 once UserFirsrt.ISFirstRun
     * ran (the first article or video opened), so the next start plays the mini-game; 2 after the game; 3 later on.
     */
    static MainActivity launch(int one) {
        // commit() writes synchronously, so the counter is in place before MainActivity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("JasonCache", Context.MODE_PRIVATE)
                .edit().putInt("one", one).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then, so timed steps
        // such as the mini-game countdown are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Fragment fragment(MainActivity a, Class<?> c) {
        // Returns the first fragment of the class among those the support manager holds, or null
        // when none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static boolean shown(MainActivity a, Class<?> c) {
        Fragment f = fragment(a, c);
        // Needs both the fragment's own visible state and its root view shown through all its
        // parents, so a fragment that is attached but hidden counts as not shown.
        return f != null && f.isVisible() && f.getView().isShown();
    }

    static Dialog showingDialogWith(int id) {
        // Scans every dialog shown so far and takes the first still showing that holds the view,
        // telling dialogs apart by a view id instead of by show order.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Posts a form to the stand-in directly (no proxy) and returns its JSON answer. */
    static JSONObject post(String path, String form) throws Exception {
        // substring(1) drops the path's first character, so callers pass paths that start with
        // '/', as '/find/gonglue' does.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path.substring(1)).openConnection(Proxy.NO_PROXY);
        // Turning on output makes HttpURLConnection send a body as a POST, and the content type
        // marks that body as form fields such as typeId=3.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the output stream before getInputStream sends the whole body before the answer
        // is read.
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            // Copies the answer in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
        }
        // Decodes the body as UTF-8 and parses it as one JSON object; an answer that is not an
        // object throws.
        return new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
    }

    // ---- job 1: the four tabs ----

    @Test
    public void switchesBetweenTheFourTabsEachWithItsViews() {
        // Counter 0, a fresh install, starts on the home tab.
        MainActivity a = launch(0);
        assertTrue(shown(a, TuiJianFragment.class));
        int[] tabs = {R.id.talk, R.id.ziliaoku, R.id.my, R.id.home};
        // pages[i] is the fragment tabs[i] must show; the last pair returns to home so the checks
        // below start there.
        Class<?>[] pages = {GongLueFragment.class, SheQuFragment.class, MyFragment.class, TuiJianFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            // Idling 100 ms lets the fragment switch run before visibility is checked.
            idle(100);
            for (int j = 0; j < pages.length; j++) {
                // The fragment's name is the failure message, so a wrong tab names the page that
                // was or was not visible.
                assertEquals(pages[j].getSimpleName(), i == j, shown(a, pages[j]));
            }
            assertTrue(((RadioButton) a.findViewById(tabs[i])).isChecked());
        }

        // home: seven feed pages and the search button
        ViewPager feeds = a.findViewById(R.id.shouye_viewpager);
        // Home holds seven feeds, and the first and last tab titles pin both ends of their order.
        assertEquals(7, feeds.getAdapter().getCount());
        TabLayout feedTabs = a.findViewById(R.id.shouye_trip);
        assertEquals("推荐", feedTabs.getTabAt(0).getText().toString());
        assertEquals("新闻", feedTabs.getTabAt(6).getText().toString());
        a.findViewById(R.id.home_search).performClick();
        // The Intent only has to target SearchActivity; nothing is launched.
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // guides: four pages, the search button, the type popup that moves the pager
        a.findViewById(R.id.talk).performClick();
        idle(100);
        ViewPager guides = a.findViewById(R.id.gonglue_viewpager);
        assertEquals(4, guides.getAdapter().getCount());
        a.findViewById(R.id.gonglue_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.gonglue_tab).performClick();
        // The popup is taken from the application's shadow, which records the latest popup window
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TabLayout types = popup.getContentView().findViewById(R.id.gn_type_tab);
        assertEquals("排位赛", types.getTabAt(2).getText().toString());
        // Selecting type tab 2 must close the popup and move the guides pager to page 2, so popup
        // index and pager page match.
        types.getTabAt(2).select();
        idle(100);
        assertFalse(popup.isShowing());
        assertEquals(2, guides.getCurrentItem());

        // data: the hero hub and the equipment screen
        a.findViewById(R.id.ziliaoku).performClick();
        idle(100);
        // getNextStartedActivity removes the Intent it returns, so each button's Intent is read
        // right after its click.
        a.findViewById(R.id.shequ_hero).performClick();
        assertEquals(HeroDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.shequ_tool).performClick();
        assertEquals(ToolDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 3: first-run mini-game and the guide dialog ----

    /** Plays the mini-game (picking the type when radioLayout != 0) and taps the result layer. */
    private static MainActivity playMiniGame(int radioLayout) {
        // Counter 1 makes this start show the mini-game layer, and the start itself moves the
        // counter to 2 before any click.
        MainActivity a = launch(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dagui_layout).getVisibility());
        assertEquals(2, a.getSharedPreferences("JasonCache", Context.MODE_PRIVATE).getInt("one", 0));
        // 0 keeps the default type; any other id clicks that type's layout, which checks its radio
        // button.
        if (radioLayout != 0) {
            a.findViewById(radioLayout).performClick();
        }
        // The confirm button moves the game to its second layer.
        a.findViewById(R.id.dialog_1qd).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dgdialog_2layout).getVisibility());
        a.findViewById(R.id.dg_shake).performClick();
        // The shake shows the damage as a negative number and the bar drops from 100 by it: a text
        // of -30 leaves progress 70.
        String blood = ((TextView) a.findViewById(R.id.tv_shuzhi)).getText().toString();
        assertTrue(blood.startsWith("-"));
        assertEquals(100 + Integer.parseInt(blood), ((ProgressBar) a.findViewById(R.id.dg_pb)).getProgress());
        // After 3 s of looper time the countdown label reads 3; another 3.5 s brings up the third
        // layer.
        idle(3000);
        assertEquals("3", ((TextView) a.findViewById(R.id.dg_counttv)).getText().toString());
        idle(3500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dgdialog_3layout).getVisibility());
        idle(1200);
        // After a further 1.2 s the tap on the third layer hides the whole game layer.
        a.findViewById(R.id.dgdialog_3layout).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.dagui_layout).getVisibility());
        return a;
    }

    @Test
    public void miniGameLeadsToGuideOfChosenTypeAndOpensArticle() throws Exception {
        // The typeId=3 posts are fetched directly first, so the dialog can be checked against the
        // same first post.
        JSONArray posts = post("/find/gonglue", "typeId=3").getJSONObject("content").getJSONArray("postData");
        // The third type's layout is picked, which this test pairs with typeId=3.
        MainActivity a = playMiniGame(R.id.radio3_layout);
        assertTrue(((RadioButton) a.findViewById(R.id.radio3)).isChecked());
        // Waits until a guide dialog is showing and its third title has text, taken as the sign
        // that the list has loaded.
        Backend.waitFor(() -> showingDialogWith(R.id.gldialog_onegl) != null
                && ((TextView) showingDialogWith(R.id.gldialog_onegl).findViewById(R.id.gldialog_threegl)).length() > 0);
        Dialog d = showingDialogWith(R.id.gldialog_onegl);
        TextView one = d.findViewById(R.id.gldialog_onegl);
        // The title is trimmed before comparing, and the view's tag carries a TextObjet whose id
        // must match the post's.
        assertEquals(posts.getJSONObject(0).getString("name"), one.getText().toString().trim());
        assertEquals(posts.getJSONObject(0).getInt("id"), ((TextObjet) one.getTag()).getId());

        one.performClick();
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(posts.getJSONObject(0).getInt("id"), article.getIntExtra("ArticleId", 0));
        // The article is opened with the DIALOG flag, and opening it closes the guide dialog.
        assertTrue(article.getBooleanExtra("DIALOG", false));
        assertFalse(d.isShowing());
    }

    @Test
    public void guideDialogWithoutPickedTypeOpensVideo() throws Exception {
        // With no type picked the test expects typeId=1 data, here its videoData list.
        JSONArray videos = post("/find/gonglue", "typeId=1").getJSONObject("content").getJSONArray("videoData");
        MainActivity a = playMiniGame(0);
        // Waits for the dialog's grid to receive its adapter, which happens once the videos
        // arrive.
        Backend.waitFor(() -> showingDialogWith(R.id.gldialog_gride) != null
                && ((GridView) showingDialogWith(R.id.gldialog_gride).findViewById(R.id.gldialog_gride)).getAdapter() != null);
        Dialog d = showingDialogWith(R.id.gldialog_gride);
        GridView grid = d.findViewById(R.id.gldialog_gride);
        // The grid shows every video in the answer.
        assertEquals(videos.length(), grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(videos.getJSONObject(0).getInt("id"), video.getIntExtra("id", 0));
        // The video is opened with the VIDEODIALOG flag, and the dialog closes.
        assertTrue(video.getBooleanExtra("VIDEODIALOG", false));
        assertFalse(d.isShowing());
    }

    @Test
    public void miniGameOfflineShowsNoNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, while the mini-game still plays
        // through.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = playMiniGame(0);
        // No guide dialog appears; the latest dialog is the no-network one instead.
        assertNull(showingDialogWith(R.id.gldialog_onegl));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Idling lets the dialog lay out, since Start.texts skips views that have no on-screen
        // rectangle.
        idle(100);
        List<String> texts = new ArrayList<>();
        Start.texts(d.getWindow().getDecorView(), texts);
        // The dialog's only visible text must be the start_nonet string.
        assertEquals(Arrays.asList(a.getString(R.string.start_nonet)), texts);
    }

    // ---- job 4: the first-run guide over the data tab ----

    private static GuideView guideView(MainActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Only direct children of the decor view are scanned; null means no guide overlay is up.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void guideOverDataTabOpensIt() {
        MainActivity a = playMiniGame(0);
        Backend.waitFor(() -> showingDialogWith(R.id.gldialog_img) != null);
        // Tapping the dialog's image brings up the GuideView overlay after a short idle.
        showingDialogWith(R.id.gldialog_img).findViewById(R.id.gldialog_img).performClick();
        idle(100);
        GuideView guide = guideView(a);
        assertNotNull(guide);
        // A tap on the overlay removes it and switches to the data tab, checking its radio button.
        guide.performClick();
        idle(100);
        assertNull(guideView(a));
        assertTrue(shown(a, SheQuFragment.class));
        assertTrue(((RadioButton) a.findViewById(R.id.ziliaoku)).isChecked());
    }

    @Test
    public void backFromTheArticleShowsTheGuide() throws Exception {
        MainActivity a = playMiniGame(0);
        Backend.waitFor(() -> showingDialogWith(R.id.gldialog_onegl) != null
                && ((TextView) showingDialogWith(R.id.gldialog_onegl).findViewById(R.id.gldialog_onegl)).length() > 0);
        showingDialogWith(R.id.gldialog_onegl).findViewById(R.id.gldialog_onegl).performClick();
        Intent article = shadowOf(a).getNextStartedActivity();
        // receiveResult gives MainActivity the result the article would return, request code 2
        // with SHOWDIALOG true, without running ArticleDetailActivity.
        shadowOf(a).receiveResult(article, 2, new Intent().putExtra("SHOWDIALOG", true));
        idle(100);
        // That result alone must bring up the guide overlay.
        assertNotNull(guideView(a));
    }

    // ---- job 5: the rating prompt ----

    private static boolean ratingShown() {
        // The rating dialog is recognised by its tc_content view.
        return showingDialogWith(R.id.tc_content) != null;
    }

    @Test
    public void ratingPromptAfterTheMiniGameRun() {
        // Counter 2 means the mini-game ran, so this start shows the rating prompt and moves the
        // counter to 3.
        MainActivity a = launch(2);
        assertTrue(ratingShown());
        assertEquals(3, a.getSharedPreferences("JasonCache", Context.MODE_PRIVATE).getInt("one", 0));
        showingDialogWith(R.id.tc_off).findViewById(R.id.tc_off).performClick();
        assertFalse(ratingShown());
        // Closing the prompt stores today's day number as SignTIME in logininfo, the value the
        // next test sets by hand.
        assertEquals(PackageUtil.getCurrntDay(), a.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getInt("SignTIME", 0));
    }

    @Test
    public void ratingPromptAgainFiveDaysAfterClosingIt() {
        int today = PackageUtil.getCurrntDay();
        android.content.SharedPreferences login = RuntimeEnvironment.getApplication()
                .getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        // Four days since closing is too soon, so no prompt appears.
        login.edit().putInt("SignTIME", today - 4).commit();
        launch(3);
        assertFalse(ratingShown());
        // The five-day case runs only when today - 5 stays above zero, so the stored day never
        // drops to zero or below.
        if (today > 5) {
            login.edit().putInt("SignTIME", today - 5).commit();
            launch(3);
            assertTrue(ratingShown());
        }
    }

    // ---- job 6: back ----

    @Test
    public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        MainActivity a = launch(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With counter 1 the first back hides the mini-game layer, shows the exit toast and keeps
        // the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, a.findViewById(R.id.dagui_layout).getVisibility());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        // More than two seconds have passed, so this press only starts a new window.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        // This press comes right after the last one and finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}

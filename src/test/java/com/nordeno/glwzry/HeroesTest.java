/*
 * Robolectric tests for the hero hub, a hero's page, collecting and subscribing, the skin gallery
 * and the hero draw. setUp resets MyApplication's static login fields, so each test starts logged
 * out. login registers a new user directly on StubServer with its own OkHttp client and then
 * writes the same preferences and static fields. waitFor wraps Backend.waitFor and advances the
 * main looper 800 ms before each check, so delayed loads get to run. Screens are chained by
 * building each activity from the intent captured with getNextStartedActivity. The helpers text,
 * icon, find and row read and locate views.
 */
package com.nordeno.glwzry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.HeroIDActivity;
import com.nordeno.glwzry.activity.HeroMoreActivity;
import com.nordeno.glwzry.activity.HeroPickActivity;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.activity.PIFUActivity;
import com.nordeno.glwzry.activity.SGActivity;
import com.nordeno.glwzry.activity.SGAppleActivity;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.presenter.HomeGNListviewAdapter;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.view.HeroCollectionFragment;
import com.nordeno.glwzry.view.HeroTableFragment;
import com.nordeno.glwzry.view.SheQuFragment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.Proxy;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hero hub, a hero's page, collect/subscribe, the skin gallery and the hero draw, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeroesTest {

    /**
     * The application context, set in setUp and used to build intents and to reach shared
     * preferences.
     */
    private Context app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // These fields are static, so they are reset here whatever an earlier test set; login sets
        // them again when a test needs a user.
        MyApplication.userId = 0;
        MyApplication.result = false;
        MyApplication.isLogin = false;
    }

    // ---------------------------------------------------------------- jobs

    /** Job 1: the hub, opened from the data tab, lists the free heroes, the heroes by role, the collection's login prompt, and searches heroes. */
    @Test
    public void heroHubListsFreeHeroesRolesCollectionAndSearch() {
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The data tab is hosted on its own so that its hero button's real intent can start the
        // hub.
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SheQuFragment()).commitNow();
        tabs.findViewById(R.id.shequ_hero).performClick();
        HeroDetailActivity a = start(HeroDetailActivity.class, shadowOf(tabs).getNextStartedActivity());
        ListView free = a.findViewById(R.id.freehero_listview);
        // The free-hero list should have 4 rows; the check waits for the adapter because it is set
        // only after the load.
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() == 4);
        assertEquals("(12月14日-12月20日)", text(a, R.id.freehero_time));
        View row = free.getAdapter().getView(0, null, free);
        assertEquals("石岩", ((TextView) row.findViewById(R.id.freehero_name)).getText().toString());
        // The hero image in a free row opens that hero's page with its ID extra.
        row.findViewById(R.id.freehero_img).performClick();
        assertEquals(101, shadowOf(a).getNextStartedActivity().getIntExtra("ID", 0));

        View table = fragment(a, HeroTableFragment.class).getView();
        AdapterView<?> grid = table.findViewById(R.id.herotable_gride);
        // The role grid starts with all 12 heroes; the tank filter narrows it to 2, and position 1
        // is the second tank, hero 102.
        waitFor(() -> grid.getAdapter().getCount() == 12);
        table.findViewById(R.id.herotable_tanke).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        Intent hero = shadowOf(a).getNextStartedActivity();
        assertEquals(HeroIDActivity.class.getName(), hero.getComponent().getClassName());
        assertEquals(102, hero.getIntExtra("ID", 0));

        View collection = fragment(a, HeroCollectionFragment.class).getView();
        // Logged out, the collection shows its empty layout, and its button leads to login.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.my_herocollect_nolayout).getVisibility());
        collection.findViewById(R.id.herocollection_getnetbt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.herodetail_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The hub's search passes type 22 to SearchActivity.
        assertEquals(22, search.getIntExtra("type", 0));
    }

    /** A free hero with a single linked post still binds its row; the lower slots stay empty. */
    @Test
    public void freeHeroWithOnePostBindsItsRow() {
        // Builds the hero with Gson from JSON holding a single linked post, so the adapter binds a
        // row whose post list is shorter than its slots.
        com.nordeno.glwzry.entity.FreeHeroData hero = new com.google.gson.Gson().fromJson(
                "{\"id\":101,\"name\":\"石岩\",\"imgUrl\":\"\",\"postData\":[{\"id\":7,\"name\":\"出装\"}]}", com.nordeno.glwzry.entity.FreeHeroData.class);
        View row = new com.nordeno.glwzry.presenter.FreeHeroListAdapter(app, java.util.Collections.singletonList(hero)).getView(0, null, new ListView(app));
        // The single post fills the top slot; the middle slot must be empty text.
        assertEquals("出装", ((TextView) row.findViewById(R.id.freehero_tvtop)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.freehero_tvmid)).getText().toString());
    }

    /** A second role tapped before the first role's reply arrives shows that role's heroes only. */
    @Test
    public void quickRoleSwitchShowsOnlyTheLastRole() {
        HeroDetailActivity a = start(HeroDetailActivity.class, new Intent(app, HeroDetailActivity.class));
        View table = fragment(a, HeroTableFragment.class).getView();
        AdapterView<?> grid = table.findViewById(R.id.herotable_gride);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        // Two role buttons are tapped back to back, so both requests can be in flight together.
        table.findViewById(R.id.herotable_all).performClick();
        table.findViewById(R.id.herotable_tanke).performClick();
        okhttp3.Dispatcher d = MyApplication.getOkhttp().getOkHttpClient().dispatcher();
        // Waits until the shared OkHttp dispatcher has no running or queued calls; the extra
        // waitFor then idles the looper once more so their callbacks run before the count is read.
        waitFor(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        waitFor(() -> true);
        // 2 means the tank reply won; 12 would mean the earlier all-roles reply was applied last.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Job 2: a hero's page shows role and stats, the skills, builds, attributes and posts tabs (a video post opens as a video), and "more" opens the hero's posts. */
    @Test
    public void heroPageShowsStatsTabsAndMore() {
        // hero waits only for the name; the skills arrive later, so skill_qtv is polled.
        HeroIDActivity a = hero(101);
        assertEquals("坦克", text(a, R.id.heroid_type));
        assertEquals(80, ((ProgressBar) a.findViewById(R.id.heroid_live)).getProgress());
        waitFor(() -> "坚岩".equals(text(a, R.id.skill_qtv)));
        assertEquals("石崩", text(a, R.id.skill_ttv));

        a.findViewById(R.id.heroid_chuzhuang).performClick();
        // Tab content is inflated only when its tab is shown, so findViewById can return null at
        // first; each check tests for null before reading.
        waitFor(() -> a.findViewById(R.id.minwen_tv1) != null && !text(a, R.id.minwen_tv1).isEmpty());
        a.findViewById(R.id.heroid_xiangqing).performClick();
        waitFor(() -> a.findViewById(R.id.cate_layout) != null && ((ViewGroup) a.findViewById(R.id.cate_layout)).getChildCount() > 0);
        assertTrue(text(a, R.id.zd_tv).contains("石岩"));
        a.findViewById(R.id.heroid_dafa).performClick();
        // The posts tab is ready when the no-data layout is hidden and the RecyclerView holds more
        // than one item.
        waitFor(() -> a.findViewById(R.id.heroid_swiplistview) != null
                && a.findViewById(R.id.no_dataLayout).getVisibility() == View.GONE
                && ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.heroid_swiplistview)).getAdapter().getItemCount() > 1);
        View tab = a.findViewById(R.id.heroid_swiplistview);
        waitFor(() -> find(tab, "五杀集锦") != null);
        // find returns the title TextView; row climbs to the row's root layout, which carries the
        // click.
        row(find(tab, "五杀集锦")).performClick();
        Intent clip = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(2001, clip.getIntExtra("id", 0));
        // A video post opens VideoDetailActivity with type 13 and an image URL built from the
        // post.
        assertEquals(13, clip.getIntExtra("type", 0));
        assertTrue(clip.getStringExtra("imgurl").endsWith("img/p2001.png"));
        // Only rows laid out on screen exist as views, so the list is scrolled 200 px on each poll
        // until the article row appears.
        waitFor(() -> { tab.scrollBy(0, 200); return find(tab, "石岩坦克攻略：出装思路") != null; });
        row(find(tab, "石岩坦克攻略：出装思路")).performClick();
        assertEquals(3001, shadowOf(a).getNextStartedActivity().getIntExtra("ArticleId", 0));

        a.findViewById(R.id.heroid_ziliaomore).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(HeroMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(101, more.getIntExtra("id", 0));
        assertEquals("石岩", more.getStringExtra("name"));

        // HeroMoreActivity is built from the captured intent, so it gets the id and name checked
        // above.
        HeroMoreActivity m = start(HeroMoreActivity.class, more);
        ListView posts = m.findViewById(R.id.heromore_swiplistview);
        waitFor(() -> posts.getAdapter().getCount() > 0);
        assertEquals("石岩", text(m, R.id.heromore_toptitle));
        HomeGNListviewAdapter rows = (HomeGNListviewAdapter) posts.getAdapter();
        for (int i = 0; i < 2; i++) {
            posts.performItemClick(null, i, i);
            Intent open = shadowOf(m).getNextStartedActivity();
            // The adapter's type decides the expected screen: 13 goes to VideoDetailActivity with
            // extra id, anything else to ArticleDetailActivity with ArticleId.
            boolean video = rows.gettype(i) == 13;
            assertEquals((video ? VideoDetailActivity.class : ArticleDetailActivity.class).getName(), open.getComponent().getClassName());
            assertEquals(rows.getId(i), open.getIntExtra(video ? "id" : "ArticleId", 0));
        }
    }

    /** Job 3: a logged-in user collects a hero, finds it in the collection and un-collects it there. */
    @Test
    public void collectAndUncollectHero() {
        // A new user has no collections, so the icon must change from this tap alone.
        login();
        HeroIDActivity a = hero(104);
        a.findViewById(R.id.heroid_soucang).performClick();
        waitFor(() -> icon(a, R.id.heroid_collectimg) == R.mipmap.selected_shoucang_icon);

        HeroDetailActivity hub = start(HeroDetailActivity.class, new Intent(app, HeroDetailActivity.class));
        View collection = fragment(hub, HeroCollectionFragment.class).getView();
        AdapterView<?> grid = collection.findViewById(R.id.herotable_gride);
        // The hub's collection grid should now list this one hero and hide its empty layout.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, collection.findViewById(R.id.my_herocollect_nolayout).getVisibility());
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        // Opening from the collection passes collected = true, so the page can show the selected
        // icon without waiting for a reply.
        assertTrue(open.getBooleanExtra("collected", false));

        HeroIDActivity b = start(HeroIDActivity.class, open);
        // No waitFor: the selected icon must be set as soon as the page is set up.
        assertEquals(R.mipmap.selected_shoucang_icon, icon(b, R.id.heroid_collectimg));
        b.findViewById(R.id.heroid_soucang).performClick();
        waitFor(() -> icon(b, R.id.heroid_collectimg) == R.mipmap.shoucang_icon);
    }

    /** A hero collected on its page is un-collected by the next tap on that page. */
    @Test
    public void collectThenUncollectOnSamePage() {
        login();
        HeroIDActivity a = hero(103);
        a.findViewById(R.id.heroid_soucang).performClick();
        waitFor(() -> icon(a, R.id.heroid_collectimg) == R.mipmap.selected_shoucang_icon);
        // The second tap on the same page must undo the collection made by the first.
        a.findViewById(R.id.heroid_soucang).performClick();
        waitFor(() -> icon(a, R.id.heroid_collectimg) == R.mipmap.shoucang_icon);
    }

    /** Job 3: subscribing logged out opens the login screen first; after logging in the subscription is made; a second tap cancels it. */
    @Test
    public void subscribeAfterLoginThenUnsubscribe() {
        HeroIDActivity a = hero(105);
        a.findViewById(R.id.heroid_oderlayout).performClick();
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login intent carries i = 100, which marks the subscribe request.
        assertEquals(100, toLogin.getIntExtra("i", 0));

        login();
        // Delivers result code 20 for that request to the hero page; the page should then make the
        // subscription without another tap.
        shadowOf(a).receiveResult(toLogin, 20, new Intent());
        waitFor(() -> "已订阅".equals(text(a, R.id.heroid_odertv)));
        a.findViewById(R.id.heroid_oderlayout).performClick();
        waitFor(() -> "英雄订阅".equals(text(a, R.id.heroid_odertv)));
    }

    /** Job 4: the skins button opens the gallery, which pages through the hero's skins with their names. */
    @Test
    public void skinGalleryPagesThroughSkins() {
        HeroIDActivity a = hero(102);
        a.findViewById(R.id.heroid_pifu).performClick();
        Intent skins = shadowOf(a).getNextStartedActivity();
        assertEquals(PIFUActivity.class.getName(), skins.getComponent().getClassName());

        PIFUActivity p = start(PIFUActivity.class, skins);
        assertEquals("铁壁·经典", text(p, R.id.pifu_name));
        // Hero 102 has 3 skins, so the indicator holds 3 dots; moving the pager to index 2 should
        // update the name to the third skin's.
        assertEquals(3, ((LinearLayout) p.findViewById(R.id.pifu_indactor)).getChildCount());
        ((ViewPager) p.findViewById(R.id.pifu_viewpager)).setCurrentItem(2);
        assertEquals("铁壁·传说", text(p, R.id.pifu_name));
    }

    /** Job 5: pick a hero and a nickname, draw, see hero and fortune, open the hero, and share the picture. */
    @Test
    public void heroDrawPickDrawOpenAndShare() {
        HeroPickActivity pick = start(HeroPickActivity.class, new Intent(app, HeroPickActivity.class));
        AdapterView<?> grid = pick.findViewById(R.id.herotable_gride);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        // Picks the hero at grid position 2; the draw screen later opens hero 103.
        grid.performItemClick(null, 2, 2);
        ((EditText) pick.findViewById(R.id.hp_edite)).setText("小明");
        pick.findViewById(R.id.hp_start).performClick();
        Intent draw = shadowOf(pick).getNextStartedActivity();
        assertEquals(SGAppleActivity.class.getName(), draw.getComponent().getClassName());

        // The draw screen shows the picked hero's name, the nickname in sg_luckhero and the
        // fortune texts once loaded.
        SGAppleActivity g = start(SGAppleActivity.class, draw);
        waitFor(() -> "破军".equals(text(g, R.id.sg_heroNameTV)) && text(g, R.id.sg_star).contains("今日幸运星座"));
        assertEquals("小明", text(g, R.id.sg_luckhero));
        assertTrue(!text(g, R.id.sg_text1).isEmpty() && !text(g, R.id.sg_text4).isEmpty());
        g.findViewById(R.id.sg_heroNameTV).performClick();
        assertEquals(103, shadowOf(g).getNextStartedActivity().getIntExtra("ID", 0));

        // Marks external storage as mounted so that sharing has somewhere to write the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        g.findViewById(R.id.sg_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // share_more should start a chooser wrapping ACTION_SEND whose EXTRA_STREAM points at a
        // non-empty image file.
        sheet.getContentView().findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(png.getPath()).length() > 0);
    }

    /** Job 5: the daily draw (started through the manifest) shows a fortune and a hero of the list, which opens the hero. */
    @Test
    public void dailyDrawShowsFortuneAndHero() {
        SGActivity s = start(SGActivity.class, new Intent(app, SGActivity.class));
        // Waits until the fortune text is filled and the hero name placeholder has been replaced
        // by a drawn hero.
        waitFor(() -> !text(s, R.id.sg_text1).isEmpty() && !"今日英雄".equals(text(s, R.id.sg_heroNameTV)));
        assertTrue(text(s, R.id.sg_zhuangk).startsWith("今日带妹状况"));
        s.findViewById(R.id.sg_hero).performClick();
        Intent hero = shadowOf(s).getNextStartedActivity();
        assertEquals(HeroIDActivity.class.getName(), hero.getComponent().getClassName());
        // The drawn hero is random, so only its range is checked: IDs above 100.
        assertTrue(hero.getIntExtra("ID", 0) > 100);
        // The background opens the pick screen for a new draw.
        s.findViewById(R.id.sg_bg).performClick();
        assertEquals(HeroPickActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- branches

    /** The draw is refused without a hero, and with a hero but no nickname. */
    @Test
    public void drawRefusedWithoutHeroOrNickname() {
        HeroPickActivity pick = start(HeroPickActivity.class, new Intent(app, HeroPickActivity.class));
        ((EditText) pick.findViewById(R.id.hp_edite)).setText("小明");
        // This first tap comes before the grid has loaded, so no hero can be picked and no screen
        // may start.
        pick.findViewById(R.id.hp_start).performClick();
        assertNull(shadowOf(pick).getNextStartedActivity());
        AdapterView<?> grid = pick.findViewById(R.id.herotable_gride);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        grid.performItemClick(null, 0, 0);
        ((EditText) pick.findViewById(R.id.hp_edite)).setText("");
        pick.findViewById(R.id.hp_start).performClick();
        assertNull(shadowOf(pick).getNextStartedActivity());
        // idle lets the refusal message be added to the window before the decor view is searched
        // for its text.
        idle();
        assertNotNull(find(pick.getWindow().getDecorView(), "昵称为空"));
    }

    /** A logged-in user without collected heroes sees the empty view without the login button. */
    @Test
    public void emptyCollectionHidesLoginButton() {
        login();
        HeroDetailActivity hub = start(HeroDetailActivity.class, new Intent(app, HeroDetailActivity.class));
        View collection = fragment(hub, HeroCollectionFragment.class).getView();
        // Logged in, the collection's login button is hidden while the empty layout stays visible.
        waitFor(() -> collection.findViewById(R.id.herocollection_getnetbt).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.my_herocollect_nolayout).getVisibility());
    }

    /** A hero subscribed before shows as subscribed on load, and the first tap cancels that subscription. */
    @Test
    public void loadedSubscriptionIsCancelled() {
        login();
        HeroIDActivity a = hero(106);
        // Subscribes on one page; a second page for the same hero must then load as subscribed.
        a.findViewById(R.id.heroid_oderlayout).performClick();
        waitFor(() -> "已订阅".equals(text(a, R.id.heroid_odertv)));
        HeroIDActivity b = hero(106);
        waitFor(() -> "已订阅".equals(text(b, R.id.heroid_odertv)));
        // The first tap on that second page cancels the loaded subscription.
        b.findViewById(R.id.heroid_oderlayout).performClick();
        waitFor(() -> "英雄订阅".equals(text(b, R.id.heroid_odertv)));
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs create, start and resume and makes the activity visible, so its views are
        // laid out.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A hero's page as the hero grid opens it, once its header has loaded. */
    private HeroIDActivity hero(int id) {
        // TYPE 1 matches the extra the hero grid sends; waiting for a non-empty name means the
        // header load has finished.
        HeroIDActivity a = start(HeroIDActivity.class, new Intent(app, HeroIDActivity.class).putExtra("ID", id).putExtra("TYPE", 1));
        waitFor(() -> !text(a, R.id.heroid_name).isEmpty());
        return a;
    }

    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> c) {
        // Returns the first attached fragment of the class; failing with its name makes a missing
        // tab easy to spot.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static String text(Activity a, int id) {
        // Throws if the view is missing or is not a TextView, which fails the test.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // The shadow records the resource the drawable was loaded from, so it can be compared with
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View row(View v) {
        // Walks up parents until the row root; callers pass a view found inside a row.
        return v.getId() == R.id.kingItem_rootLayout ? v : row((View) v.getParent());
    }

    /**
     * Depth-first search in child order for the first TextView whose full text equals text;
     * returns null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Runs delayed main-thread work (the lists load after 700 ms) and waits for the condition. */
    private static void waitFor(BooleanSupplier cond) {
        // Each poll first advances the looper 800 ms, which is longer than the 700 ms delay, so
        // one poll is enough to run a pending load.
        Backend.waitFor(() -> {
            idle();
            return cond.getAsBoolean();
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** Registers a new user on the stand-in and stores the login the way LoginActivity does. */
    private void login() {
        // 10000000 + nextInt(89999999) is always 8 digits, from 10000000 to 99999998, so each call
        // makes a fresh 11-digit number and registers a new user.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        post("action/code", "userName=" + phone + "&codeType=1");
        // Registration needs the code the server issued for this number, read back through
        // StubServer.lastCode.
        int userId = post("user/register", "userName=" + phone + "&passWord=abc&code=" + stubserver.StubServer.lastCode(phone))
                .optJSONObject("content").optInt("userId");
        assertTrue(userId != 0);
        // commit writes synchronously, so activities started next read the logged-in state.
        app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
                .putBoolean("result", true).putInt("userId", userId).putBoolean("isLogined", true).commit();
        MyApplication.userId = userId;
        MyApplication.result = true;
        MyApplication.isLogin = true;
    }

    private static JSONObject post(String path, String form) {
        Request r = new Request.Builder().url(stubserver.StubServer.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        try {
            // A new client with no proxy sends the form; any failure, including a body that is not
            // JSON, becomes an AssertionError.
            return new JSONObject(new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(r).execute().body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

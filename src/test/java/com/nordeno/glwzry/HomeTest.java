/*
 * Robolectric tests for the home tab's feed pages and the column activity, run against a backend
 * started before each test. Each test hosts a page, waits for its adapter to fill, then checks the
 * row counts. It also checks how taps route to started activities and the extras they carry. Other
 * tests load more until the end toast, pull to refresh back to the first page size, and drag the
 * list by touch. The offline path must fall back to cached replies or show a no-network view. The
 * last tests seed the preferences cache by hand and check that the memory cache keeps the newest
 * value for a key.
 */
package com.nordeno.glwzry;

import android.content.Intent;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nordeno.glwzry.activity.ArticleCoulumActivity;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.GiftPickActivity;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.LibaoDetailActivity;
import com.nordeno.glwzry.activity.NoviceActivity;
import com.nordeno.glwzry.activity.OpenServiceActivity;
import com.nordeno.glwzry.activity.PageDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.view.ActionFragment;
import com.nordeno.glwzry.view.EntainMentFragment;
import com.nordeno.glwzry.view.HomeFragment;
import com.nordeno.glwzry.view.MatchFragment;
import com.nordeno.glwzry.view.NesetFragment;
import com.nordeno.glwzry.view.VidoeFragment;
import com.nordeno.glwzry.view.TuiJianFragment;
import com.nordeno.glwzry.view.XWFragment;
import com.nordeno.glwzry.wzrygn.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static com.nordeno.glwzry.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab's seven feed pages and the column screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Starts the backend and resets the server before every test, so no server state carries over
     * from an earlier test.
     */
    @Before
    public void startBackend() {
        Backend.start();
        StubServer.reset();
    }

    // ---------- jobs ----------

    @Test
    public void recommendPageShowsFeedBannerMenuAndRoutesEachEntry() {
        HomeFragment f = host(new HomeFragment());
        // The recommend page's first reply gives 10 rows; waitFor polls until the adapter has
        // them.
        Backend.waitFor(() -> rows(f) == 10);
        idle(100);
        Activity a = f.getActivity();
        View root = f.getView();
        // menu titles from the server, the feed rows, and the routes
        assertNotNull(findText(root, "英雄资料"));
        // Four banner images, one for each banner index whose route is checked at the end.
        assertEquals(4, ((java.util.List<?>) field(f, "imgurl")).size());
        clickText(root, "本周版本更新解读");
        Intent article = next(a, ArticleDetailActivity.class);
        assertEquals(1001, article.getIntExtra("ArticleId", 0));
        // Calls the item handler directly: feed position 4 opens HtmlGameActivity with a page URL
        // under BASE.
        f.onitemclick(null, 4);
        assertEquals(BASE + "page/ad1005.html", next(a, HtmlGameActivity.class).getStringExtra("Url"));
        clickText(root, "新手攻略");
        next(a, NoviceActivity.class);
        clickText(root, "英雄资料");
        next(a, HeroDetailActivity.class);
        clickText(root, "礼包中心");
        next(a, GiftPickActivity.class);
        clickText(root, "开服开测");
        next(a, OpenServiceActivity.class);
        // Banner indexes 0 to 3 route to four different screens: article, video, gift pack and web
        // page. Each carries the id or URL extra that screen reads.
        f.onBannerItemClick(null, null, null, 0);
        assertEquals(1002, next(a, ArticleDetailActivity.class).getIntExtra("ArticleId", 0));
        f.onBannerItemClick(null, null, null, 1);
        assertEquals(2001, next(a, VideoDetailActivity.class).getIntExtra("id", 0));
        f.onBannerItemClick(null, null, null, 2);
        assertEquals(501, next(a, LibaoDetailActivity.class).getIntExtra("libaoId", 0));
        f.onBannerItemClick(null, null, null, 3);
        assertEquals(BASE + "page/event.html", next(a, PageDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void everyOtherPageLoadsItsTypeLoadsMoreToTheEndAndRefreshes() {
        // Each entry holds the fragment, the item type its adapter reports for row 0, and the post
        // delay in ms. Type 13 marks the video page, which uses VideoXrcleAdapter and a list field
        // named refreshView instead of homelistview.
        Object[][] pages = {{new NesetFragment(), 1, 1000}, {new ActionFragment(), 2, 1000}, {new VidoeFragment(), 13, 500},
                {new MatchFragment(), 5772, 2000}, {new EntainMentFragment(), 5779, 2000}, {new XWFragment(), 5, 1000}};
        for (Object[] p : pages) {
            Fragment f = host((Fragment) p[0]);
            int type = (Integer) p[1];
            // Idles 100 ms past the page's delay; MatchFragment, for example, waits 2000 + 100 =
            // 2100 ms after each load-more or refresh.
            long delay = (Integer) p[2] + 100;
            Backend.waitFor(() -> rows(f) > 0);
            int first = rows(f);
            Object adapter = field(f, "adapter");
            int shown = type == 13 ? ((com.nordeno.glwzry.presenter.VideoXrcleAdapter) adapter).gettype(0)
                    : ((com.nordeno.glwzry.presenter.HomeXrcleAdapter) adapter).gettype(0);
            assertEquals(type, shown);
            XRecyclerView list = (XRecyclerView) field(f, type == 13 ? "refreshView" : "homelistview");
            // Clears toasts so an END toast from the previous page cannot end this page's loop
            // before it starts.
            ShadowToast.reset();
            // Each pass loads one more page and waits until rows grow or the END toast appears.
            // The loop ends only when END is the latest toast.
            while (!END.equals(toast())) {
                int before = rows(f);
                list.loadMore();
                idle(delay);
                Backend.waitFor(() -> rows(f) > before || END.equals(toast()));
            }
            assertTrue(rows(f) >= first);
            list.refresh();
            idle(delay);
            // The row count must return exactly to the first page size, so refresh replaces the
            // rows instead of appending to them.
            Backend.waitFor(() -> rows(f) == first);
        }
    }

    @Test
    public void scrollingTheRecommendFeedToItsEndLoadsPageTwo() {
        MainActivity main = StartTest.launch(3);
        // The casts require the main activity's first fragment to be TuiJianFragment, and its
        // first child to be the recommend page.
        TuiJianFragment home = (TuiJianFragment) main.getSupportFragmentManager().getFragments().get(0);
        HomeFragment f = (HomeFragment) home.getChildFragmentManager().getFragments().get(0);
        Backend.waitFor(() -> rows(f) == 10);
        XRecyclerView list = (XRecyclerView) field(f, "homelistview");
        // Makes up to 30 drags and stops as soon as a second page has pushed the row count past
        // 10.
        for (int drag = 0; drag < 30 && rows(f) == 10; drag++) {
            // a finger drawn slowly up the list, then lifted (no fling)
            long t = SystemClock.uptimeMillis();
            int x = list.getWidth() / 2, bottom = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            // Moves 20 px per step with 100 ms between events, from 10 px above the bottom up to
            // near the top.
            for (int y = bottom - 20; y > 10; y -= 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
            // Lets the scroll settle and any load-more triggered by the drag get posted before the
            // next check.
            idle(300);
        }
        Backend.waitFor(() -> rows(f) > 10);
    }

    @Test
    public void offlinePageShowsItsCachedFeedOrTheNoNetworkView() {
        // Offline with nothing cached yet, the page can only show its no-network layout.
        setOnline(false);
        XWFragment f = host(new XWFragment());
        View nonet = f.getView().findViewById(R.id.home_nonetlayout);
        assertEquals(View.VISIBLE, nonet.getVisibility());
        setOnline(true);
        // Once online, the retry button loads 3 rows and hides the no-network layout.
        f.getView().findViewById(R.id.home_getnetbt).performClick();
        Backend.waitFor(() -> rows(f) == 3);
        assertEquals(View.GONE, nonet.getVisibility());

        // Loading the recommend page online fills its cache. New instances of both pages, hosted
        // offline, then fill from that cache, and XWFragment keeps its no-network layout hidden.
        HomeFragment h = host(new HomeFragment());
        Backend.waitFor(() -> rows(h) == 10);
        setOnline(false);
        XWFragment g = host(new XWFragment());
        HomeFragment h2 = host(new HomeFragment());
        assertEquals(3, rows(g));
        assertEquals(10, rows(h2));
        assertEquals(View.GONE, g.getView().findViewById(R.id.home_nonetlayout).getVisibility());
    }

    @Test
    public void columnScreenPagesItsVideoItems() {
        // The type extra 13 selects the video column. Its first page has 6 rows, and a single
        // load-more reaches the END toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCoulumActivity.class).putExtra("type", 13);
        ArticleCoulumActivity a = Robolectric.buildActivity(ArticleCoulumActivity.class, intent).setup().get();
        Backend.waitFor(() -> rows(a) == 6);
        ShadowToast.reset();
        ((XRecyclerView) a.findViewById(R.id.cc_listview)).loadMore();
        idle(300);
        Backend.waitFor(() -> END.equals(toast()));
        clickText(a.findViewById(R.id.cc_listview), "五杀集锦");
        assertEquals(2001, next(a, VideoDetailActivity.class).getIntExtra("id", 0));
    }

    // ---------- rules the jobs rest on ----------

    @Test
    public void cachedPageRoutesBoardRowsAndServerMenuJumps() {
        // Builds a cached reply by hand: two board rows with item 1 and item 2, and menu entries
        // with jump codes 7, 14, 15 and 9. Only the jump 9 entry carries typeId 13.
        String row = "{\"id\":%d,\"item\":%d,\"type\":0,\"name\":\"%s\",\"tagName\":\"话题\",\"nickname\":\"玩家\",\"text\":\"%s\",\"commentNum\":\"0\",\"hits\":\"0\"}";
        String menu = "{\"title\":\"%s\",\"jump\":%d,\"typeId\":%d}";
        String json = "{\"code\":200,\"content\":{\"postData\":[" + String.format(row, 1, 1, "王者帖子", "王者帖子") + "," + String.format(row, 2, 2, "段子帖子", "段子帖子")
                + "],\"banner\":[],\"menu\":[" + String.format(menu, "新手", 7, 0) + "," + String.format(menu, "广场", 14, 0) + ","
                + String.format(menu, "段子", 15, 0) + "," + String.format(menu, "专栏", 9, 13) + "]}}";
        // commit writes synchronously, so the entry is in place under this preferences file and
        // key before the offline fragment reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("JasonCache", 0).edit().putString("HomeFragmentHome", json).commit();
        setOnline(false);
        HomeFragment f = host(new HomeFragment());
        assertEquals(2, rows(f));
        Activity a = f.getActivity();
        // A row with item 1 opens KingSquareActivity and one with item 2 opens
        // JokerSquareActivity. Menu jumps 14 and 15 open the same two screens, and jump 9 passes
        // its typeId as the type extra.
        clickText(f.getView(), "王者帖子");
        next(a, com.nordeno.glwzry.activity.KingSquareActivity.class);
        clickText(f.getView(), "段子帖子");
        next(a, com.nordeno.glwzry.activity.JokerSquareActivity.class);
        clickText(f.getView(), "广场");
        next(a, com.nordeno.glwzry.activity.KingSquareActivity.class);
        clickText(f.getView(), "段子");
        next(a, com.nordeno.glwzry.activity.JokerSquareActivity.class);
        clickText(f.getView(), "专栏");
        assertEquals(13, next(a, ArticleCoulumActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void memoryCacheKeepsTheLatestReply() {
        LruJsonCache cache = new LruJsonCache();
        cache.addJasonToMenmorycache("XWFragment", "{\"a\":1}");
        // A second add under the same key replaces the first value instead of keeping both.
        cache.addJasonToMenmorycache("XWFragment", "{\"a\":2}");
        assertEquals("{\"a\":2}", cache.getJasonFromMenmorycache("XWFragment"));
    }
}

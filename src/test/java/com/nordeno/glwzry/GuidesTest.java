/*
 * Robolectric tests that drive the guide pages as fragments in a bare FragmentActivity, read back
 * their list rows and check which screen each tap starts. Each test attaches a fragment through
 * host and then polls Backend.waitFor until the row count expected from the server's data appears.
 * Delayed refresh and load-more work runs only when later advances the main looper, so each
 * loadMore or refresh call is followed by later before the wait. titles and tapRow bind adapter
 * positions by hand and skip the wrapper's own view types. names reads the ListView screens'
 * HomePostData items. The offline tests clear the active network on the shadow
 * ConnectivityManager.
 */
package com.nordeno.glwzry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.MWActivity;
import com.nordeno.glwzry.activity.NoviceActivity;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.ZRActivity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.view.GNHeroFragment;
import com.nordeno.glwzry.view.GNPWFragment;
import com.nordeno.glwzry.view.GNSZFragment;
import com.nordeno.glwzry.view.GNTuiJianFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guides tab: its four pages, the type picker and sort, the menu lists, search. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each fragment's first load has the backend to answer it.
        Backend.start();
    }

    /** Job 1, page 推荐: banner, menu, hot tiles and the list; load-more follows on, refresh starts over. */
    @Test
    public void recommendedPageLoadsHeaderListAndPages() {
        ActivityController<FragmentActivity> c = host(new GNTuiJianFragment());
        XRecyclerView list = c.get().findViewById(R.id.gn_listview);
        // The first page of the recommended list holds 10 rows; the header checks below wait for
        // this, so the header has been filled by then.
        Backend.waitFor(() -> titles(list).size() == 10);
        TextView tile = c.get().findViewById(R.id.gnheader_tv1);
        // The header container should hold exactly two children once the page has loaded.
        assertEquals(2, ((android.view.ViewGroup) c.get().findViewById(R.id.gnheader_contar)).getChildCount());
        assertTrue(tile.getText().length() > 0);
        // Load-more is posted with a delay, so later(800) must run it before waiting for the
        // second page; without later the count would stay at 10.
        list.loadMore();
        later(800);
        Backend.waitFor(() -> titles(list).size() == 20);
        // The set of titles has the same size as the list only if all 20 titles are distinct, so
        // the second page cannot simply repeat the first.
        assertEquals(20, new HashSet<>(titles(list)).size());
        // Refresh should replace the rows with the first page, so the count drops from 20 back to
        // 10 instead of growing to 30.
        list.refresh();
        later(1000);
        Backend.waitFor(() -> titles(list).size() == 10);
    }

    /** Job 1, pages 英雄 / 排位赛 / 实战对抗: each loads its own type, pages on, and refresh does not repeat rows. */
    @Test
    public void typePagesLoadTheirTypeAndPage() {
        XRecyclerView hero = host(new GNHeroFragment()).get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(hero).size() == 10);
        // This type page's first row comes first, so the fixed title also checks order.
        assertEquals("鹰眼射手攻略：对线细节", titles(hero).get(0));
        // tapRow binds a fresh holder for data row 0 and clicks its root; the captured intent
        // should carry that post's ArticleId.
        tapRow(hero, 0);
        Intent row = shadowOf((Activity) hero.getContext()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(3010, row.getIntExtra("ArticleId", 0));
        // The second page of this type adds 2 rows: 10 + 2 = 12.
        hero.loadMore();
        later(500);
        Backend.waitFor(() -> titles(hero).size() == 12);

        XRecyclerView pw = host(new GNPWFragment()).get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(pw).size() == 2);
        // Compared as sets, so only membership is checked here, not order.
        assertEquals(new HashSet<>(Arrays.asList("排位选人思路", "单排上分心得")), new HashSet<>(titles(pw)));
        // Waiting for 2 rows after later(1300) checks that refresh replaced the rows instead of
        // appending them, which would give 4.
        pw.refresh();
        later(1300);
        Backend.waitFor(() -> titles(pw).size() == 2);
        // This type has only one page, so load-more should show the end-of-list toast and leave
        // the count at 2.
        pw.loadMore();
        later(800);
        Backend.waitFor(() -> "别刷了，到底了骚年！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, titles(pw).size());

        XRecyclerView sz = host(new GNSZFragment()).get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(sz).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("物理出装推荐", "法术出装推荐")), new HashSet<>(titles(sz)));
    }

    /** Job 2: the sort changes the guides' order; a picked type filters the list. */
    @Test
    public void heroPageSortsAndFiltersByPickedType() {
        FragmentActivity a = host(new GNHeroFragment()).get();
        XRecyclerView list = a.findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(list).size() == 10);

        // The sort control opens a popup; oder_text2 in it should reorder the list, so the count
        // stays 10 while the first title changes.
        a.findViewById(R.id.paixulayout).performClick();
        latestPopup().getContentView().findViewById(R.id.oder_text2).performClick();
        Backend.waitFor(() -> titles(list).size() == 10 && titles(list).get(0).equals("疾刃刺客攻略：对线细节"));

        // The type picker's popup grid lists 6 types; the test waits for them before clicking
        // position 0.
        a.findViewById(R.id.allherolayout).performClick();
        GridView grid = latestPopup().getContentView().findViewById(R.id.pop_window);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 6);
        // performItemClick needs a child view, so one is built from the adapter for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Backend.waitFor(() -> titles(list).size() == 2);
        // Picking the first type should narrow the list to its 2 guides and write the type's name
        // into the quanbuhearo label.
        assertTrue(titles(list).get(0).contains("坦克"));
        assertEquals("坦克", ((TextView) a.findViewById(R.id.quanbuhearo)).getText().toString());
    }

    /** Job 3: the menu opens the beginners' and inscription lists (with its own entry's typeId), a row opens its article; so do a hot tile and an article entry. */
    @Test
    public void menuEntriesOpenTheirListsWhichPageAndOpenRows() {
        FragmentActivity a = host(new GNTuiJianFragment()).get();
        XRecyclerView list = a.findViewById(R.id.gn_listview);
        Backend.waitFor(() -> titles(list).size() == 10);

        // The beginners' entry starts NoviceActivity; the test builds that activity from the
        // captured intent so it sees the same extras.
        a.findViewById(R.id.gnheader_xinshou).performClick();
        Intent novice = shadowOf(a).getNextStartedActivity();
        assertEquals(NoviceActivity.class.getName(), novice.getComponent().getClassName());
        NoviceActivity n = Robolectric.buildActivity(NoviceActivity.class, novice).setup().get();
        ListView nl = n.findViewById(R.id.xinshou_listview);
        Backend.waitFor(() -> names(nl).equals(Arrays.asList("法师铭文推荐", "通用铭文搭配", "基础操作详解", "新手入门第一课")));
        // ListView counts header views in its positions, so the first data row is at
        // getHeaderViewsCount(); clicking it should open article 3016.
        nl.performItemClick(nl.getChildAt(0), nl.getHeaderViewsCount(), nl.getAdapter().getItemId(nl.getHeaderViewsCount()));
        Intent article = shadowOf(n).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(3016, article.getIntExtra("ArticleId", 0));

        // The inscription entry should pass typeId 5695, and its list then shows that type's two
        // posts in the listed order.
        a.findViewById(R.id.gnheader_minwen).performClick();
        Intent mw = shadowOf(a).getNextStartedActivity();
        assertEquals(MWActivity.class.getName(), mw.getComponent().getClassName());
        assertEquals(5695, mw.getIntExtra("typeId", 0));
        MWActivity m = Robolectric.buildActivity(MWActivity.class, mw).setup().get();
        ListView ml = m.findViewById(R.id.xinshou_listview);
        Backend.waitFor(() -> names(ml).equals(Arrays.asList("通用铭文搭配", "法师铭文推荐")));

        // This menu entry opens an article directly instead of a list.
        a.findViewById(R.id.gnheader_zhenr).performClick();
        Intent third = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(3015, third.getIntExtra("ArticleId", 0));

        // The first hot tile in the header opens its own article.
        a.findViewById(R.id.gnheader_img1).performClick();
        Intent tile = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals(3006, tile.getIntExtra("ArticleId", 0));
    }

    /** Job 3: the third entry's list (ZRActivity, started with the typeId of a jump-7 entry) loads, pages, and refreshes its own type. */
    @Test
    public void zrListLoadsPagesAndRefreshesItsType() {
        // ZRActivity reads a typeId extra, so the intent is built by hand; a throwaway
        // FragmentActivity only serves as the Context.
        Intent intent = new Intent(Robolectric.setupActivity(FragmentActivity.class), ZRActivity.class).putExtra("typeId", 5692);
        ZRActivity z = Robolectric.buildActivity(ZRActivity.class, intent).setup().get();
        ListView zl = z.findViewById(R.id.xinshou_listview);
        Backend.waitFor(() -> names(zl).size() == 10);
        // onLoadMore and onRefresh are called directly; the list goes 10, then 12 with the second
        // page, then back to 10 starting with the first page's first post.
        z.onLoadMore();
        later(1000);
        Backend.waitFor(() -> names(zl).size() == 12);
        z.onRefresh();
        later(2000);
        Backend.waitFor(() -> names(zl).size() == 10 && names(zl).get(0).equals("石岩坦克攻略：出装思路"));
    }

    /** Job 4: the page's search button opens the search screen. */
    @Test
    public void searchButtonOpensSearch() {
        FragmentActivity a = host(new GNTuiJianFragment()).get();
        // Only the started activity's class is checked; no network wait is needed.
        a.findViewById(R.id.gn_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Returning to a page (stop, start) keeps its rows once; they were appended again on every onStart. */
    @Test
    public void returningToAPageDoesNotRepeatItsRows() {
        ActivityController<FragmentActivity> c = host(new GNPWFragment());
        XRecyclerView pw = c.get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(pw).size() == 2);
        // Drives the host through a full stop and start cycle; the row count must still be 2
        // afterwards, not 4.
        c.pause().stop().restart().start().resume();
        later(1000);
        Backend.waitFor(() -> true);
        assertEquals(2, titles(pw).size());
    }

    /** Off line, a page shows its cached rows (saved by an earlier load), else the no-network panel. */
    @Test
    public void offlinePageShowsCachedRowsElseTheNoNetworkPanel() {
        // The active network is saved so it can be put back for the second half of this test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network and no earlier load, the page should show the no-network panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity a = host(new GNSZFragment()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gonlue_nonetlayout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // An online load of the same type stores its rows for later offline use.
        XRecyclerView first = host(new GNSZFragment()).get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(first).size() == 2);
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity b = host(new GNSZFragment()).get();
        // No waitFor here: the cached rows must be in the list as soon as host returns, and the
        // no-network panel must stay hidden.
        assertEquals(2, titles(b.findViewById(R.id.gn_typelistview)).size());
        assertEquals(View.GONE, b.findViewById(R.id.gonlue_nonetlayout).getVisibility());
    }

    /** Off line, a page shows its first page's rows even after a later (empty) page was loaded. */
    @Test
    public void offlinePageShowsTheFirstPageAfterLoadMore() {
        XRecyclerView pw = host(new GNPWFragment()).get().findViewById(R.id.gn_typelistview);
        Backend.waitFor(() -> titles(pw).size() == 2);
        // The load-more here returns an empty page, shown by the end toast; the offline page must
        // still show the first page's 2 rows rather than nothing.
        pw.loadMore();
        later(800);
        Backend.waitFor(() -> "别刷了，到底了骚年！".equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(2, titles(host(new GNPWFragment()).get().findViewById(R.id.gn_typelistview)).size());
    }

    /**
     * setup moves the activity through create, start and resume; commitNow attaches the fragment
     * at once, so its views can be looked up as soon as this returns. The controller is returned
     * so a test can drive the lifecycle later.
     */
    private static ActivityController<FragmentActivity> host(Fragment f) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    /** Lets the delayed refresh / load-more runnables run. */
    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PopupWindow latestPopup() {
        // Returns the popup window most recently shown in the app, which is the one the preceding
        // click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The titles of a guide list's rows, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView rv) {
        // Binds each position into a new holder instead of reading on-screen children, so rows
        // scrolled out of view are counted too.
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int p = 0; p < a.getItemCount(); p++) {
            int type = a.getItemViewType(p);
            if (type >= 10000) {
                continue; // the list's refresh header, header views and footer
            }
            RecyclerView.ViewHolder h = a.createViewHolder(rv, type);
            a.bindViewHolder(h, p);
            // Titles are trimmed, so padding whitespace in the bound text does not affect
            // comparisons.
            out.add(((TextView) h.itemView.findViewById(R.id.gnlistviewitem_titletv)).getText().toString().trim());
        }
        return out;
    }

    /** Taps row i of a guide list (bound as the list binds it). */
    @SuppressWarnings("unchecked")
    private static void tapRow(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        for (int p = 0; p < a.getItemCount(); p++) {
            int type = a.getItemViewType(p);
            // The post-decrement compares before counting down, and only data rows count: for i =
            // 1 the first data row tests 1 == 0 and sets i to 0, and the second data row matches.
            // If i is past the last data row, nothing is clicked.
            if (type < 10000 && i-- == 0) {
                RecyclerView.ViewHolder h = a.createViewHolder(rv, type);
                a.bindViewHolder(h, p);
                h.itemView.findViewById(R.id.gnlistviewitem_root).performClick();
                return;
            }
        }
    }

    /** The post names of an XListView guide list, in order. */
    private static List<String> names(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // A list whose adapter is not set yet counts as empty, so waiting callers keep polling
        // instead of failing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Entries that are not HomePostData, such as header items, are left out.
            if (a.getItem(i) instanceof HomePostData) {
                out.add(((HomePostData) a.getItem(i)).name);
            }
        }
        return out;
    }
}

/*
 * Drives SearchActivity under Robolectric against the Backend started before each test, through
 * small helpers that open the screen, type a keyword, tap the search button, count result rows and
 * tap one. Each test builds its activity, acts on views found by id, then waits with
 * Backend.waitFor for asynchronous answers before asserting on the list, the visible layouts, a
 * toast or the Intent a tap starts. History cases open fresh activities, so what one instance
 * keeps must be visible to the next.
 */
package com.nordeno.glwzry;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.HeroIDActivity;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.view.TagListView;
import com.nordeno.glwzry.view.TagView;
import com.nordeno.glwzry.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search (SearchActivity): posts, heroes, equipment, the history and the hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        // Runs before every test so each search has a running backend to answer it.
        Backend.start();
    }

    /** Opens search as the home and guides tabs do (no type). */
    static SearchActivity open() {
        // setup() runs create, start, resume and visible, so views can be found and clicked as
        // soon as it returns.
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    /** Opens search by a screen's search button, with the Intent that button starts. */
    static SearchActivity openFrom(Activity hub, int button) {
        // The click only records the started Intent in the hub's shadow and launches nothing.
        hub.findViewById(button).performClick();
        // Building SearchActivity from that recorded Intent keeps whatever extras the hub's button
        // put in it.
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /**
     * The field is filled before the tap because the search button is what acts on it; blank text
     * is passed the same way for the blank-keyword case.
     */
    static void search(SearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.search_edite)).setText(keyword);
        a.findViewById(R.id.search_Tv).performClick();
    }

    static XListView results(SearchActivity a) {
        // The cast to XListView lets tests call startLoadMore on the same list.
        return (XListView) a.findViewById(R.id.seachlistview);
    }

    static int count(ListView l) {
        // Counts data rows only: an adapter of 12 entries with one header and one footer gives 10;
        // before any search there is no adapter and the count is 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Taps result row i and returns the Intent it starts. */
    static Intent tapResult(SearchActivity a, int i) {
        XListView l = results(a);
        // Adapter positions include header views, so data row i sits at headers + i, e.g. position
        // 11 for row 10 behind one header.
        int p = l.getHeaderViewsCount() + i;
        // Passes null as the view, so the item-click listener gets only the position and the
        // adapter's id for it.
        l.performItemClick(null, p, l.getAdapter().getItemId(p));
        // Returns null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean shown(SearchActivity a, int id) {
        // Reads only the view's own flag, not its parents', so a view inside a hidden layout can
        // still count as shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Job 3: a keyword finds posts, a footer tap loads the next page, and a result opens its article. */
    @Test
    public void searchPostsLoadMoreAndOpenAResult() {
        SearchActivity a = open();
        search(a, "攻略");
        // A first page holds ten rows, and waiting for exactly 10 also shows the footer is not
        // counted.
        Backend.waitFor(() -> count(results(a)) == 10);
        // After a search the cancel label takes the place of the search button.
        assertEquals(true, shown(a, R.id.search_cancleTv));
        assertEquals(false, shown(a, R.id.search_Tv));
        results(a).startLoadMore();
        // Idling a second of main-looper time lets delayed main-thread work from the load-more
        // call run before the next page is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Backend.waitFor(() -> count(results(a)) > 10);
        // Row 10 is the first row of the second page; it is read before the tap to get the id and
        // type the Intent must carry.
        HomePostData row = (HomePostData) results(a).getAdapter().getItem(results(a).getHeaderViewsCount() + 10);
        Intent article = tapResult(a, 10);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(row.id, article.getIntExtra("ArticleId", 0));
        assertEquals(row.type, article.getIntExtra("Articletype", -1));
    }

    /** Job 3: from the hero hub search finds heroes, from the equipment screen items, and each opens its page. */
    @Test
    public void heroAndEquipmentSearchOpenTheirPages() {
        SearchActivity heroes = openFrom(Robolectric.buildActivity(HeroDetailActivity.class).setup().get(), R.id.herodetail_search);
        search(heroes, "石岩");
        // Exactly one hero matches this keyword in the backend's data.
        Backend.waitFor(() -> count(results(heroes)) == 1);
        Intent hero = tapResult(heroes, 0);
        assertEquals(HeroIDActivity.class.getName(), hero.getComponent().getClassName());
        // Heroes use the extra key "ID" while items below use "id"; the case matters.
        assertEquals(101, hero.getIntExtra("ID", 0));

        // ToolScreensTest.openEquipment builds the equipment screen whose tool_search button
        // starts this search.
        SearchActivity items = openFrom(ToolScreensTest.openEquipment(), R.id.tool_search);
        search(items, "靴");
        Backend.waitFor(() -> count(results(items)) == 3);
        // Row 2 is the last of the three matches.
        Intent item = tapResult(items, 2);
        assertEquals(ToolXQActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(1403, item.getIntExtra("id", 0));
    }

    /** A blank keyword sends nothing and is not kept; a keyword that finds nothing says so. */
    @Test
    public void blankKeywordSendsNothingAndNothingFoundSaysSo() {
        SearchActivity a = open();
        search(a, "   ");
        // Idling runs anything the click posted, so the asserts see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The result list stays hidden and the keyword layout stays up, so nothing on the screen
        // changed.
        assertEquals(false, shown(a, R.id.seachlistview));
        assertEquals(true, shown(a, R.id.keylayout));
        // A fresh activity shows no history section, so the blank keyword was not stored.
        assertEquals(false, shown(open(), R.id.searchhistory_layout));
        search(a, "没有这个词");
        // An empty answer shows only a toast, so the test waits for its text rather than for rows.
        Backend.waitFor(() -> "没有搜到任何内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(results(a)));
    }

    /** Job 4: a search is kept once, listed at the next start; an entry searches again; an entry's 删除 removes it for good; "clear" empties it. */
    @Test
    public void historyIsKeptListedSearchedAgainAndCleared() {
        SearchActivity first = open();
        search(first, "铭文");
        // Searching the same word twice must still leave a single entry, checked below.
        search(first, "铭文");

        SearchActivity again = open();
        ListView history = (ListView) again.findViewById(R.id.historlistview);
        assertEquals(true, shown(again, R.id.searchhistory_layout));
        assertEquals(1, history.getAdapter().getCount());
        // Tapping an entry has to fill the field; the search button is clicked next to run the
        // search.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("铭文", ((EditText) again.findViewById(R.id.search_edite)).getText().toString());
        again.findViewById(R.id.search_Tv).performClick();
        Backend.waitFor(() -> count(results(again)) > 0);

        search(again, "出装");
        // A fresh activity now holds both keywords.
        ListView rows = (ListView) open().findViewById(R.id.historlistview);
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        // The delete control is found inside the row view that getView built.
        row.findViewById(R.id.linedelete).performClick();
        // The same adapter drops the row at once, leaving only the other keyword.
        assertEquals(1, rows.getAdapter().getCount());
        ListView kept = (ListView) open().findViewById(R.id.historlistview);
        // A fresh activity also lists one entry, so the deletion was stored, not just hidden.
        assertEquals(1, kept.getAdapter().getCount());
        assertEquals("出装", kept.getAdapter().getItem(0));

        SearchActivity clear = open();
        clear.findViewById(R.id.search_delete).performClick();
        // Clearing empties the adapter and hides the section in the same activity.
        assertEquals(0, ((ListView) clear.findViewById(R.id.historlistview)).getAdapter().getCount());
        assertEquals(false, shown(clear, R.id.searchhistory_layout));
        // A fresh activity after the clear proves it was stored.
        assertEquals(false, shown(open(), R.id.searchhistory_layout));
    }

    /** Job 5: the hot words show as tags; a tag searches, and its video result opens the video. */
    @Test
    public void hotWordsShowAsTagsAndATagSearches() {
        SearchActivity a = open();
        TagListView tags = (TagListView) a.findViewById(R.id.taglist);
        // Hot words come from the backend, so the test waits for all five tags before reading one.
        Backend.waitFor(() -> tags.getChildCount() == 5);
        TagView tag = (TagView) tags.getChildAt(4);
        assertEquals("五杀", tag.getText().toString());
        // A tag tap both fills the field and starts the search, hiding the tag layout; no button
        // click follows.
        tag.performClick();
        assertEquals("五杀", ((EditText) a.findViewById(R.id.search_edite)).getText().toString());
        assertEquals(false, shown(a, R.id.taglayout));
        Backend.waitFor(() -> count(results(a)) > 0);
        Intent video = tapResult(a, 0);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // The video result's id travels as the extra "id".
        assertEquals(2001, video.getIntExtra("id", 0));
    }
}

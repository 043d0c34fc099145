/*
 * Drives ToolDetailActivity and the item page it opens against the stub backend. openEquipment
 * builds the activity with Robolectric, and grid reaches a tab's GridView through the ViewPager's
 * FragmentPagerAdapter. tapItem clicks a cell chosen by item id and hands over to
 * ToolsTest.openNext, which builds the started ToolXQActivity and waits for its name to appear.
 * Tests check what each tab lists and the search intent, that a list reply of another shape leaves
 * the grids untouched, and an item page's stats, colour spans and synthesis tree.
 */
package com.nordeno.glwzry;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.ToolDetailActivity;
import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment screens: the six tabs of ToolDetailActivity, and an item's page opened from its grid. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    static ToolDetailActivity openEquipment() {
        return Robolectric.buildActivity(ToolDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolDetailActivity.class)).setup().get();
    }

    /**
     * Tab indexes run from 0 to 5, matching the six tabs checked below; the fragment must already
     * have a view, so call this only after setup.
     */
    static GridView grid(ToolDetailActivity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.tool_pager);
        return (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.tool_grid);
    }

    /** Finds the cell of an item in a tab's grid, taps it and opens the item's page that the tap starts. */
    static ToolXQActivity tapItem(ToolDetailActivity a, int tab, int itemId) {
        // Scans cells in order and taps the first whose FreeHeroData id matches. The view passed
        // to performItemClick is null, so only the position and row id reach the listener.
        GridView g = grid(a, tab);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((FreeHeroData) g.getAdapter().getItem(i)).id == itemId) {
                g.performItemClick(null, i, g.getAdapter().getItemId(i));
                return ToolsTest.openNext(a);
            }
        }
        // Fails the test, rather than returning null, when the id is not in that tab.
        throw new AssertionError("item " + itemId + " not in tab " + tab);
    }

    /** Job 1: each tab lists its class (all = every item), and the search button opens equipment search. */
    @Test
    public void tabsListTheirClassAndSearchOpensEquipmentSearch() {
        ToolDetailActivity a = openEquipment();
        // Waits until none of the six grids is empty before counting any of them.
        Backend.waitFor(() -> {
            for (int t = 0; t < 6; t++) if (grid(a, t).getAdapter().getCount() == 0) return false;
            return true;
        });
        // Tab 0 lists every item: 15 in all, which is five classes of three items each, as the
        // loop below checks.
        assertEquals(15, grid(a, 0).getAdapter().getCount());
        for (int t = 1; t < 6; t++) {
            GridView g = grid(a, t);
            assertEquals(3, g.getAdapter().getCount());
            // Tab t lists only items whose typeId equals t, so for tabs 1 to 5 the tab index and
            // the class id coincide.
            for (int i = 0; i < 3; i++) assertEquals(t, ((FreeHeroData) g.getAdapter().getItem(i)).typeId);
        }
        a.findViewById(R.id.tool_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent must carry type 23; the default of 0 makes a missing extra fail.
        assertEquals(23, search.getIntExtra("type", 0));
    }

    /** A list reply of another shape leaves each tab's grid as it was and stops its refresh, rather than throwing. */
    @Test
    public void replyOfAnotherShapeLeavesEachGridAsItWas() throws Exception {
        ToolDetailActivity a = openEquipment();
        // Waits on the last tab only, then feeds every tab's handler directly.
        Backend.waitFor(() -> grid(a, 5).getAdapter().getCount() > 0);
        for (int t = 0; t < 6; t++) {
            Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.tool_pager)).getAdapter()).getItem(t);
            // CallBack is the fragment's private response handler, read by reflection so a reply
            // can be passed to its onSuccess without the network.
            Field callback = f.getClass().getDeclaredField("CallBack");
            callback.setAccessible(true);
            SwipeRefreshLayout swip = f.getView().findViewById(R.id.tool_swip);
            // Refreshing is switched on first, so the test can see the handler turn it off for
            // this reply.
            swip.setRefreshing(true);
            int before = grid(a, t).getAdapter().getCount();
            ((JsonResponseHandler) callback.get(f)).onSuccess(200, new JSONObject("{\"code\":200,\"content\":{\"id\":1}}"));
            // content holds an object with no list in it, so the count must stay at the value read
            // before the call.
            assertEquals(before, grid(a, t).getAdapter().getCount());
            assertFalse(swip.isRefreshing());
        }
    }

    /** Job 2: a grid tap opens the item: name, price, coloured stats, the synthesis tree; a tree item opens that item. */
    @Test
    public void itemPageShowsStatsAndTreeAndOpensAnItemOfIt() {
        ToolDetailActivity a = openEquipment();
        Backend.waitFor(() -> grid(a, 1).getAdapter().getCount() > 0);
        // 1103 is an item in tab 1 of the stub data.
        ToolXQActivity x = tapItem(a, 1, 1103);
        assertEquals("破晓长弓", ((TextView) x.findViewById(R.id.toolxq_name)).getText().toString());
        assertEquals("2100", ((TextView) x.findViewById(R.id.toolxq_jb)).getText().toString());
        ViewGroup data = (ViewGroup) x.findViewById(R.id.toolxq_tooldata);
        assertEquals(3, data.getChildCount());
        CharSequence row = ((TextView) data.getChildAt(0)).getText();
        assertEquals("物理攻击   +60", row.toString());
        // The first stat row must carry a ForegroundColorSpan in the minwentv colour. It runs from
        // the plus sign to the end of the text, e.g. over "+60" in "物理攻击   +60".
        ForegroundColorSpan[] spans = ((Spanned) row).getSpans(0, row.length(), ForegroundColorSpan.class);
        assertEquals(x.getResources().getColor(R.color.minwentv), spans[0].getForegroundColor());
        assertEquals("+60", row.subSequence(((Spanned) row).getSpanStart(spans[0]), row.length()).toString());
        // An item built from others shows the synthesis tree and hides the upgrade scroll row.
        assertTrue(ToolsTest.shown(x.findViewById(R.id.toolxq_hclj)));
        assertTrue(!ToolsTest.shown(x.findViewById(R.id.toolxq_horizscoll)));
        assertEquals("铁剑", ((TextView) x.findViewById(R.id.toolxq_tv2)).getText().toString());
        // Tapping the second tree image opens that component's page, whose name must match the
        // tree label above it.
        x.findViewById(R.id.toolxq_hcimg2).performClick();
        assertEquals("铁剑", ((TextView) ToolsTest.openNext(x).findViewById(R.id.toolxq_name)).getText().toString());
    }
}

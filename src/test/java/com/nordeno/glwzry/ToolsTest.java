/*
 * Opens ToolXQActivity item pages directly by id against the stub backend and checks the page's
 * layout rules. These are the upgrade row for items that build into others, one stat row per value
 * in both stat columns, and which tree column a one-component item keeps. openItem and openNext
 * both build the activity with Robolectric and wait until the name view has text, taken as the
 * sign that the detail reply was applied. openNext and shown are also used by ToolScreensTest.
 */
package com.nordeno.glwzry;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.entity.FreeHeroData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment: the six tabs of ToolDetailActivity and an item's page (ToolXQActivity). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Takes the activity's next started intent, so each call consumes one. It fails if that intent
     * is not for ToolXQActivity.
     */
    static ToolXQActivity openNext(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ToolXQActivity.class.getName(), next.getComponent().getClassName());
        ToolXQActivity x = Robolectric.buildActivity(ToolXQActivity.class, next).setup().get();
        TextView name = (TextView) x.findViewById(R.id.toolxq_name);
        // The detail loads after setup, and an empty name means the reply has not been applied
        // yet.
        Backend.waitFor(() -> name.getText().length() > 0);
        return x;
    }

    /**
     * Opens the page directly, passing the item id as the int extra "id".
     */
    static ToolXQActivity openItem(int id) {
        ToolXQActivity x = Robolectric.buildActivity(ToolXQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolXQActivity.class).putExtra("id", id)).setup().get();
        TextView name = (TextView) x.findViewById(R.id.toolxq_name);
        Backend.waitFor(() -> name.getText().length() > 0);
        return x;
    }

    static boolean shown(View v) {
        // INVISIBLE and GONE both count as not shown.
        return v.getVisibility() == View.VISIBLE;
    }

    /** An item that builds into others shows the upgrade row, its slots beyond the upgrades hidden, and no tree. */
    @Test
    public void upgradeRowHidesUnusedSlots() {
        // Slots 0 and 1 must show and every slot from index 2 on must be hidden, with the first
        // slot naming the item that 1101 builds into.
        ToolXQActivity x = openItem(1101);
        ViewGroup slots = (ViewGroup) x.findViewById(R.id.toolxq_sjlayout);
        assertTrue(shown(x.findViewById(R.id.toolxq_horizscoll)));
        assertTrue(!shown(x.findViewById(R.id.toolxq_hclj)));
        assertEquals("破晓长弓", ((TextView) ((ViewGroup) slots.getChildAt(0)).getChildAt(1)).getText().toString());
        assertTrue(shown(slots.getChildAt(1)));
        for (int i = 2; i < slots.getChildCount(); i++) assertTrue(!shown(slots.getChildAt(i)));
        ((ViewGroup) ((ViewGroup) slots.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("破晓长弓", ((TextView) openNext(x).findViewById(R.id.toolxq_name)).getText().toString());
    }

    /** One stat row stays per value, in both columns, for one, two and three values. */
    @Test
    public void statRowsMatchTheValues() {
        // Pairs of item id and expected row count: 1101 has one value, 1402 two and 1103 three.
        int[][] items = {{1101, 1}, {1402, 2}, {1103, 3}};
        for (int[] it : items) {
            ToolXQActivity x = openItem(it[0]);
            // Both columns must hold exactly that many rows, so neither keeps spare rows.
            assertEquals(it[1], ((ViewGroup) x.findViewById(R.id.toolxq_tooldata)).getChildCount());
            assertEquals(it[1], ((ViewGroup) x.findViewById(R.id.toolxq_toolvalue)).getChildCount());
        }
    }

    /** A one-component item keeps only the centre column of the tree, with that component. */
    @Test
    public void singleComponentTreeKeepsTheCentreColumn() {
        // 1402 has one component, expected in the centre label, with the two side columns hidden.
        ToolXQActivity x = openItem(1402);
        assertEquals("神速之靴", ((TextView) x.findViewById(R.id.toolxq_tv3)).getText().toString());
        assertTrue(!shown(x.findViewById(R.id.erji_one)));
        assertTrue(!shown(x.findViewById(R.id.erji_three)));
        assertTrue(shown(x.findViewById(R.id.erji_two)));
    }
}

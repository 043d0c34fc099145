/*
 * Robolectric tests of the message screens: the message centre, replies to me, the joker board,
 * and chat with its settings. setUp starts Backend and resets StubServer, so every test begins
 * from the same server data. MsgsPostTest reuses the static helpers. login writes the saved login,
 * rows unwraps a header-wrapped list adapter, and settle waits until OkHttp is idle and then runs
 * the main looper. texts flattens a view tree into "|"-separated text, so the assertions can check
 * contents with contains.
 */
package com.nordeno.glwzry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordeno.glwzry.activity.ChatActivity;
import com.nordeno.glwzry.activity.ChatSettingActivity;
import com.nordeno.glwzry.activity.JokerSquareActivity;
import com.nordeno.glwzry.activity.MyMessageActivity;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.activity.TalkBackActivity;
import com.nordeno.glwzry.view.SystemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages area: message centre, replies to me, the boards, the chat screens. */
@RunWith(RobolectricTestRunner.class)
public class MsgsTest {

    @Before
    public void setUp() {
        Backend.start();
        stubserver.StubServer.reset();
    }

    static void login(int userId) {
        // Writes result=true and the user id into the "logininfo" preferences. commit writes
        // synchronously, so a screen built right after the call reads the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
                .putBoolean("result", true).putInt("userId", userId).commit();
    }

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers or footers wraps its adapter, and the wrapper's count includes
        // those views. Unwrapping gives data rows only, so a count of 3 means three messages.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Waits until no request is under way and its answer has been handled on the main thread. */
    static void settle() {
        okhttp3.Dispatcher d = com.nordeno.glwzry.application.MyApplication.getOkhttp().getOkHttpClient().dispatcher();
        // Polls until the shared OkHttp client has no call running or queued.
        Backend.waitFor(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        // The answers' handling posts work to the main thread, and that work runs only when the
        // main looper is idled here.
        ShadowLooper.idleMainLooper();
    }

    static String texts(View v) {
        // TextView is checked first, so EditText and Button (both subclasses) count as text and
        // their children are not walked.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Depth-first in child order. A row holding TextViews "A" and "B" gives "A|B|", and a
            // leaf that is no TextView adds nothing.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Job 1 (from the "my" tab's messages entry): four tabs; system messages listed, one deleted on the server, an item tap hides the tab's mark. */
    @Test
    public void messageCentreSystemMessages() {
        login(10002);
        com.nordeno.glwzry.view.MyFragment my = HomeScreens.host(new com.nordeno.glwzry.view.MyFragment());
        my.getView().findViewById(R.id.my_message).performClick();
        Intent started = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), started.getComponent().getClassName());
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class, started).setup().get();
        ViewPager pager = a.findViewById(R.id.message_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(texts(a.tab).contains("赞我的|") && texts(a.tab).contains("系统消息|"));
        // The tab strip's first child holds the tab views. Index 3 is the fourth tab, which holds
        // the system messages.
        ViewGroup tabs = (ViewGroup) a.tab.getChildAt(0);
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.system_listview);
        Backend.waitFor(() -> rows(list).getCount() == 3);
        // getView builds the row for position 0 straight from the adapter, with no layout pass
        // needed.
        View row = rows(list).getView(0, null, list);
        assertTrue(texts(row).contains("版本公告|"));

        // The row's ll_menu deletes the message on the server; the "已删除" toast marks that the
        // answer has arrived.
        row.findViewById(R.id.ll_menu).performClick();
        Backend.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list).getCount());
        SystemFragment page = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SystemFragment) page = (SystemFragment) f;
        }
        // Reloads from the server. The list staying at two rows, with no "版本公告" first, shows the
        // delete was kept server-side and not only dropped locally.
        page.onRefresh();
        // Advances the main looper by a second, so work the refresh posted with a delay runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Backend.waitFor(() -> rows(list).getCount() == 2 && !texts(rows(list).getView(0, null, list)).contains("版本公告"));

        // The tab's second child is its mark. It is forced visible here so the effect of the item
        // tap can be seen.
        View mark = ((ViewGroup) tabs.getChildAt(3)).getChildAt(1);
        mark.setVisibility(View.VISIBLE);
        // performItemClick positions count header views, so the header count is the first data
        // row.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        assertEquals(View.GONE, mark.getVisibility());
    }

    /** Job 2: replies that others posted to my comments, one answered while logged in; none for a user nobody answered. */
    @Test
    public void repliesToMe() {
        login(10002);
        TalkBackActivity a = Robolectric.buildActivity(TalkBackActivity.class).setup().get();
        ListView list = a.findViewById(R.id.talkback_listview);
        // User 10002 has exactly one reply to show.
        Backend.waitFor(() -> rows(list).getCount() == 1);
        String row = texts(rows(list).getView(0, null, list));
        assertTrue(row, row.contains("峡谷老玩家|") && row.contains("期待下次更新。|") && row.contains("写得很好，学到了。|"));
        assertEquals(View.GONE, a.findViewById(R.id.my_talkback_nolayout).getVisibility());

        login(10001);
        TalkBackActivity b = Robolectric.buildActivity(TalkBackActivity.class).setup().get();
        // User 10001 has no replies at this point, so that screen shows its empty layout.
        Backend.waitFor(() -> b.findViewById(R.id.my_talkback_nolayout).getVisibility() == View.VISIBLE);

        // Switched back to 10002 before the reply is sent from screen a's row.
        login(10002);
        rows(list).getView(0, null, list).findViewById(R.id.talkback_backbt).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.comment_backedite)).setText("谢谢回复");
        d.findViewById(R.id.comment_send).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        login(10001);
        ListView mine = Robolectric.buildActivity(TalkBackActivity.class).setup().get().findViewById(R.id.talkback_listview);
        Backend.waitFor(() -> rows(mine).getCount() == 1);
        row = texts(rows(mine).getView(0, null, mine));
        // After the reply, 10001 has one reply that holds the new text "谢谢回复" next to "期待下次更新。".
        assertTrue(row, row.contains("开心小辅助|") && row.contains("谢谢回复|") && row.contains("期待下次更新。|"));
    }

    /** Job 3 (joker board): the rows of item 2, a second page adds none twice, a row's picture opens the viewer. */
    @Test
    public void jokerBoard() {
        JokerSquareActivity a = Robolectric.buildActivity(JokerSquareActivity.class).setup().get();
        com.jcodecraeer.xrecyclerview.XRecyclerView list = a.findViewById(R.id.joker_recycleView);
        Backend.waitFor(() -> texts(list).contains("回城读条九次，九次被打断。|"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), label = row.findViewById(R.id.jokeritem_ad);
            // Rows without the label view are skipped. For the others the label shows exactly when
            // the row's text holds that time, checked both ways by one equality.
            if (label != null) assertEquals(texts(row).contains("2026-12-17 12:00|"), label.getVisibility() == View.VISIBLE);
        }
        int count = list.getAdapter().getItemCount();
        list.loadMore();
        settle();
        // The count before loadMore must equal the count after settle, so the second page adds no
        // row already shown.
        assertEquals(count, list.getAdapter().getItemCount());
        View pic = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.jokeritem_ImgOne);
            // Takes a single-picture view whose parent is shown. If several rows qualify, the last
            // one wins.
            if (v != null && ((View) v.getParent()).getVisibility() == View.VISIBLE) pic = v;
        }
        assertNotNull(pic);
        pic.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureLookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("size", 0));
        // The viewer gets one picture, under key "0", whose address ends in bbs4004.png.
        assertTrue(next.getStringExtra("0").endsWith("bbs4004.png"));
    }

    /** Job 5: the emoji panel puts and deletes a token, the keyboard toggles, settings open and their delete asks first, back closes. */
    @Test
    public void chatAndSettings() {
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class).setup().get();
        a.findViewById(R.id.chat_add).performClick();
        // Runs the work queued by the click, so the emoji grid exists as child 0 of the panel.
        ShadowLooper.idleMainLooper();
        GridView emoji = (GridView) ((ViewGroup) a.findViewById(R.id.chat_emojjLayout)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        EditText edit = a.findViewById(R.id.chat_edit);
        assertEquals("[微笑]", edit.getText().toString());
        // The grid's last item deletes; "[微笑]" goes as one whole token, leaving "".
        emoji.performItemClick(null, emoji.getAdapter().getCount() - 1, 0);
        assertEquals("", edit.getText().toString());
        a.findViewById(R.id.chat_add).performClick();
        ShadowLooper.idleMainLooper();
        // A second click on chat_add hides the panel again.
        assertFalse(emoji.isShown());

        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        a.findViewById(R.id.chat_soft).performClick();
        // The same button shows the soft keyboard on one click and hides it on the next.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.findViewById(R.id.chat_soft).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        a.findViewById(R.id.chat_setting).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), next.getComponent().getClassName());
        ChatSettingActivity s = Robolectric.buildActivity(ChatSettingActivity.class, next).setup().get();
        s.findViewById(R.id.chatSetting_delete).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.chatS_pop_delete).performClick();
        // The delete button inside the popup dismisses it.
        assertFalse(pop.isShowing());
        s.findViewById(R.id.chatSetting_back).performClick();
        assertTrue(s.isFinishing());
    }

    /** Logged out, the system list sends no request after the "未登录" toast and stays empty. */
    @Test
    public void systemMessagesLoggedOut() {
        // No login call is made, so this screen is built with no saved login.
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ((ViewGroup) a.tab.getChildAt(0)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.system_listview);
        // settle waits out any request still running, so the empty list is checked after the
        // network has gone quiet.
        settle();
        assertEquals(0, rows(list).getCount());
    }

    /** A joker ad row opens its link in the web page screen; its holder, recycled for a three-picture row, drops the ad label and shows two pictures. */
    @Test
    public void jokerAdRowAndRecycledHolder() {
        JokerSquareActivity a = Robolectric.buildActivity(JokerSquareActivity.class).setup().get();
        // Gson builds two posts: an item-3 ad with a link and one picture, then an item-2 post
        // with three pictures.
        java.util.List<com.nordeno.glwzry.entity.HomePostData> ads = new com.google.gson.Gson().fromJson(
                "[{\"item\":3,\"url\":\"http://127.0.0.1/ad.html\",\"img\":[{\"url\":\"http://127.0.0.1/ad.png\"}]},"
                        + "{\"item\":2,\"img\":[{\"url\":\"http://127.0.0.1/1.png\"},{\"url\":\"http://127.0.0.1/2.png\"},{\"url\":\"http://127.0.0.1/3.png\"}]}]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.nordeno.glwzry.entity.HomePostData>>() { }.getType());
        com.nordeno.glwzry.presenter.JokerSquaerAdpter adapter = new com.nordeno.glwzry.presenter.JokerSquaerAdpter(a, ads);
        // One holder is created and later bound to both positions, which acts out recycling a
        // holder in the list.
        com.nordeno.glwzry.presenter.JokerSquaerAdpter.MyViewHodler row = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.ad_Tv.getVisibility());
        row.content_Left.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.nordeno.glwzry.activity.HtmlGameActivity.class.getName(), next.getComponent().getClassName());
        // The ad's link is passed under the "Url" extra.
        assertEquals("http://127.0.0.1/ad.html", next.getStringExtra("Url"));
        adapter.onBindViewHolder(row, 1);
        // Rebinding the same holder to the item-2 row must hide the ad label that the previous
        // bind showed.
        assertEquals(View.GONE, row.ad_Tv.getVisibility());
        assertEquals(View.VISIBLE, row.content_right.getVisibility());
    }
}

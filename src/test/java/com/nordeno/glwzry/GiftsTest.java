/*
 * Robolectric tests for the gift-pack screens, the server and beta lists, the game page and the
 * game web page. Each runs against StubServer after a reset of its state and of MyApplication's
 * login fields. The helpers build screens, build single list rows straight from an adapter, read
 * text from the latest dialog and count dialogs still showing. Tests tap those views and wait on
 * toasts, dialogs, notifications or server counters read through ArticleTest.stored.
 */
package com.nordeno.glwzry;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nordeno.glwzry.activity.GameDowlondActivity;
import com.nordeno.glwzry.activity.GiftPickActivity;
import com.nordeno.glwzry.activity.LibaoDetailActivity;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.activity.MyLibaoActivity;
import com.nordeno.glwzry.activity.NetGameActivity;
import com.nordeno.glwzry.activity.OpenServiceActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.LibaolistviewAdapter;
import com.nordeno.glwzry.presenter.MyLibaoListviewAdapter;
import com.nordeno.glwzry.presenter.OpenserviceListviewAdapter;
import com.nordeno.glwzry.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.nordeno.glwzry.HomeScreens.END;
import static com.nordeno.glwzry.HomeScreens.field;
import static com.nordeno.glwzry.HomeScreens.idle;
import static com.nordeno.glwzry.HomeScreens.next;
import static com.nordeno.glwzry.HomeScreens.popup;
import static com.nordeno.glwzry.HomeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift packs, my gift packs, the server lists and the game page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Before
    public void startBackend() {
        Backend.start();
        StubServer.reset();
        MyApplication.userId = 0;
        // Both static login flags are cleared, so logged-out paths are taken unless a test logs
        // in.
        MyApplication.result = false;
        MyApplication.isLogin = false;
        // FileProvider keeps its roots in a static cache, and each test has its own external folder
        ((java.util.Map<?, ?>) HomeScreens.staticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    static <T extends android.app.Activity> T open(Class<T> c, Intent i) {
        // A null intent opens the screen with no extras; setup runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row at the adapter position after the headers (one header and position 2
        // give 3). The row is not attached to the list, so taps on it run its listeners directly.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String dialogText(int id) {
        // Reads from the most recently created dialog; with no dialog, or without the view, this
        // throws.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void giftListPagesToItsEndAndARowOpensThePack() {
        GiftPickActivity a = open(GiftPickActivity.class, null);
        LibaolistviewAdapter adapter = (LibaolistviewAdapter) field(a, "adapter");
        Backend.waitFor(() -> adapter.getCount() > 0);
        // The first page holds 19 packs; loading more brings none, so the count is unchanged after
        // the end toast.
        assertEquals(19, adapter.getCount());
        TextView header = ((ViewGroup) field(a, "headerlayout")).findViewById(R.id.gifttitle);
        assertFalse(header.getText().toString().isEmpty());
        XListView list = a.findViewById(R.id.hotgiftlistview);
        list.startLoadMore();
        idle(300);
        Backend.waitFor(() -> END.equals(toast()));
        assertEquals(19, adapter.getCount());
        // The click goes to list position 2 after the headers and must open the pack whose id the
        // adapter holds for row 2.
        list.performItemClick(row(list, 2), 2 + list.getHeaderViewsCount(), 2);
        assertEquals(adapter.getlibaoID(2), next(a, LibaoDetailActivity.class).getIntExtra("libaoId", 0));
    }

    @Test
    public void pickingShowsAndCopiesTheCodeReservingAnswersAndLoggedOutAsksToLogIn() {
        GiftPickActivity a = open(GiftPickActivity.class, null);
        LibaolistviewAdapter adapter = (LibaolistviewAdapter) field(a, "adapter");
        Backend.waitFor(() -> adapter.getCount() > 0);
        ListView list = a.findViewById(R.id.hotgiftlistview);
        // logged out: the login dialog, whose button opens the login screen
        row(list, 0).findViewById(R.id.other_pick).performClick();
        // The dialog's button must start LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_taobaojieguo_logonnow).performClick();
        next(a, LoginActivity.class);
        ArticleTest.login(10001);
        // Both the stored login and the static flag are set, so the second tap takes the pick
        // path.
        MyApplication.result = true;
        row(list, 0).findViewById(R.id.other_pick).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.libaojihuo_code) != null);
        String code = dialogText(R.id.libaojihuo_code);
        assertFalse(code.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.libao_copytv).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // a reserve row (libaoType 3) books the pack
        row(list, 2).findViewById(R.id.other_order).performClick();
        // The copy toast has already shown, so the wait looks for a different toast, the reserve
        // answer; claims then counts the pick and the reservation.
        Backend.waitFor(() -> toast() != null && !"已复制到剪切板".equals(toast()));
        assertEquals(2, ArticleTest.stored("claims"));
    }

    @Test
    public void taohaoAsTheFirstTapShowsOneDialogThatCopiesEachCodeAndTakesThreeMore() {
        ArticleTest.login(10001);
        GiftPickActivity a = open(GiftPickActivity.class, null);
        LibaolistviewAdapter adapter = (LibaolistviewAdapter) field(a, "adapter");
        Backend.waitFor(() -> adapter.getCount() > 0);
        // a 淘号 row (libaoType 2) shows its three codes in one dialog
        row((ListView) a.findViewById(R.id.hotgiftlistview), 1).findViewById(R.id.other_taohao).performClick();
        String three = threeCodes(null);
        // Three codes joined by commas, each being GL, digits, a dash and seven word characters.
        assertTrue(three, three.matches("(GL\\d+-\\w{7},){2}GL\\d+-\\w{7}"));
        // Exactly one dialog is showing, not one per code.
        assertEquals(1, showing());
        ShadowDialog.getLatestDialog().findViewById(R.id.libaoThree_copytv1).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The second copy button copies the second code.
        assertEquals(three.split(",")[1], cm.getPrimaryClip().getItemAt(0).getText().toString());
        // 再淘一次 takes three other codes for the same pack
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_taobaojieguoThree_logonnow).performClick();
        String again = threeCodes(three);
        // Taking again must give codes that share none with the first set, while still only one
        // dialog shows.
        assertTrue(again, java.util.Collections.disjoint(java.util.Arrays.asList(three.split(",")), java.util.Arrays.asList(again.split(","))));
        assertEquals(1, showing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_taobaojieguoThree_cancle).performClick();
        assertEquals(0, showing());
    }

    static String threeCodes(String before) {
        // Waits until the dialog shows a first code that differs from the first code of before.
        // With before "A,B,C" it waits for anything but "A"; with null it waits for non-empty
        // text.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.libaojihuoThree_code) != null
                && !dialogText(R.id.libaojihuoThree_code).equals(before == null ? "" : before.split(",")[0]));
        return dialogText(R.id.libaojihuoThree_code) + "," + dialogText(R.id.libaojihuoThree_code1) + "," + dialogText(R.id.libaojihuoThree_code2);
    }

    static int showing() {
        idle(0);
        int n = 0;
        // The shown list keeps dismissed dialogs, so only those still showing are counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) n++;
        return n;
    }

    @Test
    public void packPageShowsPackGameAndRelatedPacksCollectsSharesAndDownloadsTheGame() {
        ArticleTest.login(10001);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LibaoDetailActivity.class).putExtra("libaoId", 501);
        LibaoDetailActivity a = open(LibaoDetailActivity.class, i);
        TextView title = a.findViewById(R.id.libaodetail_toptitle);
        Backend.waitFor(() -> title.getText().length() > 0);
        assertTrue(((TextView) a.findViewById(R.id.libaodetail_bottomtitle)).getText().length() > 0);
        assertTrue(((ListView) a.findViewById(R.id.libaodetail_listview)).getAdapter().getCount() > 0);
        a.findViewById(R.id.libaodetail_share).performClick();
        popup().findViewById(R.id.article_shoucang).performClick();
        // Collecting the pack raises the server's collect count from 0 to 1.
        Backend.waitFor(() -> ArticleTest.stored("collects") == 1);
        a.findViewById(R.id.libaodetail_share).performClick();
        popup().findViewById(R.id.article_fenxiang).performClick();
        popup().findViewById(R.id.share_QQ).performClick();
        assertEquals("未安装该应用", toast());
        a.findViewById(R.id.libaodetail_downlondbt).performClick();
        android.app.NotificationManager nm = (android.app.NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download button leads to a notification, and the wait needs exactly one.
        Backend.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
    }

    /** A finished download's record is stored as done (the update finds the row the save made). */
    @Test
    public void aFinishedDownloadIsRecordedAsDone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A nanoTime suffix makes the address unique, so the lookup below finds only this test's
        // record.
        String url = StubServer.baseUrl() + "files/rec" + System.nanoTime() + ".apk";
        boolean[] done = {false};
        new com.nordeno.glwzry.util.DownloadManager(ctx).addNewDownload(url, "rec.apk", new java.io.File(ctx.getCacheDir(), "rec.apk").getPath(), false, false,
                new com.lidroid.xutils.http.callback.RequestCallBack<java.io.File>() {
                    @Override public void onSuccess(com.lidroid.xutils.http.ResponseInfo<java.io.File> r) { done[0] = true; }
                    @Override public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) { }
                });
        Backend.waitFor(() -> done[0]);
        int state = 0;
        // Scans every stored DownloadInfo row for this address; if several matched, the last one
        // read would decide.
        for (com.nordeno.glwzry.util.DownloadManager.DownloadInfo info : com.lidroid.xutils.DbUtils.create(ctx).findAll(com.nordeno.glwzry.util.DownloadManager.DownloadInfo.class))
            if (url.equals(info.downloadUrl)) state = info.state;
        assertEquals(com.nordeno.glwzry.util.DownloadManager.STATE_SUCCESS, state);
    }

    @Test
    public void myGiftPacksListThePickedOnesShowTheEmptyViewAndOpenThePack() {
        ArticleTest.login(10001);
        // Picks pack 501 straight through an adapter with an empty list, so the server holds one
        // claim before the screen opens.
        new LibaolistviewAdapter(new ArrayList<>(), RuntimeEnvironment.getApplication()).PickLibao(501);
        Backend.waitFor(() -> ArticleTest.stored("claims") == 1);
        MyLibaoActivity a = open(MyLibaoActivity.class, null);
        MyLibaoListviewAdapter adapter = (MyLibaoListviewAdapter) field(a, "adapter");
        Backend.waitFor(() -> adapter.getCount() == 1);
        TabLayout tabs = (TabLayout) field(a, "tabLayout");
        tabs.getTabAt(1).select();
        View empty = (View) field(a, "Nolayout");
        // The second tab has no packs, so its empty view shows; returning to the first tab loads
        // the one pack again.
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        tabs.getTabAt(0).select();
        Backend.waitFor(() -> adapter.getCount() == 1);
        ListView list = (ListView) field(a, "mlistview");
        // Position 0 with no header offset is the first pack.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(501, next(a, LibaoDetailActivity.class).getIntExtra("libaoId", 0));
    }

    @Test
    public void serverAndBetaListsShowTheirGamesOpenThemAndRemind() {
        ArticleTest.login(10001);
        OpenServiceActivity a = open(OpenServiceActivity.class, null);
        ViewPager pager = a.findViewById(R.id.openservicetest_viewpager);
        // Two pages, one per list.
        assertEquals(2, pager.getAdapter().getCount());
        XListView list = a.findViewById(R.id.openservice_listview);
        Backend.waitFor(() -> list.getAdapter().getCount() > 2);
        // The list's adapter is a HeaderViewListAdapter that also counts header and footer views,
        // so it is unwrapped here to reach the rows.
        OpenserviceListviewAdapter adapter = (OpenserviceListviewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        list.performItemClick(row(list, 0), 1, 0);
        // The row opens the game's web page with an http or https address.
        assertTrue(next(a, NetGameActivity.class).getStringExtra("gameuri").startsWith("http"));
        row(list, 0).findViewById(R.id.openservice_bottomopenwaring).performClick();
        // The reminder button on the first row stores one reminder on the server.
        Backend.waitFor(() -> ArticleTest.stored("reminders") == 1);
        pager.setCurrentItem(1);
        idle(100);
        // After moving to the second page, the adapter read earlier still has rows.
        assertTrue(adapter.getCount() > 0);
    }

    @Test
    public void gamePageShowsTheGameOpensLikedGamesAndMorePacksAndDownloads() {
        GameDowlondActivity a = open(GameDowlondActivity.class, null);
        TextView title = a.findViewById(R.id.game_title);
        Backend.waitFor(() -> title.getText().length() > 0);
        assertTrue(((RatingBar) a.findViewById(R.id.game_ratingBar)).getRating() > 0);
        ViewGroup liked = a.findViewById(R.id.likegame_layout);
        ((ViewGroup) liked.getChildAt(0)).getChildAt(0).performClick();
        next(a, NetGameActivity.class);
        a.findViewById(R.id.dowlond_genduo).performClick();
        next(a, GiftPickActivity.class);
        a.findViewById(R.id.game_dowlondbt).performClick();
        TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.dowlond_kaishi);
        // The download dialog's percent text must reach 100%.
        Backend.waitFor(() -> "100%".equals(percent.getText().toString()));
    }

    @Test
    public void gameWebPageLoadsOnlyWebAddresses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NetGameActivity.class).putExtra("gameuri", "ftp://example/game");
        NetGameActivity a = open(NetGameActivity.class, i);
        // An ftp address is not loaded at all.
        assertNull(shadowOf((android.webkit.WebView) field(a, "view")).getLastLoadedUrl());
        i.putExtra("gameuri", StubServer.baseUrl() + "page/game601.html");
        a = open(NetGameActivity.class, i);
        // An http address is loaded unchanged.
        assertEquals(StubServer.baseUrl() + "page/game601.html", shadowOf((android.webkit.WebView) field(a, "view")).getLastLoadedUrl());
    }
}

/*
 * Exercises VideoDetailActivity, VideoActionActivity and LiveDetailActivity under Robolectric
 * against the stub backend, reading the activities' private fields by name through
 * HomeScreens.field. setUp resets the stub's stored state, clears MyApplication's static userId
 * and BackComment, and sets a connected mobile network. Each test therefore starts logged out, off
 * wifi and with fresh counts. Helpers open a video page and wait for its data, log a user in
 * through the logininfo preferences, read counters back from StubServer.state() and send comment
 * text. Tests cover each screen's main jobs, then edge rules such as the last video, collecting
 * while logged out and loading offline.
 */
package com.nordeno.glwzry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nordeno.glwzry.activity.LiveDetailActivity;
import com.nordeno.glwzry.activity.VideoActionActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.CommentContent;
import com.nordeno.glwzry.presenter.ArticleCommentAdapter;
import com.nordeno.glwzry.view.VidoeFragment;
import com.superplayer.library.SuperPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.nordeno.glwzry.HomeScreens.field;
import static com.nordeno.glwzry.HomeScreens.findText;
import static com.nordeno.glwzry.HomeScreens.idle;
import static com.nordeno.glwzry.HomeScreens.next;
import static com.nordeno.glwzry.HomeScreens.popup;
import static com.nordeno.glwzry.HomeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos and live streams: the video page (VideoDetailActivity) and the live grid (VideoActionActivity, LiveDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Expected media URLs are this base plus a path, e.g. BASE + "media/v2001.mp4".
     */
    static final String BASE = StubServer.baseUrl();

    @Before
    public void setUp() {
        Backend.start();
        // Without the reset, comments, likes and collects stored by one test would change the
        // counts asserted in the next.
        StubServer.reset();
        // MyApplication's fields are static and outlive a test, so they are cleared here.
        MyApplication.userId = 0;
        MyApplication.BackComment = false;
        // Mobile by default; playback tests switch to wifi where they need it.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network at all, which liveGridOfflineSaysNoNetwork uses
        // to be offline.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void login(int userId) {
        // commit rather than apply writes the login before the next activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
                .putBoolean("result", true).putInt("userId", userId).commit();
    }

    static int stored(String what) {
        // what names an integer counter in the stub's state JSON, such as comments or collects.
        return com.google.gson.JsonParser.parseString(StubServer.state()).getAsJsonObject().get(what).getAsInt();
    }

    /** Opens a video's page as the feeds do ({id, type, imgurl}) and waits for its detail, comments and the more-videos list. */
    static VideoDetailActivity open(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("id", id).putExtra("type", 13).putExtra("imgurl", "");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        Backend.waitFor(() -> text(a, "title").length() > 0 && field(a, "adapter") != null && field(a, "postData") != null);
        return a;
    }

    static String text(Object screen, String field) {
        return ((TextView) field(screen, field)).getText().toString();
    }

    static View view(Object screen, String field) {
        return (View) field(screen, field);
    }

    static SuperPlayer player(Object screen) {
        return (SuperPlayer) field(screen, "player");
    }

    static int icon(VideoDetailActivity a) {
        // Returns the resource id the like icon was created from, compared with the liked and
        // unliked mipmap ids.
        return shadowOf(((ImageView) view(a, "dianZanImg")).getDrawable()).getCreatedFromResId();
    }

    static ArticleCommentAdapter comments(VideoDetailActivity a) {
        return (ArticleCommentAdapter) field(a, "adapter");
    }

    static void send(VideoDetailActivity a, String text) {
        ((EditText) view(a, "edtor")).setText(text);
        // The text is set before the click, so the page reads it on send.
        view(a, "send").performClick();
    }

    // ---------- one test per job ----------

    @Test
    public void videoPageShowsItsDetailsAndARecommendationOpensItsVideo() {
        // Starts from the video feed so the page opens with the intent the feed itself builds.
        VidoeFragment feed = HomeScreens.host(new VidoeFragment());
        Backend.waitFor(() -> HomeScreens.rows(feed) > 0);
        HomeScreens.clickText(feed.getView(), "五杀集锦");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, next(feed.getActivity(), VideoDetailActivity.class)).setup().get();
        Backend.waitFor(() -> text(a, "title").length() > 0 && field(a, "adapter") != null);
        assertEquals("五杀集锦", text(a, "title"));
        assertEquals("视频作者1", text(a, "name"));
        assertEquals("2026-12-02", text(a, "time"));
        assertEquals("五杀集锦——精彩视频", text(a, "desc"));
        // The counts 7 and 0 are the values served for video 2001.
        assertEquals("7", text(a, "pinlunTV"));
        assertEquals("0", text(a, "dianZanTv"));
        assertEquals(BASE + "media/v2001.mp4", field(a, "url"));
        Backend.waitFor(() -> ((ImageView) view(a, "bg")).getDrawable() != null);
        LinearLayout tuijian = (LinearLayout) view(a, "TuijianLayout");
        // Two recommendation rows. Tapping the first must open video 2002 and finish this page, so
        // pages replace each other rather than stack.
        assertEquals(2, tuijian.getChildCount());
        assertEquals("射手走位技巧", ((TextView) tuijian.getChildAt(1).findViewById(R.id.videotuijian_titletv)).getText().toString());
        tuijian.getChildAt(0).performClick();
        Intent intent = next(a, VideoDetailActivity.class);
        assertEquals(2002, intent.getIntExtra("id", 0));
        assertTrue(a.isFinishing());
        VideoDetailActivity b = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> "打野路线教学".equals(text(b, "title")));
    }

    @Test
    public void playsOnlyOnWifiAndMovesOnToTheNextVideoAtTheEnd() {
        // On the mobile network set in setUp, tapping play must not start the player, and the
        // cover stays visible.
        VideoDetailActivity onMobile = open(2001);
        view(onMobile, "playbt").performClick();
        idle(100);
        assertFalse(player(onMobile).isPlaying());
        assertEquals(View.VISIBLE, view(onMobile, "bg").getVisibility());

        // After switching to wifi, a new page of the same video must play, hide the cover and load
        // v2001's URL.
        network(ConnectivityManager.TYPE_WIFI);
        VideoDetailActivity a = open(2001);
        SuperPlayer player = player(a);
        view(a, "playbt").performClick();
        idle(100);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view(a, "bg").getVisibility());
        assertNotNull(findText(player, "media/v2001.mp4"));
        assertEquals("五杀集锦", ((TextView) player.findViewById(R.id.app_video_title)).getText().toString());

        // Keeps the 2001 comments adapter, so the test can tell when a new adapter replaces it for
        // 2002.
        Object comments2001 = comments(a);
        // Completing playback must load the next video, 2002, in the same page and start playing
        // its URL.
        player.completePlayback();
        Backend.waitFor(() -> "打野路线教学".equals(text(a, "title")) && player.isPlaying());
        assertNotNull(findText(player, "media/v2002.mp4"));
        // the comments of 2002 (none: the empty row) replace those of 2001
        Backend.waitFor(() -> comments(a) != comments2001 && comments(a).getItemViewType(0) == 1);
    }

    @Test
    public void moreVideosListsTheVideosAndPlaysThePickedOneInPlace() {
        VideoDetailActivity a = open(2001);
        // The player's settings button opens the more-videos popup.
        player(a).findViewById(R.id.view_jky_play_iv_setting).performClick();
        ListView list = popup().findViewById(R.id.moer_listview);
        assertTrue(list.getAdapter().getCount() >= 5);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter to read its title. The last match wins, and row
            // stays -1 if none matches.
            View v = list.getAdapter().getView(i, null, list);
            if ("射手走位技巧".equals(((TextView) v.findViewById(R.id.morevideo_title)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // After the pick, the row's playing marker must show and the page switches to video 2003
        // in place.
        list.performItemClick(null, row, row);
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.morevideo_playing).getVisibility());
        Backend.waitFor(() -> "射手走位技巧".equals(text(a, "title")) && player(a).isPlaying());
        assertNotNull(findText(player(a), "media/v2003.mp4"));
    }

    @Test
    public void commentsListRefuseBlankAndSendAndReply() {
        login(10001);
        VideoDetailActivity a = open(2001);
        // 2001 starts with one comment, and the header shows that count.
        assertEquals(1, comments(a).getCount());
        assertEquals("全部评论（1）", text(a, "allcomment"));

        send(a, "   ");
        assertEquals("发送内容不能为空", toast());
        // before is read after the blank send, so the later +1 shows the blank text was never
        // stored.
        int before = stored("comments");

        send(a, "好视频");
        Backend.waitFor(() -> comments(a).getCount() == 2);
        // A sent comment is added at position 0, the header count rises to 2 and the input is
        // cleared.
        assertEquals("好视频", ((CommentContent) comments(a).getItem(0)).text);
        assertEquals("全部评论（2）", text(a, "allcomment"));
        assertEquals("", ((EditText) view(a, "edtor")).getText().toString());
        assertEquals(before + 1, stored("comments"));

        ListView list = (ListView) view(a, "xListView");
        // The reply button on row 1 sets the static BackComment flag, so the next send replies to
        // that comment. The flag clears once the reply is done, and the reply appears under that
        // comment rather than as a new row.
        comments(a).getView(1, null, list).findViewById(R.id.comment_reply).performClick();
        assertTrue(MyApplication.BackComment);
        send(a, "同意");
        Backend.waitFor(() -> !MyApplication.BackComment);
        CommentContent target = (CommentContent) comments(a).getItem(1);
        assertEquals("这波操作太秀了", target.text);
        assertEquals(1, target.reply.size());
        assertEquals("同意", target.reply.get(0).replyText);
    }

    @Test
    public void likeCollectAndShare() {
        login(10001);
        VideoDetailActivity a = open(2002);
        assertEquals(R.mipmap.xiangqing_dianzan, icon(a));
        // The like tap goes through pinlunlayout; the count must rise from 0 to 1 and the icon
        // switch to the liked mipmap.
        view(a, "pinlunlayout").performClick();
        Backend.waitFor(() -> "1".equals(text(a, "dianZanTv")));
        assertEquals(R.mipmap.xiangqing_selected_dianzan, icon(a));

        // a liked video opens liked; liking again is refused and stays liked
        VideoDetailActivity b = open(2002);
        assertEquals(R.mipmap.xiangqing_selected_dianzan, icon(b));
        assertEquals("1", text(b, "dianZanTv"));
        view(b, "pinlunlayout").performClick();
        Backend.waitFor(() -> "已经点过赞了".equals(toast()));
        assertEquals(R.mipmap.xiangqing_selected_dianzan, icon(b));
        assertEquals("1", text(b, "dianZanTv"));

        // Once logged in, collecting shows a success toast and the stub's collects count, reset in
        // setUp, becomes 1.
        view(b, "collection").performClick();
        Backend.waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(1, stored("collects"));

        player(b).findViewById(R.id.view_jky_player_iv_share).performClick();
        View sheet = popup();
        // Clearing recorded toasts makes the next toast read the share result, not the earlier
        // collect message.
        ShadowToast.reset();
        sheet.findViewById(R.id.share_QQ).performClick();
        // The share target's app is absent in the test environment, so the share shows the
        // not-installed toast.
        assertEquals("未安装该应用", toast());
    }

    @Test
    public void liveGridLoadsRefreshesAndOpensTheStream() {
        VideoActionActivity a = Robolectric.buildActivity(VideoActionActivity.class).setup().get();
        PullToRefreshGridView pull = a.findViewById(R.id.video_pull);
        GridView grid = pull.getRefreshableView();
        // The stub live list holds four rooms; the tab strip and pager below both have three
        // pages.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("钻石局冲最强", ((TextView) cell.findViewById(R.id.live_title)).getText().toString());
        assertEquals("主播阿强", ((TextView) cell.findViewById(R.id.live_name)).getText().toString());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.live_circletab)).getChildCount());
        assertEquals(3, ((ViewPager) a.findViewById(R.id.live_viewpager)).getAdapter().getCount());

        // A pull-down refresh and then a pull-up load must each install a new adapter and end
        // refreshing; adapters are compared by identity.
        Object first = grid.getAdapter();
        pull.setRefreshing();
        Backend.waitFor(() -> grid.getAdapter() != first && !pull.isRefreshing());
        Object second = grid.getAdapter();
        pull.pullUpToRefresh();
        Backend.waitFor(() -> grid.getAdapter() != second && !pull.isRefreshing());
        assertNotSame(first, grid.getAdapter());

        // The second cell's stream address goes in the live extra. The live page plays it at once
        // on the mobile network set in setUp.
        grid.performItemClick(null, 1, 1);
        Intent intent = next(a, LiveDetailActivity.class);
        assertEquals("http://api.huya.com/room/9002.html", intent.getStringExtra("live"));
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        idle(100);
        assertTrue(player(live).isPlaying());
        assertNotNull(findText(player(live), "room/9002.html"));
    }

    // ---------- rules the jobs rest on ----------

    @Test
    public void lastVideoEndsWithoutMovingOn() {
        network(ConnectivityManager.TYPE_WIFI);
        // 2005 is the last video, so its nextId is 0 and completion must leave the same title, a
        // stopped player and the play button showing.
        VideoDetailActivity a = open(2005);
        assertEquals(0, field(a, "nextId"));
        view(a, "playbt").performClick();
        idle(100);
        player(a).completePlayback();
        // A fixed idle is used rather than waitFor, because nothing should change; 500 ms gives a
        // wrong switch time to show.
        idle(500);
        assertEquals("法师连招演示", text(a, "title"));
        assertFalse(player(a).isPlaying());
        assertEquals(View.VISIBLE, view(a, "playbt").getVisibility());
    }

    @Test
    public void loggedOutCollectSendsNothingAndFirstCommentOfAnEmptyPageIsCounted() {
        // Logged out after setUp: collecting shows a toast and sends nothing, checked after 300 ms
        // of idle.
        VideoDetailActivity a = open(2002);
        view(a, "collection").performClick();
        assertEquals("未登录", toast());
        idle(300);
        assertEquals(0, stored("collects"));

        login(10002);
        VideoDetailActivity b = open(2002);
        // Video 2002 has no comments, so the header stays hidden until the first comment shows it
        // with a count of 1.
        assertEquals(View.GONE, view(b, "allcomment").getVisibility());
        send(b, "第一条");
        Backend.waitFor(() -> "全部评论（1）".equals(text(b, "allcomment")));
        assertEquals(View.VISIBLE, view(b, "allcomment").getVisibility());
    }

    @Test
    public void backFromTheGuideDialogReturnsShowDialog() {
        // With VIDEODIALOG set, the second back button must finish with result code 4 and a
        // VIDEOSHOWDIALOG extra of true.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("id", 2001).putExtra("VIDEODIALOG", true);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        view(a, "backTwo").performClick();
        assertTrue(a.isFinishing());
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("VIDEOSHOWDIALOG", false));
    }

    @Test
    public void liveGridOfflineSaysNoNetwork() {
        // With no active network the grid shows a toast at once, and after idling it still has no
        // adapter, so no list filled it.
        network(-1);
        VideoActionActivity a = Robolectric.buildActivity(VideoActionActivity.class).setup().get();
        assertEquals("无网络", toast());
        idle(500);
        assertEquals(null, ((PullToRefreshGridView) a.findViewById(R.id.video_pull)).getRefreshableView().getAdapter());
    }
}

/*
 * Robolectric tests of the king board activity and of push-message handling, on a 360 by 1200 dp
 * screen. The board tests check its rows, banner, topic list, paging, the picture and post
 * buttons, and what a row tap does. push dispatches a custom message through the push agent and
 * runs the started MyPushIntentService. It returns the intent inside the resulting notification,
 * so each test can check which screen and extra a jump code maps to.
 */
package com.nordeno.glwzry;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.GameDowlondActivity;
import com.nordeno.glwzry.activity.GiftPickActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.LibaoDetailActivity;
import com.nordeno.glwzry.activity.MyPushIntentService;
import com.nordeno.glwzry.activity.NetGameActivity;
import com.nordeno.glwzry.activity.OpenServiceActivity;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.activity.PostActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.wzrygn.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The king board (job 3) and push messages (job 6). */
@Config(qualifiers = "w360dp-h1200dp")
@RunWith(RobolectricTestRunner.class)
public class MsgsKingPushTest {

    /**
     * Starts the backend and resets the server before each test.
     */
    @Before
    public void setUp() {
        Backend.start();
        stubserver.StubServer.reset();
    }

    /** Job 3 (king board): rows of item 1, the banner of page 1, the topics for posting, a page 2 that repeats none, a picture opens the viewer, the post button. */
    @Test
    public void kingBoard() {
        // Clearing the static topic list first means the size check below shows the board loaded
        // the topics itself.
        MyApplication.menuDatas = null;
        KingSquareActivity a = Robolectric.buildActivity(KingSquareActivity.class).setup().get();
        XRecyclerView list = a.findViewById(R.id.king_recycleView);
        Backend.waitFor(() -> MsgsTest.texts(list).contains("#晒战绩#今天十连胜|"));
        assertTrue(MsgsTest.texts(list).contains("#求组队#晚上八点组队|"));
        assertEquals(3, MyApplication.menuDatas.size());
        cn.bingoogolapple.bgabanner.BGABanner banner = a.findViewById(R.id.king_banner);
        assertEquals(2, banner.getItemCount());
        // The item count must be the same after a load-more and settle as before it.
        int count = list.getAdapter().getItemCount();
        list.loadMore();
        MsgsTest.settle();
        assertEquals(count, list.getAdapter().getItemCount());
        View pic = null;
        // Keeps the last laid-out row whose left image's container is visible. Tapping it opens
        // PictureLookActivity with the image URL in the extra named 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.kingItem_content_ImgLeft);
            if (v != null && ((View) v.getParent()).getVisibility() == View.VISIBLE) pic = v;
        }
        pic.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureLookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("0").endsWith("bbs4001.png"));
        a.findViewById(R.id.king_actionButton).performClick();
        assertEquals(PostActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row tap only shows its position: it no longer routes through the banner list (the third row has no banner). */
    @Test
    public void kingRowTapDoesNotRouteThroughBanners() {
        // Logs in as user 10001 and posts a topic with tag 3 through the shared HTTP client, with
        // a null callback. settle lets the request finish before the board is built.
        MsgsTest.login(10001);
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("tagId", "3");
        form.put("title", "第三帖");
        form.put("text", "");
        form.put("img", "[]");
        MyApplication.getOkhttp().post().url(com.nordeno.glwzry.util.ApiUtil.getapi("/bbs/add", RuntimeEnvironment.getApplication()))
                .headers(com.nordeno.glwzry.util.ApiUtil.initAPIHeader(RuntimeEnvironment.getApplication())).params(form).enqueue(null);
        MsgsTest.settle();
        KingSquareActivity a = Robolectric.buildActivity(KingSquareActivity.class).setup().get();
        XRecyclerView list = a.findViewById(R.id.king_recycleView);
        Backend.waitFor(() -> MsgsTest.texts(list).contains("#晒战绩#今天十连胜|"));
        View third = null;
        // Takes the root layout of the row whose text contains the given post, so the tap goes to
        // the row itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MsgsTest.texts(list.getChildAt(i)).contains("#晒战绩#今天十连胜|")) third = list.getChildAt(i).findViewById(R.id.kingItem_rootLayout);
        }
        third.performClick();
        // The tap shows only the row position as a toast, and no activity is started.
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static Intent push(int jump, int id, String url) {
        Application app = RuntimeEnvironment.getApplication();
        // The custom payload's quotes are backslash-escaped so it can sit as a string inside the
        // message body. push(4, 3001, "") gives {"jump":4,"id":3001,"url":""} once unescaped.
        String custom = "{\\\"jump\\\":" + jump + ",\\\"id\\\":" + id + ",\\\"url\\\":\\\"" + url + "\\\"}";
        assertTrue(PushAgent.getInstance(app).dispatch("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"title\":\"新消息\",\"text\":\"快来看\",\"custom\":\"" + custom + "\"}}"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), started.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the wait for exactly one sees only this message's.
        nm.cancelAll();
        // Runs the service with the intent the push agent started, which is what builds the
        // notification.
        Robolectric.buildService(MyPushIntentService.class, started).create().startCommand(0, 1);
        Backend.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(n).getContentTitle().toString());
        // Returns the intent saved in the notification's PendingIntent without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Job 6: a push message becomes a notification whose tap opens the article its jump code names. */
    @Test
    public void pushOpensArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = push(4, 3001, "");
        assertEquals(ArticleDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(3001, target.getIntExtra("ArticleId", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the PendingIntent must actually start the article screen, not just hold its
        // intent.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each jump code's screen and extra: video, gift pack, gift list, server list, game, web page, main. */
    @Test
    public void pushJumpCodes() {
        // Jump codes and their screens: 10 is video with id, 5 is gift pack with libaoId, 6 is
        // gift list, and 7 and 8 are both the server list. 3 is game download, 1 is the web game
        // with the url as gameuri, and 0 is main.
        Intent t = push(10, 2001, "");
        assertEquals(VideoDetailActivity.class.getName(), t.getComponent().getClassName());
        assertEquals(2001, t.getIntExtra("id", 0));
        t = push(5, 5001, "");
        assertEquals(LibaoDetailActivity.class.getName(), t.getComponent().getClassName());
        assertEquals(5001, t.getIntExtra("libaoId", 0));
        assertEquals(GiftPickActivity.class.getName(), push(6, 0, "").getComponent().getClassName());
        assertEquals(OpenServiceActivity.class.getName(), push(8, 0, "").getComponent().getClassName());
        assertEquals(OpenServiceActivity.class.getName(), push(7, 0, "").getComponent().getClassName());
        assertEquals(GameDowlondActivity.class.getName(), push(3, 0, "").getComponent().getClassName());
        t = push(1, 0, "http://127.0.0.1/game.html");
        assertEquals(NetGameActivity.class.getName(), t.getComponent().getClassName());
        assertEquals("http://127.0.0.1/game.html", t.getStringExtra("gameuri"));
        assertEquals(MainActivity.class.getName(), push(0, 0, "").getComponent().getClassName());
    }
}

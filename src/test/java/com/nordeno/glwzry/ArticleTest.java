/*
 * Robolectric tests that open ArticleDetailActivity and PictureLookActivity with real network
 * calls to StubServer and wait for results through Backend.waitFor. They check the rendered body,
 * comments, likes, collecting, sharing, picture saving and the offline cache. Each test starts
 * from a reset server and reset static flags on MyApplication. login writes a saved login into
 * shared preferences before a screen is built, and open builds an article screen and waits for its
 * title. stored reads a counter from the server's JSON state, so tests can compare counts before
 * and after an action.
 */
package com.nordeno.glwzry;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.ArticleCommentAdapter;
import com.nordeno.glwzry.view.AutoSplitTextView;
import com.nordeno.glwzry.view.HomeFragment;
import com.nordeno.glwzry.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static com.nordeno.glwzry.HomeScreens.clickText;
import static com.nordeno.glwzry.HomeScreens.field;
import static com.nordeno.glwzry.HomeScreens.idle;
import static com.nordeno.glwzry.HomeScreens.next;
import static com.nordeno.glwzry.HomeScreens.popup;
import static com.nordeno.glwzry.HomeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen (body, pictures, comments, like, collect, share), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void startBackend() {
        // Resets the static fields the screens read, so each test begins with userId 0, out of
        // reply mode and with isDianZan at 0.
        Backend.start();
        StubServer.reset();
        MyApplication.userId = 0;
        MyApplication.BackComment = false;
        MyApplication.isDianZan = 0;
    }

    static void login(int userId) {
        // commit writes synchronously, so the preference is in place before the activity under
        // test reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
                .putBoolean("result", true).putInt("userId", userId).commit();
    }

    static ArticleDetailActivity open(int id, int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("ArticleId", id).putExtra("Articletype", type);
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.article_title);
        // A non-empty title shows that the article response has been displayed.
        Backend.waitFor(() -> title.getText().length() > 0);
        idle(100);
        return a;
    }

    static int stored(String what) {
        // Reads one integer field of the server state, such as the comment count; a missing field
        // makes get return null and the call throw.
        return com.google.gson.JsonParser.parseString(StubServer.state()).getAsJsonObject().get(what).getAsInt();
    }

    @Test
    public void articleFromTheFeedShowsItsBodyAndThePictureViewerSavesThePicture() {
        HomeFragment f = HomeScreens.host(new HomeFragment());
        // The feed is ready once it holds ten rows.
        Backend.waitFor(() -> HomeScreens.rows(f) == 10);
        idle(100);
        clickText(f.getView(), "本周版本更新解读");
        Intent intent = next(f.getActivity(), ArticleDetailActivity.class);
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.article_title);
        Backend.waitFor(() -> "本周版本更新解读".equals(title.getText().toString()));
        LinearLayout content = a.findViewById(R.id.article_content);
        // the body from the data file: heading, picture, a bold middle, a coloured label, a link
        assertEquals(5, content.getChildCount());
        assertEquals("\n版本要点", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(content.getChildAt(2) instanceof AutoSplitTextView);
        Spanned bold = (Spanned) ((TextView) content.getChildAt(2)).getText();
        assertEquals("本次更新调整了六位英雄的数值，并优化了匹配速度。", bold.toString());
        // Only the phrase inside the paragraph carries the bold span, not the whole text.
        StyleSpan b = bold.getSpans(0, bold.length(), StyleSpan.class)[0];
        assertEquals("六位英雄的数值", bold.subSequence(bold.getSpanStart(b), bold.getSpanEnd(b)).toString());
        Spanned coloured = (Spanned) ((TextView) content.getChildAt(3)).getText();
        ForegroundColorSpan c = coloured.getSpans(0, coloured.length(), ForegroundColorSpan.class)[0];
        assertEquals("提示：", coloured.subSequence(coloured.getSpanStart(c), coloured.getSpanEnd(c)).toString());
        Spanned link = (Spanned) ((TextView) content.getChildAt(4)).getText();
        // The link's address comes out absolute, built on HomeScreens.BASE.
        assertEquals(HomeScreens.BASE + "page/post1001.html", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        assertEquals(3, ((ListView) a.findViewById(R.id.tuijianlistview)).getAdapter().getCount());

        NetworkImageView img = (NetworkImageView) content.getChildAt(1);
        img.performClick();
        Intent pic = next(a, PictureLookActivity.class);
        // One picture in the body means the viewer gets a size of 1 and shows 1/1.
        assertEquals(1, pic.getIntExtra("size", 0));
        PictureLookActivity look = Robolectric.buildActivity(PictureLookActivity.class, pic).setup().get();
        assertEquals("1/1", ((TextView) look.findViewById(R.id.pic_number)).getText().toString());
        look.findViewById(R.id.pic_dowlond).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "gldowlond");
        // The saved picture lands in gldowlond under external storage, and the wait needs exactly
        // one file with bytes in it.
        Backend.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
    }

    @Test
    public void commentsListSendReplyRefuseBlankLikeAndLoadMore() {
        login(10002);
        ArticleDetailActivity a = open(1001, 0);
        ArticleCommentAdapter adapter = (ArticleCommentAdapter) field(a, "adapter");
        Backend.waitFor(() -> adapter.getCount() == 1);
        EditText box = a.findViewById(R.id.comment_backedite);
        // Counts are taken before acting, so the checks are relative to whatever the reset server
        // holds.
        int stored = stored("comments");
        View send = a.findViewById(R.id.comment_send);

        // Whitespace only counts as empty and is refused with a toast.
        box.setText("   ");
        send.performClick();
        assertEquals("评论为空", toast());

        box.setText("好文章");
        send.performClick();
        Backend.waitFor(() -> adapter.getCount() == 2);
        assertEquals("评论成功", toast());
        assertEquals(stored + 1, stored("comments"));
        assertEquals("全部评论（3）", ((TextView) a.findViewById(R.id.article_allpinlun)).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.article_bottompinlun)).getText().toString());

        XListView list = a.findViewById(R.id.article_listview);
        // Scrolling to the first row after the headers lays out a comment row, so its reply and
        // like controls can be found.
        list.setSelection(list.getHeaderViewsCount());
        idle(100);
        clickText(list, "回复");
        // The reply tap switches the screen into reply mode, and a successful reply clears it
        // again, which the wait below watches.
        assertTrue(MyApplication.BackComment);
        box.setText("同意");
        send.performClick();
        Backend.waitFor(() -> !MyApplication.BackComment);
        assertEquals(stored + 2, stored("comments"));

        // Clearing earlier toasts stops the wait below from matching an old message.
        ShadowToast.reset();
        list.setSelection(list.getHeaderViewsCount());
        idle(100);
        list.findViewById(R.id.comment_dianzan).performClick();
        Backend.waitFor(() -> "点赞成功".equals(toast()));

        a.onLoadMore();
        // Loading more finds no further comments and ends with the HomeScreens.END toast.
        idle(1100);
        Backend.waitFor(() -> HomeScreens.END.equals(toast()));
    }

    @Test
    public void likeCollectRemoveAndShareAnArticle() {
        login(10002);
        ArticleDetailActivity a = open(1102, 2);
        TextView likes = a.findViewById(R.id.article_bottomdianzan);
        a.findViewById(R.id.article_pinlundianzan).performClick();
        // The first like raises the count to 1; a second tap is refused and the count stays put.
        Backend.waitFor(() -> "1".equals(likes.getText().toString()));
        a.findViewById(R.id.article_pinlundianzan).performClick();
        Backend.waitFor(() -> "已经点过赞了".equals(toast()));
        assertEquals("1", likes.getText().toString());

        int collects = stored("collects");
        a.findViewById(R.id.article_bootomcollection).performClick();
        Backend.waitFor(() -> "收藏成功".equals(toast()));
        // A fresh screen for the same article must know it is already collected, so its tap
        // removes the collection and the server count returns to the starting value.
        ArticleDetailActivity again = open(1102, 2);
        again.findViewById(R.id.article_bootomcollection).performClick();
        Backend.waitFor(() -> "已取消收藏".equals(toast()));
        assertEquals(collects, stored("collects"));

        int shares = stored("shares");
        again.findViewById(R.id.article_share).performClick();
        // Sharing from the menu is counted by the server; the share target button then reports
        // that its app is not installed.
        popup().findViewById(R.id.article_fenxiang).performClick();
        Backend.waitFor(() -> stored("shares") == shares + 1);
        popup().findViewById(R.id.share_QQ).performClick();
        assertEquals("未安装该应用", toast());
    }

    @Test
    public void collectRemoveAndCollectAgainOnTheSamePage() {
        // All three taps happen on one page, so the page must track the collect state itself:
        // collect, remove, collect again, ending one above the start.
        login(10002);
        ArticleDetailActivity a = open(1102, 2);
        int collects = stored("collects");
        a.findViewById(R.id.article_bootomcollection).performClick();
        Backend.waitFor(() -> "收藏成功".equals(toast()));
        a.findViewById(R.id.article_bootomcollection).performClick();
        Backend.waitFor(() -> "已取消收藏".equals(toast()));
        assertEquals(collects, stored("collects"));
        a.findViewById(R.id.article_bootomcollection).performClick();
        Backend.waitFor(() -> stored("collects") == collects + 1);
    }

    @Test
    public void pictureThatCanNotBeFetchedIsNotReportedSaved() {
        Intent pic = new Intent(RuntimeEnvironment.getApplication(), PictureLookActivity.class)
                .putExtra("size", 1).putExtra("0", StubServer.baseUrl() + "no/such/picture");
        PictureLookActivity look = Robolectric.buildActivity(PictureLookActivity.class, pic).setup().get();
        look.findViewById(R.id.pic_dowlond).performClick();
        Backend.waitFor(() -> toast() != null);
        assertEquals("保存失败", toast());
    }

    @Test
    public void refreshFromTheMenuKeepsOnePictureUrlPerPicture() {
        ArticleDetailActivity a = open(1001, 0);
        a.findViewById(R.id.article_share).performClick();
        // Refreshing reloads the same article; the body again has five children, and the viewer
        // must still get one address, not one per load.
        popup().findViewById(R.id.article_shuaxin).performClick();
        LinearLayout content = a.findViewById(R.id.article_content);
        Backend.waitFor(() -> content.getChildCount() == 5);
        content.getChildAt(1).performClick();
        assertEquals(1, next(a, PictureLookActivity.class).getIntExtra("size", 0));
    }

    // ---------- rules the jobs rest on ----------

    @Test
    public void offlineArticleIsBuiltFromItsOwnCacheWithItsLinkSpans() {
        // One text block: a link run of three characters followed by plain text.
        String blocks = "[{\"dType\":3,\"text\":[{\"tType\":4,\"text\":\"看这里\",\"url\":\"http://a.example/first-link\"},{\"tType\":1,\"text\":\"后面的正文\"}]}]";
        String json = "{\"code\":200,\"content\":{\"name\":\"缓存的文章\",\"from\":\"\",\"time\":\"\",\"author\":\"\",\"dingNum\":\"0\",\"collectId\":0,"
                + "\"commentNum\":\"0\",\"postData\":" + blocks + ",\"otherData\":[]}}";
        RuntimeEnvironment.getApplication().getSharedPreferences("JasonCache", Context.MODE_PRIVATE).edit()
                .putString("ArticleDetailActivity7", json).putString("ArticleDetailActivity8", json.replace("缓存的文章", "另一篇")).commit();
        HomeScreens.setOnline(false);
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("ArticleId", 7)).setup().get();
        assertEquals("检测到您的网络没有打开", toast());
        assertEquals("缓存的文章", ((TextView) a.findViewById(R.id.article_title)).getText().toString());
        LinearLayout content = a.findViewById(R.id.article_content);
        Spanned first = (Spanned) ((TextView) content.getChildAt(0)).getText();
        URLSpan span = first.getSpans(0, first.length(), URLSpan.class)[0];
        // The link span ends at 3, the length of the link text, not at the end of the paragraph.
        assertEquals(3, first.getSpanEnd(span));
        // Offline, the ad image stays hidden.
        assertFalse(((ImageView) a.findViewById(R.id.article_ad)).isShown());
    }
}
